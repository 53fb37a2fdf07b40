/*
 * Walks Google sign-in and the quick chat through the app's menus under Robolectric. Firebase Auth
 * is signed out before and after each test, so no user carries over. The first test taps the
 * sign-in button and hands back first a cancelled result and then a successful one. It then checks
 * the toast, the user, the swapped login and logout items, the prefilled feedback fields and the
 * sign-out. The second test shows that, while signed out, chat and the profile picture both lead
 * to login. It then signs in with a credential directly, sends two messages and checks each listed
 * row's text, name, name colour and time.
 */
package `in`.co.obtato.feelcom.tools

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.android.gms.common.SignInButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import `in`.co.obtato.application.PulleyCalculatorFragment
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.tools.chat.FCQuickChatFragment
import `in`.co.obtato.feelcom.tools.googlelogin.FCGoogleLoginFragment
import `in`.co.obtato.googleAccount
import `in`.co.obtato.idle
import `in`.co.obtato.launch
import `in`.co.obtato.screen
import `in`.co.obtato.tapMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginChatTest {
    /**
     * Runs both before and after each test, because the Firebase user lives outside the activity
     * and would otherwise carry into the next test.
     */
    @Before
    @After
    fun signedOut() = FirebaseAuth.getInstance().signOut()

    @Test
    fun signInWithGoogleThroughTheMenuThenOut() {
        val activity = launch()
        activity.tapMenu(R.id.menu_login)
        assertTrue(activity.screen is FCGoogleLoginFragment)
        // The sign-in button draws its own inner button, which takes the tap; the sign-in screen is
        // Google's, so its answer is handed back as the system would.
        fun signIn(resultCode: Int, data: Intent?) {
            activity.findViewById<SignInButton>(R.id.google_login_button).getChildAt(0).performClick()
            // The tap starts an activity for a result, which the shadow records. The same intent
            // is then used to hand the answer back.
            val request = shadowOf(activity).nextStartedActivityForResult
            // The real sign-in client's intent (without Play services here, its NO_IMPL form).
            assertTrue(request.intent.action!!.startsWith("com.google.android.gms.auth."))
            // receiveResult delivers the code and data to the activity as the system would, and
            // idle() lets the follow-up work run.
            shadowOf(activity).receiveResult(request.intent, resultCode, data)
            idle()
        }
        // A cancelled sign-in brings no data and leaves the user signed out.
        signIn(Activity.RESULT_CANCELED, null)
        assertNull(FirebaseAuth.getInstance().currentUser)
        // The account built by googleAccount goes under the "googleSignInAccount" extra.
        signIn(Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", googleAccount("Ada Lovelace", "ada@example.com")))
        // Another idle lets the work that follows a successful result finish before the checks
        // below.
        idle()
        assertEquals("Logged In With Google.", ShadowToast.getTextOfLatestToast())
        assertEquals("ada@example.com", FirebaseAuth.getInstance().currentUser!!.email)
        assertTrue(activity.screen is PulleyCalculatorFragment)
        // Once signed in, logout shows in the toolbar menu and login is hidden.
        assertTrue(activity.toolbar.menu.findItem(R.id.menu_logout).isVisible)
        assertFalse(activity.toolbar.menu.findItem(R.id.menu_login).isVisible)
        // The login item, reached while signed in, only shows a toast.
        activity.tapMenu(R.id.menu_login)
        assertEquals("Already Logged In", ShadowToast.getTextOfLatestToast())
        // The feedback form takes the signed-in user's name and email as its starting values.
        activity.tapMenu(R.id.menu_feedback)
        assertEquals("Ada Lovelace", activity.findViewById<EditText>(R.id.name_entry_view).text.toString())
        assertEquals("ada@example.com", activity.findViewById<EditText>(R.id.email_entry_view).text.toString())

        // Logging out clears the user, returns to the calculator and shows login again.
        activity.tapMenu(R.id.menu_logout)
        assertEquals("Logged Out", ShadowToast.getTextOfLatestToast())
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(activity.screen is PulleyCalculatorFragment)
        assertTrue(activity.toolbar.menu.findItem(R.id.menu_login).isVisible)
    }

    @Test
    fun chatOpensTheLoginFirstThenSendsAndListsMessages() {
        val activity = launch()
        activity.tapMenu(R.id.menu_quick_chat)
        // While signed out, the chat item opens login instead of chat.
        assertTrue(activity.screen is FCGoogleLoginFragment)
        // Back returns to the calculator so that its profile picture can be tapped.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // The profile picture on the calculator opens the login screen too.
        activity.findViewById<View>(R.id.front_profile_image).performClick()
        idle()
        assertTrue(activity.screen is FCGoogleLoginFragment)

        // Signs in through Firebase directly, without the button flow tested above, and the chat
        // screen then reads this user.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(googleAccount("Ada", "ada@example.com").idToken, null))
        activity.tapMenu(R.id.menu_quick_chat)
        val chat = activity.screen as FCQuickChatFragment
        // The progress dialog has been created, since the !! would otherwise throw, but it is no
        // longer showing when the checks start.
        assertFalse(activity.dialogBoxFunctions.mProgressDialog!!.isShowing)
        val list = activity.findViewById<ListView>(R.id.list_of_messages)
        // Counting the rows already listed keeps the checks independent of any messages shown
        // before.
        val before = list.adapter.count
        val field = activity.findViewById<EditText>(R.id.message_edit_field)
        for (text in listOf("Which belt fits?", "An A-section one.")) {
            // The first is pasted whole, the second typed key by key.
            if (text.startsWith("Which")) field.append(text) else text.forEach { field.append(it.toString()) }
            // The send button is checked before each tap, after either way of entering text.
            assertEquals(View.VISIBLE, chat.sendMessageButton.visibility)
            chat.sendMessageButton.performClick()
            idle()
        }
        // Each send empties the field, so the second message doesn't carry text from the first.
        assertEquals("", field.text.toString())
        assertEquals(before + 2, list.adapter.count)
        for ((index, text) in listOf("Which belt fits?", "An A-section one.").withIndex()) {
            // New rows follow the earlier ones in the order they were sent, and getView builds
            // each one from the adapter.
            val row = list.adapter.getView(before + index, null, list)
            assertEquals(text, row.findViewById<TextView>(R.id.message_text).text.toString())
            val user = row.findViewById<TextView>(R.id.message_user)
            assertEquals("Ada", user.text.toString())
            // 'A' + 'd' + 'a' = 262, 262 % 9 = 1: the first colour.
            assertEquals(Color.parseColor("#FFEAB4"), user.currentTextColor)
            // The time is in 12-hour form: two-digit hour and minute, then AM or PM.
            assertTrue(row.findViewById<TextView>(R.id.message_time).text.matches(Regex("\\d\\d:\\d\\d [AP]M")))
        }
    }
}
