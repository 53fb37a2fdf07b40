/*
 * Wraps Google sign-in and Firebase auth for MainActivity, keeping the Google client on the
 * activity. signInGoogle must run before logout or revokeAccess, because both dereference that
 * client with !!. login records which fragment to return to and opens the login screen. That
 * screen's result reaches firebaseAuthWithGoogle, which trades the Google ID token for a Firebase
 * session and then loads the recorded fragment.
 */
package `in`.co.obtato.feelcom.tools.googlelogin

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import `in`.co.obtato.application.R
import `in`.co.obtato.feelcom.mainframe.FCMainData
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

class FCGoogleAuthenticationFunctions(private val activity: MainActivity) {

    internal fun signInGoogle() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // Replaces any earlier client; the ID token requested above is what firebaseAuthWithGoogle
        // later exchanges for a Firebase credential.
        activity.mGoogleSignInClient = GoogleSignIn.getClient(activity, gso)
    }

    private fun signOutGoogle() {
        activity.mGoogleSignInClient!!.signOut()
                .addOnCompleteListener(activity) {}
    }

    internal fun logout() {
        // Firebase is signed out before Google; the menu is then invalidated so it redraws for the
        // logged-out state.
        FirebaseAuth.getInstance().signOut()
        signOutGoogle()
        activity.invalidateOptionsMenu()
        activity.fctoast("Logged Out")
        FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.application.PulleyCalculatorFragment")
    }

    internal fun login() {
        // Only a missing Firebase user opens the login screen; the afterLoginFragment stored here
        // is what firebaseAuthWithGoogle loads on success.
        if (FirebaseAuth.getInstance().currentUser == null){
            FCMainData.afterLoginFragment = "in.co.obtato.application.PulleyCalculatorFragment"
            FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.tools.googlelogin.FCGoogleLoginFragment")
        } else {
            activity.fctoast("Already Logged In")
        }
    }

    internal fun revokeAccess() {
        activity.mGoogleSignInClient!!.revokeAccess()
                .addOnCompleteListener(activity) {}
    }

    internal fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        // The access token is passed as null, so only the account's ID token is used.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(activity) { task ->
                    if (task.isSuccessful) {
                        activity.fctoast("Logged In With Google.")
                        activity.invalidateOptionsMenu()
                        FCFragmentFunctions(activity).loadFragmentByName(FCMainData.afterLoginFragment)
                    } else {
                        activity.fctoast("Account with this Email ID already exist.")
                        FirebaseAuth.getInstance().signOut()
                        activity.invalidateOptionsMenu()
                    }
                }
    }
}
