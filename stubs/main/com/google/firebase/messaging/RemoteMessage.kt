/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message's data payload and its
 * notification part, as Firebase hands them to FirebaseMessagingService.onMessageReceived.
 * Kotlin properties, so that callers read them as they read the real (Java) getters: message.data.
 */
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {

    class Notification(val title: String?, val body: String?, val clickAction: String?)
}
