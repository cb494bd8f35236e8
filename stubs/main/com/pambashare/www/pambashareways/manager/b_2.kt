/*
 * Stand-in for the Shareway SDK's manager (com.pambashare, not served by a registry; its
 * obfuscated name kept as the app calls it): one instance, initialised with the activity that
 * opens Shareway.
 */
package com.pambashare.www.pambashareways.manager

import android.app.Activity

class b_2 private constructor() {

    /** The activity the SDK was last initialised with. */
    var activity: Activity? = null
        private set

    /** Initialises the SDK with the opening activity. */
    fun a(activity: Activity) {
        this.activity = activity
    }

    companion object {
        private val instance = b_2()

        /** The one manager. */
        @JvmStatic
        fun a(): b_2 = instance
    }
}
