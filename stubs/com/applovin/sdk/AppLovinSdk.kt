// Stand-in for AppLovin's MAX SDK (an ad service, not rebuilt): once initialized, an interstitial load
// fills with an ad of that unit, its unit id.
package com.applovin.sdk

import android.content.Context

object AppLovinSdk {
    var initialized = false

    fun initialize(context: Context) {
        initialized = true
    }

    fun loadInterstitial(context: Context, unitId: String): String? = unitId.takeIf { initialized }
}
