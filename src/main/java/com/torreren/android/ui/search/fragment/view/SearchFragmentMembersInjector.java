/*
 * Sets a SearchFragment's searchPresenter field to the given ExplorePresenter, with no null check.
 */
package com.torreren.android.ui.search.fragment.view;

import com.torreren.android.explore.presenter.ExplorePresenter;

public final class SearchFragmentMembersInjector {
  public static void injectPresenter(SearchFragment instance, ExplorePresenter presenter) {
    instance.searchPresenter = presenter;
  }
}
