/*
 * Static helper that assigns the given MobileAuthPresenter to the activity's loginPresenter field;
 * a null argument is stored as is.
 */
package com.torreren.android.ui.authentication.login.view;

import com.torreren.android.auth.mobile.presenter.MobileAuthPresenter;

public final class LoginActivityInjector {

    public static void injectPresenter(LoginActivity activity, MobileAuthPresenter presenter) {
        activity.loginPresenter = presenter;
    }
}
