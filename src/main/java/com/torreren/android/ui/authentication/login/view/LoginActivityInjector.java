package com.torreren.android.ui.authentication.login.view;

import com.torreren.android.ui.authentication.login.presenter.LoginPresenter;

public final class LoginActivityInjector {

    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(LoginActivity activity, LoginPresenter presenter) {
        activity.presenter = presenter;
    }
}
