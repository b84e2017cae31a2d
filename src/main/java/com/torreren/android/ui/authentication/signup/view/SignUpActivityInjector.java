/*
 * Static helper that stores the supplied SignUpPresenter in the activity's signUpPresenter field,
 * with no validation.
 */
package com.torreren.android.ui.authentication.signup.view;

import com.torreren.android.signup.presenter.SignUpPresenter;

public final class SignUpActivityInjector {
    public static void injectPresenter(SignUpActivity activity, SignUpPresenter presenter) {
        activity.signUpPresenter = presenter;
    }
}
