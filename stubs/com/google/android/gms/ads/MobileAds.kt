// Stand-in for Google's AdMob SDK: once initialized, an interstitial load fills with its unit id.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    var initialized = false

    fun initialize(context: Context) {
        initialized = true
    }

    /**
     * Fills at once with the unit id, with no network request.
     */
    fun loadInterstitial(context: Context, unitId: String): String? = unitId.takeIf { initialized }
}
