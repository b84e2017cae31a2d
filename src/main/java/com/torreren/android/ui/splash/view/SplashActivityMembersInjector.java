/*
 * Stores an already built SplashPresenter in the activity's splashActivityPresenter field,
 * replacing any earlier value.
 */
package com.torreren.android.ui.splash.view;

import com.torreren.android.splash.presenter.SplashPresenter;

public final class SplashActivityMembersInjector {
  public static void injectPresenter(SplashActivity instance, SplashPresenter presenter) {
    instance.splashActivityPresenter = presenter;
  }
}
