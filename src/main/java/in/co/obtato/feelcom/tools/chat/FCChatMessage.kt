/*
 * Chat message record. The empty constructor and settable fields let Firebase build one from
 * stored data, which replaces the timestamp taken at construction.
 */
package `in`.co.obtato.feelcom.tools.chat

import java.util.Date

class FCChatMessage {
    var messageText: String = ""
    var messageUser: String = ""
    var messageTime: Long = Date().time

    constructor(messageText: String, messageUser: String) {
        this.messageText = messageText
        this.messageUser = messageUser
    }

    constructor() {}
}
