/*
 * Factory for the top items presenter, which is ExplorePresenter from the ui.explore package
 * imported as TopItemsPresenter. Each call returns a new instance built from the given store,
 * disposable container and schedulers.
 */
package com.torreren.android.di.topitems

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.explore.ExplorePresenter as TopItemsPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class TopItemsPresenterProvider {

    fun providePresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable,
                         schedulerProvider: SchedulerProvider): TopItemsPresenter {
        return TopItemsPresenter(dataManager, compositeDisposable, schedulerProvider)
    }

}
