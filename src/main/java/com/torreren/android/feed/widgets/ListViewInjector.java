/*
 * Assigns a HomeFeedPresenter directly to the homePresenter field of a HomeFeedFragment.
 */
package com.torreren.android.feed.widgets;

import com.torreren.android.feed.presenter.HomeFeedPresenter;

public final class ListViewInjector {

    public static void setPresenter(HomeFeedFragment instance, HomeFeedPresenter listPresenter) {
        instance.homePresenter = listPresenter;
    }
}
