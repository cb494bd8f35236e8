/*
 * Stand-in for Firebase Remote Config (a Firebase host service that is not here). Its values are
 * the in-app defaults the app ships (an XML resource in Remote Config's defaults format, given to
 * setDefaults); a fetch completes at once and activating it keeps those values.
 */
package com.google.firebase.remoteconfig

import android.content.Context
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task

class FirebaseRemoteConfig private constructor() {

    private val values = HashMap<String, String>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettings(settings: FirebaseRemoteConfigSettings) {
        this.settings = settings
    }

    val info: FirebaseRemoteConfigInfo get() = FirebaseRemoteConfigInfo(settings)

    /** Reads <entry><key/><value/></entry> pairs from the XML resource into the values. */
    fun setDefaults(resourceId: Int) {
        val parser: XmlResourceParser = applicationContext().resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { values[it] = parser.text }
                }
                XmlResourceParser.END_TAG -> {
                    if (parser.name == "entry") key = null
                    tag = null
                }
            }
        }
        parser.close()
    }

    fun fetch(cacheExpirationSeconds: Long): Task<Void> = Task(true, null)

    fun activateFetched(): Boolean = true

    fun getString(key: String): String = values[key] ?: ""

    fun getBoolean(key: String): Boolean = values[key]?.trim()?.lowercase() in setOf("true", "1", "yes", "y", "on")

    private fun applicationContext(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
