/*
 * Dagger module that builds a UserProfilePresenter from an injected AppStore, CompositeDisposable
 * and SchedulerProvider. The provider has no scope annotation, so each injection gets a new
 * presenter.
 */
package com.torreren.android.userprofile.view

import com.torreren.android.datamanager.AppStore
import com.torreren.android.userprofile.presenter.UserProfilePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class UserProfileModule {

    @Provides
    fun providePresenter(dataManager: AppStore,compositeDisposable: io.reactivex.disposables.CompositeDisposable, schedulerProvider: SchedulerProvider): UserProfilePresenter {
        return UserProfilePresenter(dataManager,compositeDisposable,schedulerProvider)
    }

}
