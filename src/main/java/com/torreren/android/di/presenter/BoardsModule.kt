/*
 * Dagger module that builds a BoardsPresenter from the injected AppStore, CompositeDisposable and
 * SchedulerProvider. The provider method has no scope annotation, so Dagger creates a new
 * presenter for each injection.
 */
package com.torreren.android.di.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.boards.presenter.BoardsPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class BoardsModule {

    @Provides
    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider): BoardsPresenter =
        BoardsPresenter(dataManager,compositeDisposable,schedulerProvider)

}
