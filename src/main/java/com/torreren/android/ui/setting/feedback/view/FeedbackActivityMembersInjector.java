/*
 * Stores an already built FeedbackPresenter in the activity's feedbackPresenter field, replacing
 * any earlier value, null included.
 */
package com.torreren.android.ui.setting.feedback.view;

import com.torreren.android.ui.setting.feedback.presenter.FeedbackPresenter;

public final class FeedbackActivityMembersInjector {
  public static void injectPresenter(FeedbackActivity instance, FeedbackPresenter presenter) {
    instance.feedbackPresenter = presenter;
  }
}
