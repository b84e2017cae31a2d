/*
 * Builds a BlogsPresenter by passing the data store, disposable container and scheduler source
 * straight to its constructor.
 */
package com.torreren.android.boards.pages.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.boards.pages.presenter.BlogsPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class BlogsPresenterFactory {

    fun createPresenter(dataManager: AppStore, compositeDisposable: io.reactivex.disposables.CompositeDisposable, schedulerProvider: SchedulerProvider) =
            BlogsPresenter(dataManager, compositeDisposable, schedulerProvider)
}
