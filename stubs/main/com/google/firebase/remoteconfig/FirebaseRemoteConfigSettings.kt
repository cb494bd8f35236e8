/*
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(private val developerModeEnabled: Boolean) {

    fun isDeveloperModeEnabled(): Boolean = developerModeEnabled

    class Builder {
        private var developerModeEnabled = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder {
            developerModeEnabled = enabled
            return this
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(developerModeEnabled)
    }
}
