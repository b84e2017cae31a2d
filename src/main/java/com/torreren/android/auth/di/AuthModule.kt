/*
 * Supplies a ProfileImagePresenter built from a data store, a CompositeDisposable and a scheduler
 * provider, each passed unchanged to its constructor; every call creates a new instance.
 */
package com.torreren.android.auth.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.profile.presenter.ProfileImagePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class AuthModule {

    fun provideRepository(
        dataManager: AppStore,
        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): ProfileImagePresenter {
        return ProfileImagePresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
