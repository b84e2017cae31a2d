package com.torreren.android.ui.photos.activity.editphoto.view;

import com.torreren.android.ui.photos.activity.presenter.EditPhotoPresenter;

public final class EditPhotoActivityMembersInjector {

    /**
     * Injects the view with the presenter.
     *
     * @param instance The activity to inject
     * @param presenter The presenter to inject
     */
    public static void injectPresenter(EditPhotoActivity instance, EditPhotoPresenter presenter) {
        // Replaces any presenter already set; null is stored as given.
        instance.editPhotoPresenter = presenter;
    }
}
