/*
 * Static helper that stores the supplied BoardDetailPresenter in the activity's
 * boardDetailPresenter field, overwriting any earlier one with no checks.
 */
package com.torreren.android.ui.boards.activity.view;

import com.torreren.android.ui.boards.detail.presenter.BoardDetailPresenter;

public final class BoardDetailActivityInjector {
    public static void injectPresenter(BoardDetailActivity activity, BoardDetailPresenter presenter) {
        activity.boardDetailPresenter = presenter;
    }
}
