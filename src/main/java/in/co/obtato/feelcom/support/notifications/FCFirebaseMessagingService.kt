/*
 * Turns each incoming push message into one system notification. onMessageReceived copies the
 * notification title and body and four data keys into instance fields. sendNotification then reads
 * those fields to build the notification. When data was received, tapping the notification opens
 * MainActivity with the four data values as intent extras; otherwise the notification has no tap
 * action.
 */
package `in`.co.obtato.feelcom.support.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * These fields live on the service instance; the title and body of an earlier message persist
     * into a later one that has no notification part.
     */
    private var messageSender: String? = ""
    private var messageTitle: String? = ""
    private var messageBody: String? = ""
    /**
     * Once set to true, this stays true for the life of the service instance, so every later
     * message takes the intent branch in sendNotification.
     */
    private var extraData = false
    private var messageData: Map<String, String>? = null
    private var todOperation = ""
    private var todFilter = ""
    private var todTitle = ""
    private var todDetails = ""

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        messageSender = remoteMessage.from
        remoteMessage.notification?.let {
            messageBody = it.body
            messageTitle = it.title
        }
        if (remoteMessage.data != null) {
            extraData = true
            messageData = remoteMessage.data
            // A data key that is absent clears its field, so nothing of an earlier message is sent
            // on with this one.
            todOperation = messageData!!["operation"] ?: ""
            todFilter = messageData!!["filter"] ?: ""
            todTitle = messageData!!["title"] ?: ""
            todDetails = messageData!!["details"] ?: ""

        }
        // sendNotification reads the fields set just above, so it has to run after them.
        sendNotification()
    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // Logs the new registration token at error level; nothing here stores or sends it.
        Log.e("NEW_TOKEN", s)
    }

    private fun sendNotification() {
        var pendingIntent: PendingIntent? = null
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder: NotificationCompat.Builder

        if (extraData) {
            val intent = Intent(applicationContext, MainActivity::class.java)
            intent.putExtra("operation", todOperation)
            intent.putExtra("filter", todFilter)
            intent.putExtra("title", todTitle)
            intent.putExtra("details", todDetails)
            // Together these flags reuse a running MainActivity: activities above it are cleared,
            // and it is handed this intent instead of a new copy being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Request code 0 is reused for every message, and FLAG_UPDATE_CURRENT replaces the
            // extras of the existing pending intent, so a tap carries the newest values.
            pendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // The two builders differ only in the content intent; auto-cancel removes the notification
        // once it is tapped.
        notificationBuilder = if (pendingIntent != null) {
            NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.pe_notification_icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setColor(Color.parseColor("#AB5073"))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
        } else {
            NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.pe_notification_icon)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setColor(Color.parseColor("#AB5073"))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSound(defaultSoundUri)
        }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting every message with id 0 updates the one notification rather than stacking new
        // ones.
        notificationManager.notify(0, notificationBuilder.build())
    }


}
