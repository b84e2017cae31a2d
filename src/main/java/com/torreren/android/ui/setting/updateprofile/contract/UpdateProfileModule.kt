/*
 * Dagger module that builds an UpdateProfilePresenter from an AppStore, a CompositeDisposable and
 * a SchedulerProvider supplied by the component. Because the provider has no scope annotation,
 * each injection gets a new presenter.
 */
package com.torreren.android.ui.setting.updateprofile.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.setting.updateprofile.presenter.UpdateProfilePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class UpdateProfileModule {

    @Provides
    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): UpdateProfilePresenter =
        UpdateProfilePresenter(dataManager, compositeDisposable, schedulerProvider)
}
