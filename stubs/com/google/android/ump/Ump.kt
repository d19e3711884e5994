// Stand-in for Google's consent SDK (User Messaging Platform): the status is kept as "status" in the
// app's "ump" preferences, and a shown form is answered with consent.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.google.android.ump.ConsentInformation.ConsentStatus

class ConsentInformation internal constructor(private val preferences: SharedPreferences) {
    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    var consentStatus: Int
        get() = preferences.getInt("status", ConsentStatus.UNKNOWN)
        internal set(value) = preferences.edit().putInt("status", value).apply()

    fun canRequestAds() = consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED

    // Consent is required in the EEA, until it is obtained
    fun requestConsentInfoUpdate(parameters: ConsentRequestParameters, onUpdated: () -> Unit) {
        if (consentStatus != ConsentStatus.OBTAINED) {
            val eea = parameters.debugSettings?.geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
            consentStatus = if (eea) ConsentStatus.REQUIRED else ConsentStatus.NOT_REQUIRED
        }
        onUpdated()
    }
}

class ConsentRequestParameters(val debugSettings: ConsentDebugSettings?) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null

        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }

        fun build() = ConsentRequestParameters(debugSettings)
    }
}

class ConsentDebugSettings(val geography: Int) {
    object DebugGeography {
        const val DEBUG_GEOGRAPHY_EEA = 1
    }

    // Every device is taken for a test device
    class Builder(context: Context) {
        private var geography = 0

        fun setDebugGeography(geography: Int) = apply { this.geography = geography }

        /**
         * The id is ignored here, so the debug geography holds for every device; UMP applies it
         * only to the listed test devices.
         */
        fun addTestDeviceHashedId(hashedId: String) = this

        fun build() = ConsentDebugSettings(geography)
    }
}

object UserMessagingPlatform {
    fun getConsentInformation(context: Context) =
        ConsentInformation(context.getSharedPreferences("ump", Context.MODE_PRIVATE))

    fun loadAndShowConsentFormIfRequired(activity: Activity, onDismissed: () -> Unit) {
        val information = getConsentInformation(activity)
        // No form is shown: REQUIRED becomes OBTAINED at once, before the callback runs.
        if (information.consentStatus == ConsentStatus.REQUIRED) information.consentStatus = ConsentStatus.OBTAINED
        onDismissed()
    }
}
