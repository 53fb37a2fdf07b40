/*
 * Builds a bar like the share and comment bar, with a third notes button. Each click creates a new
 * clicker object and passes it the clicked view, so no clicker is kept between clicks. The notes
 * clicker gets the web view title and the local page from FCHtmlData.
 */
package `in`.co.obtato.feelcom.fcviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.html.FCHtmlData
import `in`.co.obtato.feelcom.html.NotesButtonClicker
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.tools.feedback.CommentButtonClicker
import `in`.co.obtato.feelcom.tools.share.ShareButtonClicker

class FCViewShareCommentNotesBar(context:Context, attrs: AttributeSet): LinearLayout(context, attrs){

    init{
        //Declare activity
        val activity = context as MainActivity

        //Inflate xml
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated layout is child 0 of this bar.
        li.inflate(R.layout.fcview_share_comment_notes_bar, this, true)

        //Get Top bar elements
        val includedLayout: View = getChildAt(0)
        val linearLayout: LinearLayout = includedLayout as LinearLayout
        // Child indices 0, 1 and 2 must be the share, comment and notes buttons, in that order, or
        // the casts throw.
        val shareButton: Button = linearLayout.getChildAt(0) as Button
        val commentButton: Button = linearLayout.getChildAt(1) as Button
        val notesButton: Button = linearLayout.getChildAt(2) as Button

        //Initialize button click actions
        shareButton.setOnClickListener{
            ShareButtonClicker(activity).onClick(it)
        }
        commentButton.setOnClickListener{
            CommentButtonClicker(activity).onClick(it)
        }

        notesButton.setOnClickListener{
            // FCHtmlData is read when the button is clicked, not when the bar is built, so the
            // clicker gets the values stored at click time.
            NotesButtonClicker(activity, FCHtmlData.webviewTitle, FCHtmlData.localWebPage).onClick(it)
        }
    }
}
