/*
 * Click listener that passes the WebView fixed at construction to
 * FCImageFunctions.shareWebViewScreenShot on each tap.
 */
package `in`.co.obtato.feelcom.tools.share

import android.view.View
import android.webkit.WebView

import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.image.FCImageFunctions

class ShareTipOfDayButtonClicker(
    private val activity: MainActivity,
    private val mWebView: WebView
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A new FCImageFunctions is built per click; v goes unused.
        val imageFunctions = FCImageFunctions(activity)
        imageFunctions.shareWebViewScreenShot(mWebView)
    }

}
