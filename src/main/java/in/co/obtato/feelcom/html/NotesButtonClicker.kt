/*
 * Click listener that opens a bundled notes page. It stores its title and asset file name where
 * FCWebViewLocal reads them in onCreateView, records the current fragment as parent, then loads
 * that fragment by class name.
 */
package `in`.co.obtato.feelcom.html

import android.view.View

import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

class NotesButtonClicker(private val activity: MainActivity, private val pageTitle: String, private val localPage: String) : View.OnClickListener {

    override fun onClick(v: View) {

        FCHtmlData.webviewTitle = pageTitle
        FCHtmlData.localWebPage = localPage

        FCMainData.parentFragmentClass = FCMainData.currentFragmentClass
        FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.html.FCWebViewLocal")
    }
}
