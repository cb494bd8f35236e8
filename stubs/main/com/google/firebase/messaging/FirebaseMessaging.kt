/*
 * Stand-in for Firebase Cloud Messaging's topic API (Firebase is a host service that is not here):
 * it keeps the topics this device is subscribed to, so the app's subscribe/unsubscribe calls can be
 * seen.
 */
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

class FirebaseMessaging private constructor() {

    /** The topics subscribed to, in the order of subscription. */
    val topics: MutableSet<String> = LinkedHashSet()

    fun subscribeToTopic(topic: String?): Task<Void> {
        topic?.let { topics.add(it) }
        return Task(true, null)
    }

    fun unsubscribeFromTopic(topic: String?): Task<Void> {
        topics.remove(topic)
        return Task(true, null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
