package com.torreren.android.ui.chats.search.view;

import com.torreren.android.ui.chats.search.presenter.SearchUserPresenter;

public final class SearchUserActivityInjector {

    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(SearchUserActivity activity, SearchUserPresenter presenter) {
        activity.presenter = presenter;
    }
}
