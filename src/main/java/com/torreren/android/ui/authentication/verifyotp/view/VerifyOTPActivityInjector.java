package com.torreren.android.ui.authentication.verifyotp.view;

import com.torreren.android.mvp.authentication.verifyotp.presenter.VerifyOTPPresenter;

public final class VerifyOTPActivityInjector {
    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(VerifyOTPActivity activity, VerifyOTPPresenter presenter) {
        activity.presenter = presenter;
    }
}
