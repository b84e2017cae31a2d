/*
 * Stores a supplied DeleteAccountPresenter in a DeleteAccount instance's deletePresenter field,
 * with no null check on either argument.
 */
package com.torreren.android.ui.setting.deleteaccount.view;

import com.torreren.android.ui.setting.deleteaccount.presenter.DeleteAccountPresenter;

public final class DeleteAccountInjector {
  public static void injectPresenter(DeleteAccount instance, DeleteAccountPresenter presenter) {
    instance.deletePresenter = presenter;
  }
}
