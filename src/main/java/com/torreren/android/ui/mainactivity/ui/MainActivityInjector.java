package com.torreren.android.ui.mainactivity.ui;

import com.torreren.android.main.presenter.HomePresenter;

public final class MainActivityInjector {

    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(MainActivity activity, HomePresenter presenter) {
        activity.mainPresenter = presenter;
    }
}
