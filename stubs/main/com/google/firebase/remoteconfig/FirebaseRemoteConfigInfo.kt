/*
 * Stand-in for Firebase Remote Config's info (see FirebaseRemoteConfig).
 */
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigInfo(private val configSettings: FirebaseRemoteConfigSettings) {
    fun getConfigSettings(): FirebaseRemoteConfigSettings = configSettings
}
