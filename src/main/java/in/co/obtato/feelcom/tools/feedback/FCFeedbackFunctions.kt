/*
 * Gives other code a method that opens the feedback screen by loading the fragment by its fully
 * qualified class name.
 */
package `in`.co.obtato.feelcom.tools.feedback

import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

class FCFeedbackFunctions(private val activity: MainActivity) {

    internal fun showFeedBack() {
        val fragmentFunctions = FCFragmentFunctions(activity)
        fragmentFunctions.loadFragmentByName("in.co.obtato.feelcom.tools.feedback.FCFeedBackFragment")
    }
}
