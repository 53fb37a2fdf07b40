/*
 * Fragment that shows a bundled HTML page from the app's assets html folder, named by
 * FCHtmlData.localWebPage, with FCHtmlData.webviewTitle as the toolbar title. On creation it
 * records the previous current fragment as its parent before registering itself as current.
 */
package `in`.co.obtato.feelcom.html

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCWebViewLocal : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.webview_local_layout, container, false)

        val activity = activity as MainActivity

        FCMainData.parentFragmentClass = FCMainData.currentFragmentClass
        FCMainData.currentFragmentClass = javaClass.canonicalName!!
        
        activity.toolbar.title = FCHtmlData.webviewTitle

        val localwebview = rootView.findViewById<WebView>(R.id.webview)

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        localwebview.webViewClient = WebViewClient()

        localwebview.loadUrl("file:///android_asset/html/" + FCHtmlData.localWebPage)

        return rootView
    }
}
