/*
 * Declares one hook for filling a ChatActivity's injected dependencies.
 */
package com.torreren.android.mvp.chat.messages.contract

import com.torreren.android.ui.chats.messages.view.ChatActivity

interface ChatInjector {

    /* Inject the given activity. */
    fun inject(activity: ChatActivity)
}
