/*
 * Click listener that forwards each tap to the activity's googleSignIn.login, which either opens
 * the login screen or reports already logged in.
 */
package `in`.co.obtato.feelcom.tools.googlelogin

import android.view.View
import `in`.co.obtato.feelcom.mainframe.MainActivity

class LoginButtonClicker(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.googleSignIn.login()
    }
}
