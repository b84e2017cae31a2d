package com.torreren.android.ui.blogs.blogdetail.view;

import com.torreren.android.mvp.blogs.blogdetail.presenter.BlogDetailPresenter;

public final class BlogDetailActivityInjector {

    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(BlogDetailActivity activity, BlogDetailPresenter presenter) {
        activity.presenter = presenter;
    }
}
