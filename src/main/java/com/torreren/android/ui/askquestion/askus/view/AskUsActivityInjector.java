/*
 * Static helper that writes the supplied AskUsPresenter into the activity's presenter field,
 * overwriting whatever was there.
 */
package com.torreren.android.ui.askquestion.askus.view;

import com.torreren.android.ui.askquestion.askus.presenter.AskUsPresenter;

public final class AskUsActivityInjector {
    public static void injectPresenter(AskUsActivity activity, AskUsPresenter presenter) {
        activity.presenter = presenter;
    }
}
