/*
 * Stores an UpdateProfilePresenter in UpdateUserActivity's presenter field, overwriting any
 * earlier value, null included.
 */
package com.torreren.android.ui.setting.updateuserprofile.view;

import com.torreren.android.ui.setting.updateprofile.presenter.UpdateProfilePresenter;

public final class UpdateUserActivityMembersInjector {
  public static void injectPresenter(
      UpdateUserActivity instance, UpdateProfilePresenter presenter) {
    instance.presenter = presenter;
  }
}
