/*
 * Login screen that hides the activity's ad view and launches the sign-in intent from the
 * activity's Google client. The returned intent is parsed into a sign-in result. On success the
 * account goes to the activity's googleSignIn.firebaseAuthWithGoogle; on failure a toast is shown.
 */
package `in`.co.obtato.feelcom.tools.googlelogin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.common.SignInButton
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity

class FCGoogleLoginFragment : Fragment() {
    internal lateinit var fragmentView: View
    internal lateinit var activity: MainActivity

    private lateinit var loginOptionsLayout: LinearLayout
    private lateinit var googleLoginButton: SignInButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.google_login_layout, container, false)
        activity = getActivity() as MainActivity
        // Records the calculator fragment's class name as this screen's parent in shared
        // FCMainData.
        FCMainData.parentFragmentClass = "in.co.obtato.application.PulleyCalculatorFragment"

        loginOptionsLayout = fragmentView.findViewById(R.id.login_options_view)
        googleLoginButton = fragmentView.findViewById(R.id.google_login_button)
        googleLoginButton.setSize(SignInButton.SIZE_STANDARD)
        activity.adView.visibility = View.GONE

        googleLoginButton.setOnClickListener(GoogleLoginButtonClicker())
        return fragmentView
    }

    private inner class GoogleLoginButtonClicker : View.OnClickListener {
        override fun onClick(v: View) {
            // The client is built by signInGoogle; if that never ran, this intent is null.
            val signInIntent = activity.mGoogleSignInClient?.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null data intent is skipped entirely, so neither a toast nor a sign-in follows.
        // resultCode is not checked either; the outcome is read only from the intent.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data)
            val task = Auth.GoogleSignInApi.getSignInResultFromIntent(data)!!
            if (task.isSuccess) {
                val userAccount = task.signInAccount
                activity.googleSignIn.firebaseAuthWithGoogle(userAccount!!)
            } else {
                activity.fctoast("Login Error Occured.")
            }
        }
    }

    companion object {
        /**
         * Request code sent with the sign-in intent; onActivityResult does not check it.
         */
        private const val RC_SIGN_IN = 9001
    }
}
