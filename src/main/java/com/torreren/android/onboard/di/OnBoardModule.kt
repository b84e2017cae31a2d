package com.torreren.android.onboard.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.onboarding.presenter.OnBoardPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import g.c.u.b

class OnBoardModule {

    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: b,
        schedulerProvider: SchedulerProvider
    ): OnBoardPresenter {
        // Each call builds a new presenter from the three given dependencies, passed in unchanged.
        return OnBoardPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
