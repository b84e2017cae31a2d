package com.torreren.android.notify

import com.torreren.android.ui.base.MvpView
import java.io.File

/**
 * What a conversation screen asks of its presenter (NotificationPresenter): the user, the chat
 * open now, the pending-message list and image upload.
 */
interface ChatOperator<V : MvpView> {

    fun getUserId(): String

    /** The user whose chat is open ("" when none). */
    fun getActiveUser(): String

    fun setActiveUser(activeUser: String)

    /** true while a chat is open, so its messages raise no notification. */
    fun setNotificationsEnabled(isMute: Boolean)

    /** The user's messages were seen: drop them from the pending list. */
    fun clearPendingMessage(messageReceiverID: String)

    fun uploadImage(fileName: String, type: String, file: File)
}
