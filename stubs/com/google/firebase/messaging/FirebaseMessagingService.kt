// Stand-in for Firebase Cloud Messaging's service (a push service that can't be had here): a plain
// Service whose message and token callbacks the app overrides; here a caller hands messages in.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(s: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
