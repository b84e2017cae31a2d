package com.torreren.android.cards.adapter;

import com.torreren.android.cards.presenter.CardsPresenter;

public final class CardsPresenterInjector {
  /**
   * Writes the presenter straight into the fragment's field; call before the fragment uses it.
   */
  public static void setPresenter(CardsFragment instance, CardsPresenter presenter) {
    instance.cardsFragmentPresenter = presenter;
  }
}
