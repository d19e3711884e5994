/*
 * Each onStart increments AnalyticsPrefs.appOpenCount and saves the new value as app_open_count.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AppLifecycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        AnalyticsPrefs.preferences.edit().putLong("app_open_count", ++AnalyticsPrefs.appOpenCount).apply()
    }
}
