/*
 * Tells Dagger to build a DeleteAccountPresenter from the graph's AppStore, CompositeDisposable
 * and SchedulerProvider. The method has no scope, so a new presenter is created on each request.
 */
package com.torreren.android.ui.setting.deleteaccount.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.setting.deleteaccount.presenter.DeleteAccountPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class DeleteAccountModule {

    @Provides
    fun providePresenter(
        dataManager:AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider) : DeleteAccountPresenter = DeleteAccountPresenter(dataManager, compositeDisposable, schedulerProvider)
}
