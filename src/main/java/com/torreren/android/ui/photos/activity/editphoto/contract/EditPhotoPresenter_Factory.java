/*
 * Turns a module call into an EditPhotoPresenter and rejects a null result. The static method
 * passes its three arguments to editPhotoModule.providePresenter, and checkNotNullFromProvides
 * throws NullPointerException if the module returned null; DaggerEditPhotoComponent calls it on
 * every injection.
 */
package com.torreren.android.ui.photos.activity.editphoto.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.photos.activity.presenter.EditPhotoPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EditPhotoPresenter_Factory implements Provider {
    public static EditPhotoPresenter provideEditPhotoPresenter(EditPhotoModule editPhotoModule, AppStore signUpUseCase, io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider) {
        return Preconditions
                .checkNotNullFromProvides(editPhotoModule.providePresenter(signUpUseCase, compositeDisposable, schedulerProvider));
    }

    @Override
    public EditPhotoPresenter get() {
        return null;
    }
}
