package com.torreren.android.ui.chats.messages.view;

import com.torreren.android.notify.NotificationPresenter;

public final class ChatActivityInjector {
    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(ChatActivity activity, NotificationPresenter presenter) {
        activity.presenter = presenter;
    }
}
