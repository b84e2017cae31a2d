/*
 * Stores an already built SettingsPresenter in the activity's presenter field, replacing any
 * earlier value, null included.
 */
package com.torreren.android.ui.setting.settingpage.view;

import com.torreren.android.ui.setting.presenter.SettingsPresenter;

public final class SettingsActivityMembersInjector {
  public static void injectPresenter(SettingsActivity instance, SettingsPresenter presenter) {
    instance.presenter = presenter;
  }
}
