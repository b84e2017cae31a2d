/*
 * Dagger module that supplies ProfileListPresenter, building it from an injected AppStore,
 * CompositeDisposable and SchedulerProvider; the provider has no scope annotation, so each
 * injection gets a new presenter.
 */
package com.torreren.android.ui.profile.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.profile.presenter2.ProfileListPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class ProfileListModule {
    @Provides
    fun providePresenter(dataManager: AppStore,
                         compositeDisposable: io.reactivex.disposables.CompositeDisposable,
                         schedulerProvider: SchedulerProvider ): ProfileListPresenter {
        return ProfileListPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
