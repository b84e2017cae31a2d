/*
 * Dagger module that builds a new HomeDataPresenter for each injection from the app store, a
 * disposable container and a scheduler provider.
 */
package com.torreren.android.injection.sync

import com.torreren.android.sync.presenter.HomeDataPresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class SyncModule {

    @Provides
    fun provideSyncPresenter(
        dataManager: AppStore,
        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): HomeDataPresenter =
        HomeDataPresenter(dataManager, compositeDisposable, schedulerProvider)
}
