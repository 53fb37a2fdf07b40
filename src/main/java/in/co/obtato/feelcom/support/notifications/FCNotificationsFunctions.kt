/*
 * Acts on a push message's operation once its values are in FCFirebaseData. It either opens a web
 * page inside the app, or records a notified version and prompts for a rating. Any other operation
 * value, or null, does nothing.
 */
package `in`.co.obtato.feelcom.support.notifications

import android.preference.PreferenceManager

import `in`.co.obtato.feelcom.html.FCHtmlData
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions
import `in`.co.obtato.feelcom.support.version.FCVersionData
import `in`.co.obtato.feelcom.tools.rate.FCRateFunctions

class FCNotificationsFunctions(private val activity: MainActivity) {

    fun handleFirebaseNotification() {
        when (FCFirebaseData.operation) {
            "visit" -> {
                FCMainData.parentFragmentClass = "in.co.obtato.application.PulleyCalculatorFragment"
                // The filter carries the page to open; a null filter throws here.
                FCHtmlData.internetWebPage = FCFirebaseData.filter!!
                FCMainData.currentTitle = "Pulley Calculator"
                FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.html.FCWebViewInternet")
            }

            "update" -> {
                // For "update", the filter must be a whole number such as "42"; null or
                // non-numeric text throws.
                FCVersionData.notifiedVersion = FCFirebaseData.filter!!.toInt()
                val prefsEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                prefsEditor.putInt("notifiedversion", FCVersionData.notifiedVersion)
                // apply saves asynchronously, while FCVersionData already holds the value for
                // reads that follow at once.
                prefsEditor.apply()
                FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.application.PulleyCalculatorFragment")
                FCRateFunctions(activity).rateThisApp()
            }
        }

    }
}
