package com.torreren.android.ui.chats.common.view;

import com.torreren.android.mvp.chat.bottom.presenter.ChatBottomPresenter;

public final class ChatBottomFragmentInjector {
    /**
     * Writes the presenter straight into the field; call before the fragment uses it.
     */
    public static void injectPresenter(ChatBottomFragment fragment, ChatBottomPresenter presenter) {
        fragment.chatBottomPresenter = presenter;
    }
}
