// Stand-in for AndroidX's ProcessLifecycleOwner (lifecycle-process is an AAR): the app is in the
// foreground from the start of its first activity to the stop of its last one.
package androidx.lifecycle

import android.app.Activity
import android.app.ActivityThread
import android.app.Application
import unnamed.ActivityCallbacks

class ProcessLifecycleOwner private constructor(val app: Application) : LifecycleOwner, ActivityCallbacks {
    override val lifecycle = ProcessLifecycle()
    private var started = 0

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) lifecycle.dispatch(Lifecycle.Event.ON_START)
    }

    override fun onActivityStopped(activity: Activity) {
        // ON_STOP fires at once here, whereas AndroidX delays it briefly after the last activity
        // stops.
        if (--started == 0) lifecycle.dispatch(Lifecycle.Event.ON_STOP)
    }

    inner class ProcessLifecycle : Lifecycle() {
        private val observers = LinkedHashMap<LifecycleObserver, LifecycleEventObserver>()
        override var currentState = State.CREATED

        override fun addObserver(observer: LifecycleObserver) {
            // Sends no catch-up events here, whereas AndroidX brings a new observer up to the
            // current state.
            observers[observer] = Lifecycling.lifecycleEventObserver(observer)
        }

        override fun removeObserver(observer: LifecycleObserver) {
            observers.remove(observer)
        }

        fun dispatch(event: Lifecycle.Event) {
            currentState = event.targetState
            observers.values.toList().forEach { it.onStateChanged(this@ProcessLifecycleOwner, event) }
        }
    }

    companion object {
        private var owner: ProcessLifecycleOwner? = null

        @Synchronized
        fun get(): ProcessLifecycleOwner {
            val app = ActivityThread.currentApplication()
            return owner?.takeIf { it.app === app } ?: ProcessLifecycleOwner(app).also { owner = it }
        }
    }
}
