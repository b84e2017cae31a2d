/*
 * Builds an OnBoardPresenter from the given AppStore, CompositeDisposable and SchedulerProvider,
 * handing each on unchanged, so every call yields a new presenter sharing those objects.
 */
package com.torreren.android.onboard.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.onboarding.presenter.OnBoardPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class OnBoardModule {

    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): OnBoardPresenter {
        return OnBoardPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
