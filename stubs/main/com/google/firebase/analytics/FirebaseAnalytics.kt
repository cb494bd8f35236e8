/*
 * Stand-in for Firebase Analytics (a Firebase host service that is not here): it keeps the screens
 * and events the app reports, in order, and sends nothing.
 */
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    /** The screens reported, as "screenName (screenClass)". */
    val screens: MutableList<String> = ArrayList()

    /** The events logged, with their parameters. */
    val events: MutableList<Pair<String, Bundle?>> = ArrayList()

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        screens.add("$screenName ($screenClassOverride)")
    }

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
