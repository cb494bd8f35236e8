// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served by the
// registry): keeps the screens and events the app reports in memory and sends nothing.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    /** One logged event: its name and parameters. */
    class Event(val name: String, val params: Bundle?)

    val events = ArrayList<Event>()
    val screens = ArrayList<String>()

    fun logEvent(name: String, params: Bundle?) {
        events.add(Event(name, params))
    }

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        screens.add(screenName ?: screenClassOverride ?: activity.javaClass.simpleName)
    }

    companion object {
        private val instance = FirebaseAnalytics()

        /** The same recorder for every context, as the real getInstance returns one per app. */
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
