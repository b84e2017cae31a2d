/*
 * Dagger module that builds a BoardDetailPresenter from the injected AppStore, CompositeDisposable
 * and SchedulerProvider. The provider method has no scope annotation, so each injection request
 * gets a new presenter instance.
 */
package com.torreren.android.boards.detail.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.boards.detail.presenter.BoardDetailPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class BoardDetailPresenterModule {

    @Provides
    fun providePresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable, schedulerProvider: SchedulerProvider): BoardDetailPresenter {
        return BoardDetailPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
