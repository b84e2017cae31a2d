/*
 * Writes the given ProductSuggestionPresenter into a SuggestProductFragment's
 * suggestProductPresenter field. The field is assigned directly, with no null check.
 */
package com.torreren.android.suggestproduct.ui;

import com.torreren.android.suggest.presenter.ProductSuggestionPresenter;

public final class ActivityFieldInjector {
  public static void injectPresenterField(SuggestProductFragment instance,
      ProductSuggestionPresenter presenterField) {
    instance.suggestProductPresenter = presenterField;
  }
}
