/*
 * Stores a ContentEditPresenter in a TrendingBlogsFragment by assigning its trendingBlogsPresenter
 * field directly, with no checks.
 */
package com.torreren.android.blogs.trending;

import com.torreren.android.presenter.editcontent.ContentEditPresenter;

public final class ListPresenterInjector {

  public static void setPresenter(TrendingBlogsFragment instance, ContentEditPresenter presenter) {
    instance.trendingBlogsPresenter = presenter;
  }
}
