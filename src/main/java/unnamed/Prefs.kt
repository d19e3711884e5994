/*
 * Process-wide holders for preference files and counters. Each preferences field must be assigned
 * before use, and read gives 0 for a missing key.
 */
package unnamed

import android.content.SharedPreferences

object DevPrefs {
    lateinit var preferences: SharedPreferences
}

object AnalyticsPrefs {
    lateinit var preferences: SharedPreferences
    var appOpenCount = 0L
    var lastAskRatingTime = 0L
    var prevAppVersionCode = 0

    fun read(key: String) = preferences.getLong(key, 0L)
}

object DownloadStats {
    var downloadCount = 0L
    var dailyDownloadCount = 0L
    var dailyDownloadTime = 0L
    var clickFabDownloadCount = 0L
    var downloadBadgeCount = 0L
}
