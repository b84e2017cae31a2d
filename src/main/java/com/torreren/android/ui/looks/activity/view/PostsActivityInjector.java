package com.torreren.android.ui.looks.activity.view;

import com.torreren.android.posts.presenter.PostsPresenter;

public final class PostsActivityInjector {
    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(PostsActivity activity, PostsPresenter presenter) {
        activity.postsPresenter = presenter;
    }
}
