/*
 * Fixed chat labels and the realtime database path where chat messages are read and written.
 */
package `in`.co.obtato.feelcom.tools.chat

object FCChatData {
    const val chatMenuName: String = "Pulley Chat"
    const val chatViewTitle: String = "Pulley Chat"
    const val chatFirebaseReference: String = "Pulley Calculator/QuickChat"
}
