/*
 * Mutable profile record for a chat user. The no-argument constructor leaves every field null
 * except createdAt, which starts at 0, and the full constructor sets all eleven fields.
 */
package com.torreren.android.data.model.chat

class ChatUser {
    var userId: String? = null

    var userName: String? = null

    var searchName: String? = null
    var userMobile: String? = null
    var userEmail: String? = null
    var userStatus: String? = null
    var userPic: String? = null
    var createdAt: Long? = 0L
    var deviceToken: String? = null
    var device: String? = null
    var activeNow: Long? = null

    constructor()

    /**
     * The parameter order differs from the field order: createdAt comes sixth, before userStatus.
     * Positional callers must follow this parameter list rather than the declarations above.
     */
    constructor(userId: String?, userName: String?, searchName: String?, userMobile: String?, userEmail: String?, createdAt: Long?, userStatus: String?, userPic: String?, deviceToken: String?, device: String?, activeNow: Long?) {

        this.userId = userId
        this.userName = userName
        this.searchName = searchName
        this.userMobile = userMobile
        this.userEmail = userEmail
        this.createdAt = createdAt
        this.userStatus = userStatus
        this.userPic = userPic
        this.deviceToken = deviceToken
        this.device = device
        this.activeNow = activeNow
    }
}
