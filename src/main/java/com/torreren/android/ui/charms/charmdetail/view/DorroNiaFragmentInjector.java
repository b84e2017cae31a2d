/*
 * Static helper that writes the given DorroNiaPresenter into the fragment's dorroNiaPresenter
 * field, replacing any previous reference unchecked.
 */
package com.torreren.android.ui.charms.charmdetail.view;

import com.torreren.android.charmdetail.presenter.DorroNiaPresenter;

public final class DorroNiaFragmentInjector {
    public static void injectPresenter(DorroNiaFragment fragment, DorroNiaPresenter presenter) {
        fragment.dorroNiaPresenter = presenter;
    }
}
