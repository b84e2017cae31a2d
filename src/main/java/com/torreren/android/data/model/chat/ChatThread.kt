/*
 * Mutable summary of one chat conversation. The empty constructor leaves every field null except
 * requestType, which starts as an empty string, and the second constructor sets all six fields.
 */
package com.torreren.android.data.model.chat

class ChatThread {
     /**
      * requestType has no initializer, so both constructors must assign it.
      */
     var requestType: String?
     var lastMessage: String? = null
     var lastSender: String? = null
     var messageTime: Long? = null
     var date: String? = null

     var friendId: String? = null
    constructor() {
        requestType = ""

    }

    /**
     * The parameter order differs from the field order: requestType comes fifth here.
     */
    constructor(lastMessage: String?, lastSender: String?, messageTime: Long?, date: String?, requestType: String?,
                friendId: String?){
        this.lastMessage = lastMessage
        this.lastSender = lastSender
        this.messageTime = messageTime
        this.date = date
        this.requestType = requestType
        this.friendId = friendId
    }
}
