/*
 * Holds the consent objects. requestConsentUpdate refreshes consent info, and then the listener
 * saves the status and, if ads are allowed, initializes AdManager's provider. Reading any lateinit
 * field before it is set throws UninitializedPropertyAccessException.
 */
package unnamed

import android.content.SharedPreferences
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters

object UMPUtils {
    lateinit var consentListener: ConsentListener
    lateinit var consentCallback: ConsentCallback
    lateinit var requestParameters: ConsentRequestParameters
    lateinit var preferences: SharedPreferences
    lateinit var consentInformation: ConsentInformation
    lateinit var lifecycleHandler: ConsentLifecycleHandler

    fun canRequestAds() = consentInformation.canRequestAds()

    fun requestConsentUpdate() =
        consentInformation.requestConsentInfoUpdate(requestParameters) { consentListener.onConsentUpdated() }

    fun initializeAds() = AdManager.provider.initialize()
}
