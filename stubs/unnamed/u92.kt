// Stand-in for AndroidX's ProcessLifecycleOwner (lifecycle-process is an AAR): the app is in the
// foreground from the start of its first activity to the stop of its last one.
package unnamed

import android.app.Activity
import android.app.ActivityThread
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycling

class u92 private constructor(val app: Application) : LifecycleOwner, ActivityCallbacks {
    val f = ProcessLifecycle()
    private var started = 0

    override val lifecycle: Lifecycle
        get() = f

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) f.dispatch(Lifecycle.Event.ON_START)
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) f.dispatch(Lifecycle.Event.ON_STOP)
    }

    inner class ProcessLifecycle : Lifecycle() {
        private val observers = LinkedHashMap<LifecycleObserver, LifecycleEventObserver>()
        override var currentState = State.CREATED

        fun a(observer: LifecycleObserver) = addObserver(observer)

        override fun addObserver(observer: LifecycleObserver) {
            observers[observer] = Lifecycling.lifecycleEventObserver(observer)
        }

        override fun removeObserver(observer: LifecycleObserver) {
            observers.remove(observer)
        }

        fun dispatch(event: Lifecycle.Event) {
            currentState = event.targetState
            observers.values.toList().forEach { it.onStateChanged(this@u92, event) }
        }
    }

    companion object {
        private var owner: u92? = null

        val i: u92
            @Synchronized get() {
                val app = ActivityThread.currentApplication()
                return owner?.takeIf { it.app === app } ?: u92(app).also { owner = it }
            }
    }
}
