/*
 * Dagger module that builds an InboxPresenter from the store, disposable container and scheduler
 * provider in the graph; the unscoped @Provides method returns a new presenter each time it is
 * requested.
 */
package com.torreren.android.mvp.inbox.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.mvp.inbox.presenter.InboxPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
/* Provide presenter for the view to use. */
class InboxModule {

    @Provides
    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): InboxPresenter =
        InboxPresenter(dataManager, compositeDisposable, schedulerProvider)
}
