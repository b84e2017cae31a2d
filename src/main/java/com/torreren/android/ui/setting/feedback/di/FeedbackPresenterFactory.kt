/*
 * Builds a FeedbackPresenter from a store, a disposable container and a scheduler provider. Each
 * call returns a new presenter that uses the collaborators passed in.
 */
package com.torreren.android.ui.setting.feedback.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.setting.feedback.presenter.FeedbackPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class FeedbackPresenterFactory  {
    fun create(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider

    ): FeedbackPresenter {
        return FeedbackPresenter(dataManager,compositeDisposable,schedulerProvider)
    }
}
