/*
 * Writes a SignInPresenter straight into the authBottomPresenter field of an AuthBottomSheet;
 * AuthComponent calls it on each attachView.
 */
package com.torreren.android.authentication.bottomsheet;

import com.torreren.android.authentication.presenter.SignInPresenter;

public final class AskQuestionInjector {
  public static void injectPresenter(AuthBottomSheet instance, SignInPresenter signInPresenter) {
    instance.authBottomPresenter = signInPresenter;
  }
}
