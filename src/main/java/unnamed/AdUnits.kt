/*
 * Maps each placement to a unit name, then each unit name to a per-network id; for example,
 * inter_home becomes admob/inter_home.
 */
package unnamed

object AdUnits {
    // Placement -> ad unit name
    val interstitials = mapOf("home" to "inter_home", "download_history" to "inter_download_history")

    // Ad unit name -> that network's unit id (placeholders)
    val admob = interstitials.values.associateWith { "admob/$it" }
    val max = interstitials.values.associateWith { "max/$it" }
}
