/*
 * Covers both ends of a push. The messaging service turns a message into a notification whose tap
 * intent reopens MainActivity with the message data as extras, and MainActivity acts on those
 * extras at a cold start and through onNewIntent.
 */
package `in`.co.obtato.feelcom.support

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.webkit.WebView
import com.google.firebase.messaging.RemoteMessage
import `in`.co.obtato.application.PulleyCalculatorFragment
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.html.FCWebViewInternet
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.notifications.FCFirebaseMessagingService
import `in`.co.obtato.idle
import `in`.co.obtato.launch
import `in`.co.obtato.screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * This builds an intent with the same four extras that the notification's tap intent carries.
     * The title and details are left empty because these tests don't check them.
     */
    private fun push(operation: String, filter: String) = Intent(Intent.ACTION_MAIN)
        .putExtra("operation", operation).putExtra("filter", filter).putExtra("title", "").putExtra("details", "")

    @Test
    fun aMessagePostsANotificationThatOpensTheAppWithItsData() {
        // create() runs the service's onCreate, so it has a context from which to fetch the
        // notification manager.
        val service = Robolectric.buildService(FCFirebaseMessagingService::class.java).create().get()
        val data = mapOf("operation" to "visit", "filter" to "https://belts.example", "title" to "Belts", "details" to "New guide")
        service.onMessageReceived(RemoteMessage("sender", RemoteMessage.Notification("New article", "Read about belts"), data))
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New article", shadowOf(notification).contentTitle)
        assertEquals("Read about belts", shadowOf(notification).contentText)
        // The pending intent's saved intent shows where a tap goes, and each data entry must come
        // through as a string extra under the same key.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        for ((key, value) in data) assertEquals(value, intent.getStringExtra(key))
    }

    @Test
    fun aVisitPushOpensThePageInsideTheAppWithBackToTheCalculator() {
        // A "visit" push opens the URL in filter inside FCWebViewInternet. Back then leads to the
        // calculator, which that fragment recorded as its parent.
        val activity = launch(push("visit", "https://belts.example/guide"))
        assertTrue(activity.screen is FCWebViewInternet)
        assertEquals("https://belts.example/guide", shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.screen is PulleyCalculatorFragment)
    }

    @Test
    fun anUpdatePushStoresTheVersionAndOpensTheStorePage() {
        // The push reaches the running app.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // newIntent delivers the push to the activity that is already running, through onNewIntent
        // and not onCreate.
        controller.newIntent(push("update", "9"))
        idle()
        val activity = controller.get()
        // The filter "9" is stored as an int under "notifiedversion" in the default shared
        // preferences.
        assertEquals(9, PreferenceManager.getDefaultSharedPreferences(activity).getInt("notifiedversion", 0))
        assertTrue(activity.screen is PulleyCalculatorFragment)
        // The screen stays on the calculator, and the store page of the app's package is started
        // as an activity.
        assertEquals("https://play.google.com/store/apps/details?id=in.co.obtato.pullybeltlength",
            shadowOf(activity).nextStartedActivity.dataString)
    }
}
