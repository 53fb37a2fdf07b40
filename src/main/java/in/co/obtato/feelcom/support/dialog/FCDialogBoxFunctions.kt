/*
 * Dialog helpers tied to one MainActivity: themed alerts with a no-op OK button, an error path
 * that also logs, a progress dialog, and a pro-upgrade prompt. The progress dialog is created
 * lazily and kept in a field, so showProgressDialog and hideProgressDialog pair up only when both
 * are called on the same instance. Hiding also clears the back-press lock in FCMainData.
 */
package `in`.co.obtato.feelcom.support.dialog

import android.app.ProgressDialog
import android.util.Log
import androidx.appcompat.app.AlertDialog
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.tools.freepaid.FCFreePaidFunctions

class FCDialogBoxFunctions(private val activity: MainActivity) {
    /**
     * Created on the first showProgressDialog and reused after that; hideProgressDialog only hides
     * it and never dismisses it.
     */
    var mProgressDialog: ProgressDialog? = null

    fun alert(message: String) {
        val alertdialog = AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).create()
        alertdialog.setTitle("Message")
        alertdialog.setMessage(message)
        alertdialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK") { _, _ ->
        }
        // The animation style is written into the window's live attributes object before show, so
        // it applies to this dialog.
        val window = alertdialog.window!!
        val wlp = window.attributes
        wlp.windowAnimations = R.style.AlertDialogAnimationStyle
        alertdialog.show()
    }


    fun complain(message: String) {
        Log.e("ERROR : ", message)
        // The raw message is logged, then shown with an Error: prefix through the same alert.
        alert("Error: $message")
    }

    fun showProgressDialog(message: String) {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(activity)
            mProgressDialog!!.isIndeterminate = true
        }
        // The message is set on every call, so a second call while the dialog is showing just
        // changes its text.
        mProgressDialog!!.setMessage(message)
        mProgressDialog!!.show()
    }

    fun hideProgressDialog() {
        // The back-press lock is released even when no progress dialog exists or it is not
        // showing.
        FCMainData.backPressLocked = false
        if (mProgressDialog != null) {
            if (mProgressDialog!!.isShowing) {
                mProgressDialog!!.hide()
            }
        }
    }
    fun showProAlertDialog() {
        val builder = AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
        // Not cancelable, so the user must pick a button; Buy Pro hands off to a new
        // FCFreePaidFunctions for this activity.
        builder.setMessage("This feature is available only in Pro Version. ")
                .setTitle("Pro Feature")
                .setIcon(R.drawable.pro_version_icon)
                .setCancelable(false)
                .setPositiveButton("Buy Pro") { _, _ ->
                    FCFreePaidFunctions(activity).buyPro()
                }
                .setNegativeButton("Cancel") { dialog, _ ->
                    dialog.cancel()
                }
        val alert = builder.create()
        alert.show()
    }
}
