/*
 * Creates an OrganizeBoardPresenter from the given AppStore, CompositeDisposable and
 * SchedulerProvider, handing each on unchanged; each call yields a new presenter sharing the
 * disposable container it was given.
 */
package com.torreren.android.organiseboard.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.organiseboard.presenter.OrganizeBoardPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class OrganizeBoardModule {

    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): OrganizeBoardPresenter {
        return OrganizeBoardPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
