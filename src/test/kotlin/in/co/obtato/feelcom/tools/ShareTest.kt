/*
 * Checks the app's sharing and linking under Robolectric. It covers share texts from the menu,
 * from the share button helper and from the comment bars, and screenshots shared through file
 * providers. It also covers the bars' feedback and notes buttons, the paid app's store page, and
 * web pages opened inside or outside the app. Two helpers read the next activity start that the
 * shadow recorded: shared() expects a chooser and returns the intent inside it, and opened()
 * expects a view intent and returns its URI. Static fields in FCShareData, FCDeepLinksData,
 * FCMainData and FCHtmlData are set before the action that reads them.
 */
package `in`.co.obtato.feelcom.tools

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.Picture
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.fcviews.FCViewShareCommentBar
import `in`.co.obtato.feelcom.fcviews.FCViewShareCommentNotesBar
import `in`.co.obtato.feelcom.html.FCHtmlData
import `in`.co.obtato.feelcom.html.FCHtmlFunctions
import `in`.co.obtato.feelcom.html.FCWebViewInternet
import `in`.co.obtato.feelcom.html.FCWebViewLocal
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.deeplinks.FCDeepLinksData
import `in`.co.obtato.feelcom.support.image.FCImageFunctions
import `in`.co.obtato.feelcom.tools.feedback.FCFeedBackFragment
import `in`.co.obtato.feelcom.tools.share.FCShareData
import `in`.co.obtato.feelcom.tools.share.ShareTextButtonClicker
import `in`.co.obtato.feelcom.tools.share.ShareTipOfDayButtonClicker
import `in`.co.obtato.calculatePulleys
import `in`.co.obtato.idle
import `in`.co.obtato.launch
import `in`.co.obtato.screen
import `in`.co.obtato.tapMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * Store page prefix; the free app's package and the paid app's package are appended to it
     * below.
     */
    private val store = "https://play.google.com/store/apps/details?id="

    /** The intent that the system's chooser, started last, offers to share. */
    private fun MainActivity.shared(): Intent {
        // nextStartedActivity removes the start it returns, so each share action is matched by one
        // call and the next call sees the next start.
        val chooser = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the actual share intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun MainActivity.opened(): Uri = shadowOf(this).nextStartedActivity.let {
        assertEquals(Intent.ACTION_VIEW, it.action)
        it.data!!
    }

    /**
     * A bar's buttons sit in a row that is the bar's first child, and this returns them in layout
     * order.
     */
    private fun ViewGroup.buttons(): List<Button> = (getChildAt(0) as ViewGroup).let { row -> (0 until row.childCount).map { row.getChildAt(it) as Button } }

    @Test
    fun shareTextsCarryTheStoreLinkOrTheDeepLink() {
        val activity = launch()
        activity.tapMenu(R.id.menu_share_app)
        // The menu's share gives a fixed sentence followed by the free app's store link.
        assertEquals("Hey, Download This Pulley Calculator App ${store}in.co.obtato.pullybeltlength",
            activity.shared().getStringExtra(Intent.EXTRA_TEXT))

        FCShareData.textToShare = "Belt length 62.43"
        // Shares FCShareData.textToShare, set just above, followed by a dashed separator and the
        // store link.
        ShareTextButtonClicker(activity).onClick(activity.toolbar)
        // "-+" accepts any run of dashes. The store prefix is escaped because it contains '.' and
        // '?'.
        assertTrue(activity.shared().getStringExtra(Intent.EXTRA_TEXT)!!.matches(
            Regex("Belt length 62.43\n-+\nGet More in Pulley Calculator App ${Regex.escape(store)}in.co.obtato.pullybeltlength")))

        // The deep link, the menu and the title are read when the bar's share button builds its
        // text, e.g. 'Tools : Pulley'.
        FCDeepLinksData.currentDeepLink = "pulley"
        FCMainData.currentMenu = "Tools"
        FCMainData.currentTitle = "Pulley"
        // Button 0 of the comment bar shares the deep link.
        activity.findViewById<FCViewShareCommentBar>(R.id.share_comment_bar).buttons()[0].performClick()
        val deepLink = activity.shared().getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(deepLink.startsWith("Check this 'Tools : Pulley' in Pulley Calculator Android App: "))
        // The link names the current deep link and gives the app's package as apn.
        assertTrue(deepLink.contains("link=https://www.deeplinks.example/pulley&apn=in.co.obtato.pullybeltlength"))
        // The web view's share builds its text from the same deep link.
        FCHtmlFunctions(activity).shareWebViewLink()
        assertTrue(activity.shared().getStringExtra(Intent.EXTRA_TEXT)!!.contains("link=https://www.deeplinks.example/pulley&apn="))
    }

    @Test
    fun screenshotsAreSharedThroughTheFileProvider() {
        val activity = launch()
        // Granted so that saving the screenshot to external storage can go ahead.
        shadowOf(activity.application as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        FCImageFunctions(activity).shareScreenShot(activity.findViewById<ImageView>(R.id.big_pully))
        val image = activity.shared()
        // The screenshot is shared as screenshot_image.jpg under the ".provider" authority, with
        // the store link as its text.
        assertEquals("content://in.co.obtato.application.provider/external/screenshot_image.jpg",
            image.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        assertTrue(image.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("${store}in.co.obtato.pullybeltlength"))

        // Robolectric's web view draws nothing: this one hands over a small picture of its page.
        val page = object : WebView(activity) {
            // A 40 by 30 picture filled white gives the tip-of-day share something to save.
            override fun capturePicture() = Picture().apply { beginRecording(40, 30).drawColor(Color.WHITE); endRecording() }
        }
        // The tip of the day is shared under a different authority, ".fileprovider", as image.png.
        ShareTipOfDayButtonClicker(activity, page).onClick(activity.toolbar)
        assertEquals("content://in.co.obtato.application.fileprovider/images/image.png",
            activity.shared().getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
    }

    @Test
    fun theBarsOnTheCalculatorAndTheResultPageDoTheirJobs() {
        // Cleared so that the notes button below shows the page the calculator sets on start.
        FCHtmlData.localWebPage = ""
        val activity = launch()
        // Button 1 of the comment bar opens feedback.
        activity.findViewById<FCViewShareCommentBar>(R.id.share_comment_bar).buttons()[1].performClick()
        idle()
        assertTrue(activity.screen is FCFeedBackFragment)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        activity.calculatePulleys()
        // The notes bar's buttons are read after a pulley calculation: 0 shares, 1 opens feedback,
        // 2 opens the notes.
        val bar = activity.findViewById<FCViewShareCommentNotesBar>(R.id.share_comment_notes_bar).buttons()
        bar[0].performClick()
        assertTrue(activity.shared().getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Check this '"))
        // On a fresh start the calculator itself sets the page that the bar's notes button shows.
        bar[2].performClick()
        idle()
        assertTrue(activity.screen is FCWebViewLocal)
        // The notes are a local asset page, in English here.
        assertEquals("file:///android_asset/html/notes_en.html", shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // After back returns to the calculator, the notes bar's feedback button opens feedback as
        // well.
        activity.findViewById<FCViewShareCommentNotesBar>(R.id.share_comment_notes_bar).buttons()[1].performClick()
        idle()
        assertTrue(activity.screen is FCFeedBackFragment)
    }

    @Test
    fun buyProOpensThePaidAppsStorePageFromTheMenuAndTheProAlert() {
        val activity = launch()
        activity.tapMenu(R.id.menu_buy_pro)
        // The paid app's package is the free one with "adfree" appended.
        assertEquals(Uri.parse("${store}in.co.obtato.pullybeltlengthadfree"), activity.opened())
        // The positive button of the pro alert opens the same paid store page as the menu.
        activity.dialogBoxFunctions.showProAlertDialog()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Uri.parse("${store}in.co.obtato.pullybeltlengthadfree"), activity.opened())
    }

    @Test
    fun theBlogAndOtherPagesOpenInsideTheAppOrInTheBrowser() {
        val activity = launch()
        activity.tapMenu(R.id.menu_blog)
        assertTrue(activity.screen is FCWebViewInternet)
        assertEquals("Piping Blog", activity.toolbar.title)
        // The blog opens inside the app, with its own toolbar title and URL.
        assertEquals("https://www.techblog.example", shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // Reuses the in-app web view, replacing both the title and the loaded URL.
        FCHtmlFunctions(activity).showWebPageInApp("Belts", "https://belts.example/guide")
        idle()
        assertEquals("Belts", activity.toolbar.title)
        assertEquals("https://belts.example/guide", shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // visitBlog sends the same URL outside the app as a view intent.
        FCHtmlFunctions(activity).visitBlog()
        assertEquals(Uri.parse("https://www.techblog.example"), activity.opened())
    }
}
