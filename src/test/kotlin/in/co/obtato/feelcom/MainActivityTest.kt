/*
 * Checks MainActivity's start state, menu navigation, Back handling driven by FCMainData, and a
 * version push that takes effect only at a later start.
 */
package `in`.co.obtato.feelcom

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import de.hdodenhof.circleimageview.CircleImageView
import `in`.co.obtato.application.PulleyCalculatorFragment
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.html.FCWebViewLocal
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.support.version.FCVersionData
import `in`.co.obtato.feelcom.tools.calculator.FCUnitsConverter
import `in`.co.obtato.idle
import `in`.co.obtato.launch
import `in`.co.obtato.screen
import `in`.co.obtato.tapMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsTheCalculatorAndAMenuItemOpensItsScreenThatBackLeaves() {
        val activity = launch()
        assertTrue(activity.screen is PulleyCalculatorFragment)
        assertTrue(activity.supportActionBar != null)
        assertNotNull(activity.mGoogleSignInClient)
        assertEquals(View.VISIBLE, activity.adView.visibility)
        val profile = activity.findViewById<CircleImageView>(R.id.front_profile_image)
        // createdFromResId tells which drawable resource the profile bitmap was built from, here
        // the default profile image.
        assertEquals(R.drawable.default_profile, shadowOf(profile.drawable as BitmapDrawable).createdFromResId)

        // tapMenu runs the looper before and after the tap, so the fragment transaction has
        // finished when the screen is checked.
        activity.tapMenu(R.id.menu_units_converter)
        assertTrue(activity.screen is FCUnitsConverter)
        assertEquals("Units Converter", activity.toolbar.title)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.screen is PulleyCalculatorFragment)
    }

    @Test
    fun backWalksToTheParentScreenClosesFromTheTopAndWaitsWhileLocked() {
        val activity = launch()
        activity.findViewById<Button>(R.id.notesButton).performClick()
        idle()
        assertTrue(activity.screen is FCWebViewLocal)
        // The lock is a shared flag in FCMainData that the Back callback reads, and the test
        // clears it again before it expects Back to work.
        FCMainData.backPressLocked = true
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.screen is FCWebViewLocal)
        FCMainData.backPressLocked = false
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(activity.screen is PulleyCalculatorFragment)
        // The calculator is a top screen, so this Back closes nothing but the next one calls
        // finish().
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        // There is no idle here because finish() sets isFinishing during the call itself.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anUpdatePushWithAHigherVersionIsFlaggedAtTheNextStart() {
        // updateAvailable lives in a shared object, so it is reset first to make the checks below
        // depend on this test alone.
        FCVersionData.updateAvailable = false
        val push = Intent(Intent.ACTION_MAIN).putExtra("operation", "update").putExtra("filter", "7")
        launch(push)
        // The push's version, given as the string "7" in filter, is not flagged during the launch
        // that carries it, only at the next start.
        assertFalse(FCVersionData.updateAvailable)
        launch()
        assertTrue(FCVersionData.updateAvailable)
        assertEquals(7, FCVersionData.latestVersion)
    }
}
