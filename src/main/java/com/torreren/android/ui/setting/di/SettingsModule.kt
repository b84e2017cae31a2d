/*
 * Tells Dagger how to build SettingsPresenter from the store, disposable container and scheduler
 * provider that the parent graph supplies.
 */
package com.torreren.android.ui.setting.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.setting.presenter.SettingsPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class SettingsModule {
    /**
     * Unscoped, so each injection gets a new presenter.
     */
    @Provides
    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): SettingsPresenter {
        return SettingsPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
