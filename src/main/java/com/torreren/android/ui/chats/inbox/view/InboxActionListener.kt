package com.torreren.android.ui.chats.inbox.view

/**
 * What a conversation row of the inbox (InboxAdapter) asks InboxActivity to do. userID is the
 * other user's key under chats/users.
 */
interface InboxActionListener {

    fun openChat(userID: String, userName: String)

    /** A chat request received: the preview sheet that accepts it. */
    fun acceptRequest(userID: String, userName: String, userThumbPhoto: String)

    fun declineRequest(userID: String)

    fun reportUser(userID: String, userName: String, userThumbPhoto: String)

    fun blockUser(userID: String)
}
