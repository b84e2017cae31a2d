/*
 * Builds SplashPresenter from the AppStore, the CompositeDisposable that collects its
 * subscriptions, and the scheduler provider.
 */
package com.torreren.android.splash.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.splash.presenter.SplashPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class SplashModule {

    fun provideSplashPresenter(dataManager: AppStore,compositeDisposable: io.reactivex.disposables.CompositeDisposable, schedulerProvider: SchedulerProvider): SplashPresenter {
        return SplashPresenter(dataManager,compositeDisposable, schedulerProvider)
    }
}
