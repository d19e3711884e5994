/*
 * ActivityTracker builds on these empty defaults to keep every live activity in creation order. It
 * adds an activity on create and removes it on destroy, so its last entry is the newest activity
 * not yet destroyed.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Activity callbacks with empty bodies, for users that need only some. */
interface ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

object ActivityTracker : ActivityCallbacks {
    /**
     * There is no locking; lifecycle callbacks update this list on the main thread.
     */
    val activities = mutableListOf<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }
}
