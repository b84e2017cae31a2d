package com.torreren.android.ui.chats.messages.view;

import com.torreren.android.mvp.chats.messages.presenter.ChatPresenter;

public final class ChatActivityInjector {
    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(ChatActivity activity, ChatPresenter presenter) {
        activity.presenter = presenter;
    }
}
