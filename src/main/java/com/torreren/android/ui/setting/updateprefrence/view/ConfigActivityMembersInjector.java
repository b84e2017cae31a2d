/*
 * Stores a ConfigUpdatePresenter in ConfigActivity's presenter field; DaggerConfigComponent calls
 * it with a new presenter on each injection.
 */
package com.torreren.android.ui.setting.updateprefrence.view;

import com.torreren.android.ui.setting.configupdate.presenter.ConfigUpdatePresenter;

public final class ConfigActivityMembersInjector {
  public static void injectPresenter(ConfigActivity instance, ConfigUpdatePresenter presenter) {
    instance.presenter = presenter;
  }
}
