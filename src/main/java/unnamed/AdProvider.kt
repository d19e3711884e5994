/*
 * Puts two ad networks behind one interface. initialize starts the network's SDK, and load maps a
 * unit name to the network's id and stores the loaded interstitial under the placement key. A load
 * that yields null leaves any earlier ad for that key untouched.
 */
package unnamed

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds

/** An ad network; adUnits maps an ad unit name to the network's unit id. */
abstract class AdProvider(val context: Context, val adUnits: Map<String, String>, options: List<String>) {
    // Placement -> loaded ad
    val interstitials = mutableMapOf<String, Any>()

    abstract fun initialize()

    abstract fun load(context: Context, key: String, unit: String)
}

class AdmobAdProvider(context: Context, adUnits: Map<String, String>, options: List<String>) :
    AdProvider(context, adUnits, options) {
    override fun initialize() = MobileAds.initialize(context)

    override fun load(context: Context, key: String, unit: String) {
        // getValue throws if the unit name is missing. For example, inter_home looked up in
        // AdUnits.admob becomes admob/inter_home.
        MobileAds.loadInterstitial(context, adUnits.getValue(unit))?.let { interstitials[key] = it }
    }
}

class MaxAdProvider(context: Context, adUnits: Map<String, String>, options: List<String>) :
    AdProvider(context, adUnits, options) {
    override fun initialize() = AppLovinSdk.initialize(context)

    override fun load(context: Context, key: String, unit: String) {
        AppLovinSdk.loadInterstitial(context, adUnits.getValue(unit))?.let { interstitials[key] = it }
    }
}
