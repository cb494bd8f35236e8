/*
 * Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig

/**
 * Holds one developer-mode flag, false unless its Builder sets it.
 */
class FirebaseRemoteConfigSettings private constructor(val isDeveloperModeEnabled: Boolean) {

    class Builder {
        private var developerModeEnabled = false

        fun setDeveloperModeEnabled(enabled: Boolean): Builder {
            developerModeEnabled = enabled
            return this
        }

        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(developerModeEnabled)
    }
}
