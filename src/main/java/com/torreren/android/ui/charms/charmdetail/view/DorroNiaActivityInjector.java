/*
 * Static helper that writes the given DorroNiaPresenter into the activity's dorroNiaPresenter
 * field, replacing any previous reference unchecked.
 */
package com.torreren.android.ui.charms.charmdetail.view;

import com.torreren.android.charmdetail.presenter.DorroNiaPresenter;

public final class DorroNiaActivityInjector {
    public static void injectPresenter(DorroNiaActivity activity, DorroNiaPresenter presenter) {
        activity.dorroNiaPresenter = presenter;
    }
}
