/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message's data payload and its
 * notification part, as Firebase hands them to FirebaseMessagingService.onMessageReceived.
 */
package com.google.firebase.messaging

class RemoteMessage(private val data: Map<String, String>, private val notification: Notification? = null) {

    fun getData(): Map<String, String> = data

    fun getNotification(): Notification? = notification

    class Notification(private val title: String?, private val body: String?, private val clickAction: String?) {
        fun getTitle(): String? = title
        fun getBody(): String? = body
        fun getClickAction(): String? = clickAction
    }
}
