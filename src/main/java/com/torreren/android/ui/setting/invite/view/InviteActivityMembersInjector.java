/*
 * Stores an already built InvitePresenter in the activity's invitePresenter field, replacing any
 * earlier value, null included.
 */
package com.torreren.android.ui.setting.invite.view;

import com.torreren.android.ui.setting.invite.presenter.InvitePresenter;

public final class InviteActivityMembersInjector {
  public static void injectPresenter(InviteActivity instance, InvitePresenter invitePresenter) {
    instance.invitePresenter = invitePresenter;
  }
}
