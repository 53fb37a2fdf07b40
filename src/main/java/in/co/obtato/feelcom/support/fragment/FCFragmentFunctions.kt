/*
 * Replaces the main container with a fragment built by reflection from a class name. Before that
 * it shows the toolbar and, outside the pro version, the ad view. The new fragment gets an empty
 * argument bundle, slide animations for entering and popping, and a back-stack entry, so Back
 * returns to the previous fragment.
 */
package `in`.co.obtato.feelcom.support.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.FreePaid
import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCFragmentFunctions(private val activity: MainActivity) {

    fun loadFragmentByName(classname: String) {
        var fragmentTransaction: FragmentTransaction?
        try {

            // These visibility changes happen before the lookup, so they stay in place even if
            // loading fails.
            activity.toolbar.visibility = View.VISIBLE
            if (!FreePaid.proVersion) {
                activity.adView.visibility = View.VISIBLE
            }
            // The class must exist and have an accessible no-arg constructor, or an exception goes
            // to the catch below.
            val c = Class.forName(classname)
            val f = c.newInstance()
            val args = Bundle()
            // setArguments is found by reflection and called with an empty Bundle.
            val setarg = c.getMethod("setArguments", Bundle::class.java)
            setarg.invoke(f, args)
            fragmentTransaction = activity.supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit)
            // If the class is not a Fragment, the cast throws and the catch below handles it.
            fragmentTransaction.replace(R.id.container, f as Fragment, null)
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()

        } catch (e: Exception) {
            // Any failure, from class lookup through commit, is shown as a toast of its message.
            activity.fctoast(e.message!!)
        }

    }
}
