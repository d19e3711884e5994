// Stand-in for Play services' advertising id: a random UUID kept in the app's "adid" preferences.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {
    class Info(val id: String)

    @Synchronized
    fun getAdvertisingIdInfo(context: Context): Info {
        /**
         * Makes up a random id kept per app; Play services supplies a device id instead.
         */
        val preferences = context.getSharedPreferences("adid", Context.MODE_PRIVATE)
        val id = preferences.getString("id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("id", it).apply() }
        return Info(id)
    }
}
