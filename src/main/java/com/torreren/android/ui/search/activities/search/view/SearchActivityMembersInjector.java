/*
 * Sets a SearchActivity's searchActivityPresenter field to the SearchPresenter passed in; nothing
 * else happens and null is not checked.
 */
package com.torreren.android.ui.search.activities.search.view;

import com.torreren.android.di.search.activities.search.presenter.SearchPresenter;

public final class SearchActivityMembersInjector {
    public static void injectPresenter(SearchActivity instance, SearchPresenter presenter) {
        instance.searchActivityPresenter = presenter;
    }
}
