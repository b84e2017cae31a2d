/*
 * Builds an AskUsPresenter by passing the data store, disposable container and scheduler provider
 * directly to its constructor, so each call creates a new instance.
 */
package com.torreren.android.ui.askquestion.askus.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.askquestion.askus.presenter.AskUsPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class AskUsPresenterFactory {

    fun createPresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable, schedulerProvider: SchedulerProvider):AskUsPresenter{
       return AskUsPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
