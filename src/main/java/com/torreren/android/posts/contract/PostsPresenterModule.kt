/*
 * Builds a PostsPresenter from the AppStore, CompositeDisposable and SchedulerProvider the caller
 * passes in, and returns a new presenter instance on each call.
 */
package com.torreren.android.posts.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.posts.presenter.PostsPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class PostsPresenterModule{
    fun providePostsPresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable, schedulerProvider: SchedulerProvider
    ): PostsPresenter {
        return PostsPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
