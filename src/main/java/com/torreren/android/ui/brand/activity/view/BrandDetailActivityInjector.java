/*
 * Static helper that assigns the given BrandDetailPresenter to the activity's brandDetailPresenter
 * field, without any null or state check.
 */
package com.torreren.android.ui.brand.activity.view;

import com.torreren.android.brand.detail.presenter.BrandDetailPresenter;

public final class BrandDetailActivityInjector {

    public static void injectPresenter(BrandDetailActivity activity, BrandDetailPresenter presenter) {
        activity.brandDetailPresenter = presenter;
    }
}
