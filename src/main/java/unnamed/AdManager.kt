/*
 * Keeps the app's shared ad state: the provider, the counters mirrored in preferences, and the
 * callback that decides which placements are skipped. Each creation of the main activity grows
 * app_enter_count, and each onStart reports the splash as done. provider, preferences and
 * interstitialCallback must be set before any of this runs.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object AdManager : DefaultLifecycleObserver, ActivityCallbacks {
    var mainActivityClass: Class<out Activity>? = null
    val intervalKeys = mutableListOf<String>()
    lateinit var preferences: SharedPreferences
    var appEnterCount = 0L
    var appOpenShowTime = 0L
    var appOpenShowEnterCount = 0L
    var interstitialShowTime = 0L
    var rewardedShowTime = 0L
    lateinit var provider: AdProvider
    lateinit var interstitialCallback: InterstitialCallback

    fun preload(context: Context, key: String, unit: String?) {
        if (unit != null && !interstitialCallback.skips(key)) provider.load(context, key, unit)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // This is an exact class match, so a subclass does not count, and a null mainActivityClass
        // matches nothing.
        if (activity.javaClass == mainActivityClass) {
            preferences.edit().putLong("app_enter_count", ++appEnterCount).apply()
        }
    }

    override fun onStart(owner: LifecycleOwner) = interstitialCallback.onSplashDone()
}
