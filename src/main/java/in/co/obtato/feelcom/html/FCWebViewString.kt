/*
 * Fragment that renders the HTML fragment stored in FCHtmlData.HTMLString, wrapped in a full page
 * that links style.css, under the title in FCMainData.currentTitle. Unlike the local page view, it
 * registers itself as the current fragment without updating the parent.
 */
package `in`.co.obtato.feelcom.html

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.fragment.app.Fragment

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCWebViewString : Fragment() {

    internal lateinit var fragmentView: View
    lateinit var mainActivity: MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.webview_local_layout, container, false)

        fragmentView = rootView
        mainActivity = activity as MainActivity

        FCMainData.currentFragmentClass = javaClass.canonicalName!!
        mainActivity.toolbar.title = FCMainData.currentTitle

        val localwebview = fragmentView.findViewById<WebView>(R.id.webview)

        val stringHeader = "<html><head><link href='style.css' rel='stylesheet' type='text/css' /></head>"
        val stringFooter = "</body></html>"

        // For example, an HTMLString of "<b>5 N</b>" yields the header followed by "<body><b>5
        // N</b></body></html>".
        val displayFormatted = stringHeader + "<body>" + FCHtmlData.HTMLString + stringFooter

        // The asset base URL lets the relative style.css link resolve to the stylesheet in the
        // assets html folder.
        localwebview.loadDataWithBaseURL("file:///android_asset/html/", displayFormatted, "text/html", "UTF-8", null)

        return fragmentView
    }
}
