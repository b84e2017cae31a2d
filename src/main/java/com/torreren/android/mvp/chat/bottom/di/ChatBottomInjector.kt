/*
 * Declares one hook for filling a ChatBottomFragment's injected dependencies.
 */
package com.torreren.android.mvp.chat.bottom.di

import com.torreren.android.ui.chats.common.view.ChatBottomFragment

interface ChatBottomInjector {

    /* Inject the given fragment. */
    fun inject(fragment: ChatBottomFragment)
}
