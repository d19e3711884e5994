// Stand-in for AppLovin's ad SDK: once initialized, an interstitial load fills with its unit id.
package com.applovin.sdk

import android.content.Context

object AppLovinSdk {
    var initialized = false

    fun initialize(context: Context) {
        initialized = true
    }

    /**
     * Fills at once, with no network request.
     */
    fun loadInterstitial(context: Context, unitId: String): String? = unitId.takeIf { initialized }
}
