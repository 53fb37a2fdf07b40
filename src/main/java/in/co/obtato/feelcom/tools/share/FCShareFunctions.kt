package `in`.co.obtato.feelcom.tools.share

import android.content.Intent

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.FreePaid
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.deeplinks.FCDeepLinksData
import `in`.co.obtato.feelcom.tools.freepaid.FCFreePaidData

/**
 *
 * This Class contains the share functions for the different cases.
 *
 * This class is instantiated when used.
 *
 */
class FCShareFunctions(private val activity: MainActivity) {

    /**
     * Both fields are rebuilt on every shareCurrentDeepLink call, so a fresh instance per click
     * carries no state between shares.
     */
    private var shareMessage: String = ""
    private var dynamicLinkString: String = ""

    /**
     * The function shares our application link with an intro message to other applications (like Whatsapp, Gmail
     * etc.) installed on the phone of the user.
     *
     */
    internal fun shareThisApp() {
        // ACTION_SEND with a text/plain type lets any app that accepts plain text appear in the
        // chooser.
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "Hey, Download This " + activity.getString(R.string.app_name) + " App https://play.google.com/store/apps/details?id=" + FreePaid.packageName
        )
        intent.type = "text/plain"
        // Wrapping in a chooser makes Android show the app list every time instead of reusing a
        // remembered default target.
        activity.startActivity(Intent.createChooser(intent, "Share This App"))
    }

    /**
     * Share the current Info/Tool in the interface with the rest of the other applications (like Whatsapp, Gmail
     * etc.) on the user's Android Device.
     *
     */
    internal fun shareCurrentDeepLink() {
        // Setting the full deep link with the site prefix.
        FCDeepLinksData.fullDeepLink = "https://www.deeplinks.example/" + FCDeepLinksData.currentDeepLink

        //  Building the dynamic link pointing to the full deep link.
        dynamicLinkString =
            "https://your-link-prefix.app.goo.gl/?link=" + FCDeepLinksData.fullDeepLink + "&apn=" + FCFreePaidData.currentPackageName

        //  Building the full share message with additional info along with the dynamic link string.
        shareMessage =
                "Check this '" + FCMainData.currentMenu + " : " + FCMainData.currentTitle + "' in Pulley Calculator Android App: " + dynamicLinkString

        // Share the current info/tool link.
        val intent = Intent()
        // The deep link and dynamic link are built before this point because the message text must
        // already hold the final link.
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        intent.type = "text/plain"
        // The chooser title is shown to the user; the message itself carries the menu and title
        // read from FCMainData at click time.
        activity.startActivity(Intent.createChooser(intent, "Share This Info/Tool"))
    }

    /**
     * This function will simply share the text given as a parameter to it.
     *
     */
    internal fun shareSimpleText(text: String) {
        // The text is sent as given, so callers append any footer or link themselves.
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.type = "text/plain"
        activity.startActivity(Intent.createChooser(intent, "Share This"))
    }

}
