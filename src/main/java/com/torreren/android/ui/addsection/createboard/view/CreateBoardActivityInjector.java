/*
 * Static helper that stores the given CreateBoardPresenter in the activity's createBoardPresenter
 * field, replacing any earlier value without checks.
 */
package com.torreren.android.ui.addsection.createboard.view;

import com.torreren.android.ui.addsection.createboard.presenter.CreateBoardPresenter;

public final class CreateBoardActivityInjector {
    public static void injectPresenter(CreateBoardActivity activity, CreateBoardPresenter presenter) {
        activity.createBoardPresenter = presenter;
    }
}
