/*
 * Sets a TopItemsActivity's presenter field to the given ExplorePresenter, with no null check.
 */
package com.torreren.android.ui.search.topitems.view;

import com.torreren.android.ui.explore.ExplorePresenter;

public final class TopItemsActivityMembersInjector {
  public static void injectPresenter(TopItemsActivity instance, ExplorePresenter presenter) {
    instance.presenter = presenter;
  }
}
