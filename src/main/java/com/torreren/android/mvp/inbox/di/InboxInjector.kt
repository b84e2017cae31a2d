package com.torreren.android.mvp.inbox.di

import com.torreren.android.ui.chats.inbox.view.InboxActivity

/**
 * Exposes member injection for InboxActivity's dependencies.
 */
interface InboxInjector {

    /* Inject the given activity. */
    fun inject(activity: InboxActivity)
}
