package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Counts each time the app comes to the foreground. */
class AppLifecycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        AnalyticsPrefs.preferences.edit().putLong("app_open_count", ++AnalyticsPrefs.appOpenCount).apply()
    }
}
