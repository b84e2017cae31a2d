/*
 * Dagger module that builds a ConfigPresenter from the injected AppStore, CompositeDisposable and
 * SchedulerProvider. It has no scope annotation, so Dagger builds a new presenter for each
 * request.
 */
package com.torreren.android.config.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.config.presenter.ConfigPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class ConfigPresenterModule {
    @Provides
    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): ConfigPresenter {
        return ConfigPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
