/*
 * Shows a web page inside the app, in a fragment that reuses the local web view layout. When its
 * view is created it records itself as the current screen and the previous screen as its parent,
 * so Back in MainActivity returns there.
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

/**
 * Shows the web page named by FCHtmlData.internetWebPage with the title from
 * FCMainData.currentTitle.
 */
class FCWebViewInternet : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.webview_local_layout, container, false)

        val activity = activity as MainActivity

        // The order matters: the old current screen must be copied into the parent before this
        // fragment overwrites it, or Back would return to this same screen.
        FCMainData.parentFragmentClass = FCMainData.currentFragmentClass
        FCMainData.currentFragmentClass = javaClass.canonicalName!!

        activity.toolbar.title = FCMainData.currentTitle

        val internetwebview = rootView.findViewById<WebView>(R.id.webview)
        // Setting a plain WebViewClient keeps links and redirects loading inside this WebView
        // instead of handing them to another app.
        internetwebview.webViewClient = WebViewClient()
        internetwebview.loadUrl(FCHtmlData.internetWebPage)

        return rootView
    }
}
