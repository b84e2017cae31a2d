/*
 * Dagger module with an unscoped provider, so each injection of HomePresenter gets a new instance
 * built from the store, disposable container and scheduler provider in the graph.
 */
package com.torreren.android.main.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.main.presenter.HomePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class HomeModule {

    @Provides
    fun provideHomePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): HomePresenter {
        return HomePresenter(dataManager, compositeDisposable, schedulerProvider)
    }

}
