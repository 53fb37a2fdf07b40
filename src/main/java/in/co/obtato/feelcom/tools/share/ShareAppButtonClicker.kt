/*
 * Click listener that, on each tap, creates FCShareFunctions for the activity and shares the app's
 * store link.
 */
package `in`.co.obtato.feelcom.tools.share

import android.view.View

import `in`.co.obtato.feelcom.mainframe.MainActivity

class ShareAppButtonClicker(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val shareFunctions = FCShareFunctions(activity)
        shareFunctions.shareThisApp()
    }
}
