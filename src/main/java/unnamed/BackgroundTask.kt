/*
 * Fetches the advertising id when run and saves it with apply. Any mode other than 1 writes to
 * AdManager.preferences, which, like DevPrefs.preferences, must be set first.
 */
package unnamed

import android.app.Application
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/** Stores the device's advertising id as "GAID": mode 1 in dev_pref, mode 0 in ads_pref. */
class BackgroundTask(private val app: Application, private val mode: Int) : Runnable {
    override fun run() {
        val gaid = AdvertisingIdClient.getAdvertisingIdInfo(app).id
        val preferences = if (mode == 1) DevPrefs.preferences else AdManager.preferences
        preferences.edit().putString("GAID", gaid).apply()
    }
}
