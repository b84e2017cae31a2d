/*
 * Builds a ProductSuggestionPresenter from a data store, a disposable container and a scheduler
 * provider. Each call creates a new presenter. Presenters built with the same CompositeDisposable
 * share it, so clearing that container cancels all of their requests.
 */
package com.torreren.android.di.component.activity

import com.torreren.android.datamanager.AppStore
import com.torreren.android.suggest.presenter.ProductSuggestionPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class SuggestionPresenterFactory {
    fun createPresenter(dataManager: AppStore,
                        compositeDisposable: io.reactivex.disposables.CompositeDisposable,
                        schedulerProvider: SchedulerProvider): ProductSuggestionPresenter {

        var productRequestPresenter = ProductSuggestionPresenter(
            dataManager,
            compositeDisposable,
            schedulerProvider
        )

        return productRequestPresenter
    }
}
