/*
 * Mutable chat message holder. The empty constructor leaves text, type and sender null, the time
 * at 0 and the message unseen, while the second constructor sets all five fields.
 */
package com.torreren.android.data.model.chat

class ChatMessage {
    var message: String? = null
    var type: String? = null
    var messageTime: Long = 0L
    var isSeen: Boolean = false
    var from:String? = null

    constructor()

    constructor(message: String?, type: String?, messageTime: Long, isSeen: Boolean, from:String?) {

        this.message = message
        this.type = type
        this.messageTime = messageTime
        this.isSeen = isSeen
        this.from = from
    }
}
