/*
 * Click listener that hands every tap to FCChatFunctions, which picks chat or login.
 */
package `in`.co.obtato.feelcom.tools.chat

import android.view.View
import `in`.co.obtato.feelcom.mainframe.MainActivity

class ChatButtonClicker(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        FCChatFunctions(activity).showQuickChat()
    }
}
