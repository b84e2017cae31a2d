/*
 * Factory that builds a SearchPresenter from the given AppStore, CompositeDisposable and
 * SchedulerProvider. Each call returns a new instance that shares the passed-in disposable
 * container.
 */
package com.torreren.android.di.searchactivity

import com.torreren.android.datamanager.AppStore
import com.torreren.android.di.search.activities.search.presenter.SearchPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SearchPresenterProvider {

    fun providePresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable,
                         schedulerProvider: SchedulerProvider): SearchPresenter {
        return SearchPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
