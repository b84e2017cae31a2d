package com.torreren.android.ui.help.view;

import com.torreren.android.mvp.help.presenter.HelpPresenter;

public final class HelpActivityInjector {

    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(HelpActivity activity, HelpPresenter presenter) {
        activity.presenter = presenter;
    }
}
