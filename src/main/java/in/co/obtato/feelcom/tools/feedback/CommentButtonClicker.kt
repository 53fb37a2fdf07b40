/*
 * On any click of the view it listens to, this opens the feedback screen by passing the feedback
 * fragment's fully qualified class name to a new fragment helper.
 */
package `in`.co.obtato.feelcom.tools.feedback

import android.view.View
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

// Comment Button Actions
class CommentButtonClicker(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val fragmentFunctions = FCFragmentFunctions(activity)
        fragmentFunctions.loadFragmentByName("in.co.obtato.feelcom.tools.feedback.FCFeedBackFragment")
    }
}
