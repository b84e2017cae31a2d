/*
 * Static helper that writes the given MagazinePresenter into the activity's presenter field; null
 * is stored unchanged if passed.
 */
package com.torreren.android.ui.blogs.blogdetail.view;

import com.torreren.android.ui.magazine.presenter.MagazinePresenter;

public final class BlogDetailActivityInjector {

    public static void injectPresenter(BlogDetailActivity activity, MagazinePresenter presenter) {
        activity.presenter = presenter;
    }
}
