/*
 * Sets an OnBoardActivity's onboardingPresenter field to the presenter passed in, with no null
 * check or other logic.
 */
package com.torreren.android.ui.onboarding.view;

import com.torreren.android.onboarding.presenter.OnBoardPresenter;

public final class OnBoardActivityMembersInjector {
    public static void injectPresenter(OnBoardActivity instance, OnBoardPresenter presenter) {
        instance.onboardingPresenter = presenter;
    }
}
