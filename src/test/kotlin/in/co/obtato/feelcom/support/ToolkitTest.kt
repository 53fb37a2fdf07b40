/*
 * Exercises the helper classes behind the screens against a real activity: dialogs, storage
 * permission checks, string parsing and conversion, turning HTML tables into lists, bitmap scaling
 * and encoding, and opening screens by class name.
 */
package `in`.co.obtato.feelcom.support

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.util.Base64
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import `in`.co.obtato.alertMessage
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.html.FCHtmlData
import `in`.co.obtato.feelcom.html.FCHtmlFunctions
import `in`.co.obtato.feelcom.html.FCWebViewString
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions
import `in`.co.obtato.feelcom.support.fragment.OpenFragmentButtonClicker
import `in`.co.obtato.feelcom.support.image.FCImageFunctions
import `in`.co.obtato.feelcom.support.permissions.FCPermissionsFunctions
import `in`.co.obtato.feelcom.support.string.FCStringFunctions
import `in`.co.obtato.feelcom.tools.feedback.DynamicCommentButtonClicker
import `in`.co.obtato.feelcom.tools.feedback.FCFeedBackFragment
import `in`.co.obtato.idle
import `in`.co.obtato.launch
import `in`.co.obtato.screen
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToolkitTest {
    /**
     * The activity is launched on first use within a test. JUnit creates a new test instance for
     * each test method, so each test that touches it gets its own activity.
     */
    private val activity: MainActivity by lazy { launch() }

    @Test
    fun dialogsAlertComplainAndTheProgressDialogUnlocksBack() {
        val dialogs = activity.dialogBoxFunctions
        dialogs.alert("Saved")
        assertEquals("Saved", alertMessage())
        dialogs.complain("Disk full")
        assertEquals("Error: Disk full", alertMessage())
        dialogs.showProgressDialog("Loading")
        assertTrue(dialogs.mProgressDialog!!.isShowing)
        FCMainData.backPressLocked = true
        dialogs.hideProgressDialog()
        assertFalse(dialogs.mProgressDialog!!.isShowing)
        assertFalse(FCMainData.backPressLocked)
    }

    @Test
    fun storagePermissionsAreAskedForUntilGranted() {
        val permissions = FCPermissionsFunctions(activity)
        assertFalse(permissions.isWriteStoragePermissionGranted())
        assertEquals(2, shadowOf(activity).lastRequestedPermission.requestCode)
        assertFalse(permissions.isReadStoragePermissionGranted())
        assertEquals(3, shadowOf(activity).lastRequestedPermission.requestCode)
        // Granting through the application's shadow makes both checks return true without another
        // request.
        shadowOf(activity.application as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(permissions.isWriteStoragePermissionGranted())
        assertTrue(permissions.isReadStoragePermissionGranted())
    }

    @Test
    fun stringConversions() {
        assertEquals(2.5, FCStringFunctions.fcParseDouble("2.5"), 0.0)
        assertEquals(0.0, FCStringFunctions.fcParseDouble("two"), 0.0)
        // numberOk rejects an empty string or a lone "." or ",".
        assertEquals(listOf(false, false, false, true), listOf("", ".", ",", "1").map { FCStringFunctions.numberOk(it) })
        val input = EditText(activity)
        for (text in listOf(".", "-")) {
            input.setText(text)
            // For "." and "-", fcGetDoubleInput reports failure and toasts "Please enter "
            // followed by the name it was given.
            assertFalse(FCStringFunctions.fcGetDoubleInput(activity, input, "the diameter").success)
            assertEquals("Please enter the diameter", ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
        }
        input.setText("3.5")
        assertEquals(3.5, FCStringFunctions.fcGetDoubleInput(activity, input, "the diameter").value, 0.0)
        // fcGetStringIndex returns the first match, 1 for the duplicated "b", and -1 when nothing
        // matches.
        assertEquals(1, FCStringFunctions.fcGetStringIndex(arrayOf("a", "b", "b"), "b"))
        assertEquals(-1, FCStringFunctions.fcGetStringIndex(arrayOf("a"), "z"))
        // unEscapeNewLine turns a literal backslash-n into a newline, removeNewLine turns it into
        // a space, and clearNewLine turns a real newline into a space.
        assertEquals("a\nb", FCStringFunctions.unEscapeNewLine("a\\nb"))
        assertEquals("a b", FCStringFunctions.removeNewLine("a\\nb"))
        assertEquals("a b", FCStringFunctions.clearNewLine("a\nb"))
        // For "ab_cd_ef" the first two parts come back upper-cased and joined with a hyphen, while
        // the two-part "ab_cd" gives "None".
        assertEquals("AB-CD", FCStringFunctions.getStandardNameFromTableNameSuffix("ab_cd_ef"))
        assertEquals("None", FCStringFunctions.getStandardNameFromTableNameSuffix("ab_cd"))
        // The trailing comma's empty entry adds no element.
        assertArrayEquals(intArrayOf(1, 2), FCStringFunctions.csvStringToIntegerArray("1,2,"))
    }

    @Test
    fun htmlTablesBecomeListsAndEmailText() {
        val table = "<table width='100%'><tr><td>Gap</td><td>13.0</td></tr></table>"
        val html = FCHtmlFunctions(activity)
        // Each row of the table becomes "first cell : second cell", either as a list item or as a
        // paragraph starting with "#".
        assertEquals("<ol><li/>Gap : 13.0</li></ol>", html.htmlTableToList(table))
        assertEquals("<p># Gap : 13.0</p>", html.htmlTableToEmailText(table))
        // An upper-case TABLE tag is returned unchanged.
        assertEquals("<TABLE><tr>", html.htmlTableToList("<TABLE><tr>"))
    }

    @Test
    fun imagesAreScaledEncodedAndLoadedFromTheAssets() {
        val wide = FCImageFunctions.resizeBitmap(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 500f, true)
        // Scaling 2000 x 1000 to a width of 500 keeps the 2:1 ratio and gives 500 x 250.
        assertEquals(listOf(500, 250), listOf(wide.width, wide.height))
        val small = FCImageFunctions.resizeBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 500f, false)
        // A 100 x 50 bitmap with the flag false is also scaled, up to 500 x 250.
        assertEquals(listOf(500, 250), listOf(small.width, small.height))
        val jpeg = Base64.decode(FCImageFunctions.getStringImage(small), Base64.DEFAULT)
        // getStringImage returns Base64 text, and the decoded bytes begin with the JPEG start
        // marker 0xFF 0xD8.
        assertEquals(listOf(0xFF, 0xD8), jpeg.take(2).map { it.toInt() and 0xFF })
        val image = ImageView(activity)
        FCImageFunctions(activity).loadAssetImage(image, "html/none.png")
        // loadAssetImage leaves the drawable null for this path.
        assertNull(image.drawable)
    }

    @Test
    fun clickersOpenScreensByNameAndAnUnknownNameIsReported() {
        FCHtmlData.HTMLString = "<p>Belt</p>"
        FCMainData.currentTitle = "Result"
        // Opening FCWebViewString by name shows HTMLString wrapped in a body tag, with
        // FCMainData.currentTitle as the toolbar title.
        OpenFragmentButtonClicker(activity, "in.co.obtato.feelcom.html.FCWebViewString").onClick(activity.toolbar)
        idle()
        assertTrue(activity.screen is FCWebViewString)
        assertEquals("Result", activity.toolbar.title)
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL.data.contains("<body><p>Belt</p></body>"))
        DynamicCommentButtonClicker(activity).onClick(activity.toolbar)
        idle()
        assertTrue(activity.screen is FCFeedBackFragment)
        FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.NoSuchScreen")
        // A class name that can't be loaded is reported as a toast of that name.
        assertEquals("in.co.obtato.NoSuchScreen", ShadowToast.getTextOfLatestToast())
    }
}
