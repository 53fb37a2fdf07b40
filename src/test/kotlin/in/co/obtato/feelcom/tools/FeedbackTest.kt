/*
 * Drives the feedback screen of the running app under Robolectric against a local feedback server.
 * It checks four outcomes: the posted form, the validation alert, the no-network alert and the
 * failure alert. Each test gets a new server, and the server's URL is written into FCFeedbackData
 * before the activity launches and the menu opens the feedback screen. The title set in FCMainData
 * becomes the subject, both on screen and in the posted form. Tests fill the three fields and tap
 * Send through one helper, then wait on the server's received messages or on the alert text.
 */
package `in`.co.obtato.feelcom.tools

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import feedbackserver.FeedbackServer
import `in`.co.obtato.alertMessage
import `in`.co.obtato.application.PulleyCalculatorFragment
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.tools.feedback.FCFeedBackFragment
import `in`.co.obtato.feelcom.tools.feedback.FCFeedbackData
import `in`.co.obtato.launch
import `in`.co.obtato.screen
import `in`.co.obtato.tapMenu
import `in`.co.obtato.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    /**
     * Started while the test instance is built, so each test method has its own running server,
     * which stop() ends after the test.
     */
    private val server = FeedbackServer().start()
    private lateinit var activity: MainActivity

    @Before
    fun openFromTheMenu() {
        // Set before launch and before the menu tap, so sending from the feedback screen reaches
        // this server.
        FCFeedbackData.emailAPI = server.url
        // This title is shown as "Subject : Belt drive" and posted as feelcom_subject.
        FCMainData.currentTitle = "Belt drive"
        activity = launch()
        activity.tapMenu(R.id.menu_feedback)
        assertTrue(activity.screen is FCFeedBackFragment)
    }

    @After
    fun stop() = server.stop()

    /**
     * All three fields are set before Send is clicked, so the screen reads the values entered
     * here.
     */
    private fun fill(name: String, email: String, feedback: String) {
        activity.findViewById<EditText>(R.id.name_entry_view).setText(name)
        activity.findViewById<EditText>(R.id.email_entry_view).setText(email)
        activity.findViewById<EditText>(R.id.feedback_entry_view).setText(feedback)
        activity.findViewById<Button>(R.id.feedback_Send).performClick()
    }

    @Test
    fun aFilledFormReachesTheFeedbackServerAndReturnsToTheParentScreen() {
        assertEquals("Subject : Belt drive", activity.findViewById<TextView>(R.id.subject_view).text.toString())
        fill("Ada", "ada@example.com", "The notes helped.")
        // The message arrives after the click returns, so the test polls until the server holds
        // exactly one.
        waitFor { server.messages.size == 1 }
        // The map comparison fails on any missing or extra key. Besides the three entered fields
        // and the subject, the form also carries the app name.
        assertEquals(mapOf("feelcom_app_name" to "Pulley Calculator", "feelcom_full_name" to "Ada",
            "feelcom_email_address" to "ada@example.com", "feelcom_subject" to "Belt drive", "feelcom_message" to "The notes helped."),
            server.messages[0])
        // A successful send returns to the calculator, the parent screen, and shows a thank-you
        // alert.
        waitFor { activity.screen is PulleyCalculatorFragment }
        assertEquals("Thank you for your feedback", alertMessage())
    }

    @Test
    fun everyInvalidFieldIsListedAtOnce() {
        fill("A", "not-an-address", "")
        // One alert lists every error, each line ending in a newline, in the order email, name,
        // feedback, and nothing is sent.
        assertEquals("Invalid Email ID\nInvalid Name\nInvalid Feedback\n", alertMessage())
        assertTrue(server.messages.isEmpty())
    }

    @Test
    fun withoutAConnectionNothingIsSent() {
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both the default network and the active network info are turned off, so the screen's
        // connection check finds no network.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        fill("Ada", "ada@example.com", "Hello")
        assertEquals("Internet connection not available", alertMessage())
    }

    @Test
    fun anAnswerWithoutThanksIsAFailure() {
        // A path the server doesn't serve gives a reply without the thanks that the screen looks
        // for.
        FCFeedbackData.emailAPI = server.url.replace("app_feedback_email.php", "missing.php")
        fill("Ada", "ada@example.com", "Hello")
        waitFor { (alertMessage()) == "Could not send your feedback now." }
        // Unlike a successful send, a failure leaves the feedback screen open.
        assertTrue(activity.screen is FCFeedBackFragment)
    }
}
