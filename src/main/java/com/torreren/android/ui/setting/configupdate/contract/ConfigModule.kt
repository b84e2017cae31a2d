/*
 * Supplies ConfigUpdatePresenter to Dagger, building it from an AppStore, a CompositeDisposable
 * and a SchedulerProvider that the enclosing component must be able to provide.
 */
package com.torreren.android.ui.setting.configupdate.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.setting.configupdate.presenter.ConfigUpdatePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class ConfigModule {
    @Provides
    fun provideConfigUpdatePresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable, schedulerProvider: SchedulerProvider): ConfigUpdatePresenter {
        // Each injection gets a new presenter, because the method has no scope annotation.
        return ConfigUpdatePresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
