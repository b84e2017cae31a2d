/*
 * Dagger module that builds a new PhotoUploadPresenter for each injection, handing it the app
 * store, a disposable container and the schedulers used to move work between threads.
 */
package com.torreren.android.injection.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.photo.upload.PhotoUploadPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class EditProfileModule {
    @Provides
    fun provideEditProfilePresenter(
        dataManager: AppStore,
        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): PhotoUploadPresenter =
        PhotoUploadPresenter(dataManager, compositeDisposable, schedulerProvider)
}
