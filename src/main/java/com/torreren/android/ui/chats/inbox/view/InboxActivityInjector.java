package com.torreren.android.ui.chats.inbox.view;

import com.torreren.android.mvp.inbox.presenter.InboxPresenter;

public final class InboxActivityInjector {
    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(InboxActivity activity, InboxPresenter presenter) {
        activity.presenter = presenter;
    }
}
