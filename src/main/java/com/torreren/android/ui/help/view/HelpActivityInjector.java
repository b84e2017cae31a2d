package com.torreren.android.ui.help.view;

import com.torreren.android.auth.presenter.AuthPresenter;

public final class HelpActivityInjector {

    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(HelpActivity activity, AuthPresenter presenter) {
        activity.helpPresenter = presenter;
    }
}
