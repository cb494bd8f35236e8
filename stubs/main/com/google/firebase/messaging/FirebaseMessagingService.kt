/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service Firebase starts and
 * hands each push message to.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage?) {
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
