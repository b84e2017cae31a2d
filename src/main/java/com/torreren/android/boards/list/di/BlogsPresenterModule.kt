package com.torreren.android.boards.list.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.presenter.editcontent.ContentEditPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

/**
 * Dagger module that provides the trending blogs presenter.
 */
@Module
class BlogsPresenterModule {
    /**
     * In order to construct a [ContentEditPresenter] we need to provide an [AppStore], [CompositeDisposable]
     * and [SchedulerProvider] object.
     * The @Provides annotation lets Dagger know that this method provides dependencies for
     * the given module.
     */
    @Provides
    fun providePresenter(dataManager: AppStore,
                              compositeDisposable: CompositeDisposable,
                              schedulerProvider: SchedulerProvider): ContentEditPresenter {
        // This method has no scope annotation, so Dagger calls it for every injection and each
        // request gets a new presenter.
        return ContentEditPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
