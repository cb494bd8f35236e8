/*
 * Stand-in for Play services' AdvertisingIdClient (play-services-ads-identifier; Play services are
 * not here). The device's advertising id is made once, a random UUID as on a device, and kept in
 * the app's preferences so every later lookup answers the same id.
 */
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {

    class Info(val id: String, val isLimitAdTrackingEnabled: Boolean)

    /** Blocking, like the real call; the app runs it off the main thread. */
    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info {
        val preferences = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE)
        val id = preferences.getString("id", null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString("id", it).apply()
        }
        return Info(id, false)
    }
}
