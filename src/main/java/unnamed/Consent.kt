/*
 * Routes consent results: the listener saves the status and initializes ads once they are allowed,
 * and the callback forwards a dismissed form to it. The handler registers itself with the process
 * lifecycle and offers the form on each onStart. All three rely on UMPUtils being set up.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.ump.UserMessagingPlatform

class ConsentListener(id: Int) {
    fun onConsentUpdated() {
        UMPUtils.preferences.edit().putInt("consent_status", UMPUtils.consentInformation.consentStatus).apply()
        if (UMPUtils.canRequestAds()) UMPUtils.initializeAds()
    }
}

class ConsentCallback(app: Application, id: Int) {
    fun onConsentFormDismissed() = UMPUtils.consentListener.onConsentUpdated()
}

/** Asks for consent on the newest activity each time the app comes to the foreground. */
class ConsentLifecycleHandler(app: Application) : DefaultLifecycleObserver {
    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        // With no live activity, no form is offered until the next start.
        val activity = ActivityTracker.activities.lastOrNull() ?: return
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { UMPUtils.consentCallback.onConsentFormDismissed() }
    }
}
