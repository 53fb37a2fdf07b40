/*
 * This does the same as CommentButtonClicker: every click builds a fragment helper on the activity
 * and loads the feedback fragment by its fully qualified class name.
 */
package `in`.co.obtato.feelcom.tools.feedback

import android.view.View
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

// Comment Button Actions
class DynamicCommentButtonClicker(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val fragmentFunctions = FCFragmentFunctions(activity)
        fragmentFunctions.loadFragmentByName("in.co.obtato.feelcom.tools.feedback.FCFeedBackFragment")
    }
}
