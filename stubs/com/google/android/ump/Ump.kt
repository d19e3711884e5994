// Stand-in for Google's User Messaging Platform (consent) SDK, which is not served: the consent status
// is kept as "status" in the app's "ump" preferences, and a shown form is answered with consent.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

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

    // Consent is required in the EEA; consent obtained stays
    fun requestConsentInfoUpdate(parameters: ConsentRequestParameters, onUpdated: () -> Unit) {
        if (consentStatus != ConsentStatus.OBTAINED) {
            val eea = parameters.debugSettings?.geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
            consentStatus = if (eea) ConsentStatus.REQUIRED else ConsentStatus.NOT_REQUIRED
        }
        onUpdated()
    }
}

class ConsentRequestParameters private constructor(val debugSettings: ConsentDebugSettings?) {
    class Builder {
        private var debugSettings: ConsentDebugSettings? = null

        fun setConsentDebugSettings(settings: ConsentDebugSettings) = apply { debugSettings = settings }

        fun build() = ConsentRequestParameters(debugSettings)
    }
}

class ConsentDebugSettings private constructor(val geography: Int) {
    object DebugGeography {
        const val DEBUG_GEOGRAPHY_EEA = 1
    }

    // This stand-in takes every device for a test device
    class Builder(context: Context) {
        private var geography = 0

        fun setDebugGeography(geography: Int) = apply { this.geography = geography }

        fun addTestDeviceHashedId(hashedId: String) = this

        fun build() = ConsentDebugSettings(geography)
    }
}

object UserMessagingPlatform {
    fun getConsentInformation(context: Context) =
        ConsentInformation(context.getSharedPreferences("ump", Context.MODE_PRIVATE))

    // The user answers a required form with consent
    fun loadAndShowConsentFormIfRequired(activity: Activity, onDismissed: () -> Unit) {
        val information = getConsentInformation(activity)
        if (information.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED
        }
        onDismissed()
    }
}
