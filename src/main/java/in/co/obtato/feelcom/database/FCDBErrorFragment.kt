/*
 * Shows a database error screen with a looping animation and three buttons: feedback, rate the
 * app, and exit. When the view is created it writes shared navigation state in FCMainData, setting
 * the pulley calculator fragment as the parent and this class as the current fragment, and it
 * marks the stored title with a "DB Error:" prefix. It also hides the activity's ad view.
 */
package `in`.co.obtato.feelcom.database

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.Fragment

import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions
import `in`.co.obtato.feelcom.tools.rate.FCRateFunctions

class FCDBErrorFragment:Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.database_error_layout, container, false)

        // Throws if the fragment is not attached to a MainActivity, because the cast has no null
        // or type check.
        val mainActivity = activity as MainActivity

        //Set default landing fragment
        FCMainData.parentFragmentClass = "in.co.obtato.application.PulleyCalculatorFragment"

        //Set name of this fragment as current active fragment
        FCMainData.currentFragmentClass = this@FCDBErrorFragment.javaClass.canonicalName!!

        //Set title
        mainActivity.toolbar.title = "Database Error"

        val feedbackButton: Button = rootView.findViewById(R.id.feedbackButton)

        val locateAppButton: Button = rootView.findViewById(R.id.locateAppButton)

        val exitButton: Button = rootView.findViewById(R.id.exitButton)

        val databaseErrorAnimationView = rootView.findViewById<ImageView>(R.id.databaseErrorAnimationView)
        // The cast throws unless the layout gives this ImageView an animation-list background, and
        // start() then runs its frames.
        val animationDrawable: AnimationDrawable = databaseErrorAnimationView.background as AnimationDrawable
        animationDrawable.start()

        // The title is prefixed once; a view made again keeps it as it is.
        if (!FCMainData.currentTitle.startsWith("DB Error:"))
            // For example, "Home" becomes "DB Error:Home", and a second call sees the prefix and
            // leaves it unchanged.
            FCMainData.currentTitle = "DB Error:" + FCMainData.currentTitle

        //Hide ad
        mainActivity.adView.visibility = View.GONE

        feedbackButton.setOnClickListener{
            //Open Feedback fragment
            FCFragmentFunctions(mainActivity).loadFragmentByName("in.co.obtato.feelcom.tools.feedback.FCFeedBackFragment")
        }

        locateAppButton.setOnClickListener{
            FCRateFunctions(mainActivity).rateThisApp()
        }

        exitButton.setOnClickListener{
            // This closes the whole activity, not only this fragment.
            mainActivity.finish()
        }
        return rootView
    }
}
