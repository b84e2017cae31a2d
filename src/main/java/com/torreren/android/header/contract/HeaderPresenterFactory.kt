/*
 * Builds a VideoFeedPresenter from the same three dependencies the details factory takes, so the
 * header screen uses whatever data source, disposable container and schedulers the caller passes.
 */
package com.torreren.android.header.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.video.feed.presenter.VideoFeedPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Factory class that assists in the creation of presenters.
 */
class HeaderPresenterFactory {

    fun createPresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): VideoFeedPresenter {
        return VideoFeedPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
