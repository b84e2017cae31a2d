/*
 * Factory for the presenter of the search fragment, which is ExplorePresenter from the
 * explore.presenter package imported under the alias SearchFragmentPresenter. Each call builds a
 * new instance from the given store, disposable container and schedulers.
 */
package com.torreren.android.di.searchfragment

import com.torreren.android.datamanager.AppStore
import com.torreren.android.explore.presenter.ExplorePresenter as SearchFragmentPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SearchFragmentPresenterProvider {

    fun providePresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable,
                         schedulerProvider: SchedulerProvider): SearchFragmentPresenter {
        return SearchFragmentPresenter(dataManager, compositeDisposable, schedulerProvider)
    }

}
