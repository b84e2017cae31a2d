/*
 * Dagger module that builds an EditPhotoPresenter from the injected AppStore, CompositeDisposable
 * and SchedulerProvider; because it has no scope, each injection gets a new presenter.
 */
package com.torreren.android.ui.photos.activity.editphoto.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.photos.activity.presenter.EditPhotoPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class EditPhotoModule {

    @Provides
    fun providePresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable, schedulerProvider: SchedulerProvider): EditPhotoPresenter {
        return EditPhotoPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
