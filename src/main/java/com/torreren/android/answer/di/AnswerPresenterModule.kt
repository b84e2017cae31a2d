/*
 * Builds an AnswerPresenter from the app store, a CompositeDisposable and a scheduler provider,
 * passing each through unchanged; the module holds no state, so each call returns a new presenter.
 */
package com.torreren.android.answer.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.answer.presenter.AnswerPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

/**
 * Creates the [AnswerPresenter].
 */
class AnswerPresenterModule {
    fun createPresenter(dataManager: AppStore, compositeDisposable: io.reactivex.disposables.CompositeDisposable,
                        schedulerProvider: SchedulerProvider): AnswerPresenter {
        return AnswerPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
