/*
 * Hands a BlogsPresenter to a BlogsFragment by writing it straight into the fragment's
 * blogsFragmentPresenter field.
 */
package com.torreren.android.blogs.list;

import com.torreren.android.ui.boards.pages.presenter.BlogsPresenter;

public final class PagesPresenterInjector {

  public static void setPresenter(BlogsFragment instance, BlogsPresenter presenter) {
    instance.blogsFragmentPresenter = presenter;
  }
}
