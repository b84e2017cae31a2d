/*
 * Static helper that assigns a LoginPresenter to the activity's verifyPresenter field, replacing
 * any previous value without checks.
 */
package com.torreren.android.ui.authentication.verifyotp.view;

import com.torreren.android.ui.authentication.login.presenter.LoginPresenter;

public final class VerifyOTPActivityInjector {
    public static void injectPresenter(VerifyOTPActivity activity, LoginPresenter presenter) {
        activity.verifyPresenter = presenter;
    }
}
