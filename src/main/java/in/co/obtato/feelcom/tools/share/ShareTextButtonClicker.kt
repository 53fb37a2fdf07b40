package `in`.co.obtato.feelcom.tools.share

import android.view.View

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.FreePaid
import `in`.co.obtato.feelcom.mainframe.MainActivity

/**
 * Reads FCShareData.textToShare at click time, so it shares whatever the current screen last set.
 */
class ShareTextButtonClicker(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Assembling additional text at the end of the text which user wants to share..
        val additionalText = "\n--------------------------\nGet More in " + activity.getString(R.string.app_name) + " App https://play.google.com/store/apps/details?id=" + FreePaid.packageName

        // Send The Text to the Other Applications to get Shared..
        val shareFunctions = FCShareFunctions(activity)
        // The footer goes after the user's text; if textToShare is empty only the separator and
        // store link are sent.
        shareFunctions.shareSimpleText(FCShareData.textToShare + additionalText)
    }
}
