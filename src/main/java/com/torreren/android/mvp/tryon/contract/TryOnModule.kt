/*
 * Dagger module that builds a TryOnPresenter from the store, disposable container and scheduler
 * provider in the graph; the unscoped @Provides method returns a new presenter each time it is
 * requested.
 */
package com.torreren.android.mvp.tryon.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.mvp.tryon.presenter.TryOnPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
/* Provide presenter for the view to use. */
class TryOnModule {

    @Provides
    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): TryOnPresenter =
        TryOnPresenter(dataManager, compositeDisposable, schedulerProvider)
}
