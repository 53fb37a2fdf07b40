// Stand-in for Firebase Cloud Messaging's message: its sender, notification text and data.
package com.google.firebase.messaging

class RemoteMessage(val from: String?, val notification: Notification?, val data: Map<String, String>) {
    class Notification(val title: String?, val body: String?)
}
