/*
 * onSplashDone sets the app's firstLaunchPending flag, and skips checks only the map's keys, never
 * its values.
 */
package unnamed

import com.video.downloader.VideoDownloaderApplication

/** The splash's interstitial callback; skip holds the placements that are not preloaded. */
class InterstitialCallback(id: Int, private val skip: Map<String, String>, private val app: VideoDownloaderApplication) {
    fun onSplashDone() = app.firstLaunchPending.set(true)

    fun skips(key: String) = key in skip
}
