/*
 * Dagger module that builds a new CreateBoardPresenter on each injection, from the AppStore,
 * CompositeDisposable and SchedulerProvider that the component's other module supplies, since this
 * module has no scope annotation.
 */
package com.torreren.android.ui.addsection.createboard.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.addsection.createboard.presenter.CreateBoardPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class CreateBoardModule {

    @Provides
    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): CreateBoardPresenter =
        CreateBoardPresenter(dataManager, compositeDisposable, schedulerProvider)
}
