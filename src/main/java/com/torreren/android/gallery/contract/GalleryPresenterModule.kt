/*
 * Dagger module that builds a GalleryPresenter from the injected AppStore, CompositeDisposable and
 * SchedulerProvider. It has no scope annotation, so Dagger creates a new presenter each time one
 * is requested.
 */
package com.torreren.android.gallery.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.gallery.presenter.GalleryPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class GalleryPresenterModule {

    @Provides
    fun providePresenter(dataManager: AppStore,
                         compositeDisposable: io.reactivex.disposables.CompositeDisposable,
                         schedulerProvider: SchedulerProvider): GalleryPresenter {
        return GalleryPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
