package com.torreren.android.ui.charms.tryon.view;

import com.torreren.android.mvp.tryon.presenter.TryOnPresenter;

public final class TryOnActivityInjector {
    /**
     * Writes the presenter straight into the field; call before the activity uses it.
     */
    public static void injectPresenter(TryOnActivity activity, TryOnPresenter presenter) {
        activity.presenter = presenter;
    }
}
