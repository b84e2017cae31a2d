/*
 * Writes a CollectionPresenter straight into the collectionPresenter field of a
 * CollectionFragment.
 */
package com.torreren.android.collection.view;

import com.torreren.android.ui.collection.user.presenter.CollectionPresenter;

public final class PresenterInjector {

    public static void injectPresenter(CollectionFragment instance, CollectionPresenter presenter) {
        instance.collectionPresenter = presenter;
    }
}
