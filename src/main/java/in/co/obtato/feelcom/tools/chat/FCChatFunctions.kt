package `in`.co.obtato.feelcom.tools.chat

import com.google.firebase.auth.FirebaseAuth
import `in`.co.obtato.feelcom.mainframe.MainActivity
import `in`.co.obtato.feelcom.support.fragment.FCFragmentFunctions

/**
 * Fragments are loaded by class name, so these strings must match the fragment classes exactly.
 */
class FCChatFunctions(private val activity: MainActivity) {
    fun showQuickChat() {
        if (FirebaseAuth.getInstance().currentUser != null) {
            //user logged in stay on Activity and just load the chat fragment
            FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.tools.chat.FCQuickChatFragment")
        } else {
            //user logged out load the login fragment
            FCFragmentFunctions(activity).loadFragmentByName("in.co.obtato.feelcom.tools.googlelogin.FCGoogleLoginFragment")
        }
    }
}
