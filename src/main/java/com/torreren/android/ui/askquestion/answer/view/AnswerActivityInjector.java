/*
 * Static helper that writes the given AnswerPresenter into the activity's presenter field, with no
 * null check.
 */
package com.torreren.android.ui.askquestion.answer.view;

import com.torreren.android.answer.presenter.AnswerPresenter;

public final class AnswerActivityInjector {
    public static void injectPresenter(AnswerActivity activity, AnswerPresenter presenter) {
        activity.presenter = presenter;
    }
}
