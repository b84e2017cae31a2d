package com.torreren.android.ui.search.topitems.view;

import com.torreren.android.features.search.topitems.presenter.TopItemsPresenter;

public final class TopItemsActivityMembersInjector {
  /**
   * Plain assignment; whichever presenter is injected last is kept.
   */
  public static void injectPresenter(TopItemsActivity instance, TopItemsPresenter presenter) {
    instance.presenter = presenter;
  }
}
