/*
 * Builds a custom bar, created from XML through the (Context, AttributeSet) constructor, that
 * inflates a share and comment layout into itself. Share sends the app's current deep link, and
 * comment opens the feedback fragment. The context must be a MainActivity, or the cast in init
 * throws.
 */
package `in`.co.obtato.feelcom.fcviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions
import `in`.co.obtato.feelcom.tools.share.FCShareFunctions

class FCViewShareCommentBar(context:Context, attrs:AttributeSet): LinearLayout(context, attrs){
    init{
        //Declare activity
        val activity: MainActivity = context as MainActivity

        //Inflate xml
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot set to true, the inflated root becomes child 0 of this bar, which
        // getChildAt(0) below depends on.
        li.inflate(R.layout.share_comment_bar, this, true)

        //Get Top bar elements
        val includedLayout: View = getChildAt(0)
        val linearLayout: LinearLayout = includedLayout as LinearLayout
        // The buttons are found by position, so reordering the layout's children breaks these
        // casts or swaps the actions.
        val shareButton: Button = linearLayout.getChildAt(0) as Button
        val commentButton: Button = linearLayout.getChildAt(1) as Button

        //Initialize button click actions
        shareButton.setOnClickListener{
            //Launch share dialog with deep-link for this app
            FCShareFunctions(activity).shareCurrentDeepLink()
        }
        commentButton.setOnClickListener{
            //Open comment fragment
            FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.tools.feedback.FCFeedBackFragment")
        }
    }
}
