/*
 * Sets a UserLooksFragment's looksPresenter field; the component's attachView calls it.
 */
package com.torreren.android.feed.holder;

import com.torreren.android.photos.presenter.PhotoPresenter;

public final class FeedViewInjector {
  public static void injectPresenter(UserLooksFragment instance, PhotoPresenter presenter) {
    instance.looksPresenter = presenter;
  }
}
