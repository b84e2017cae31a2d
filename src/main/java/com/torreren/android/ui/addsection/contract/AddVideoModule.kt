/*
 * Dagger module that builds an AddVideoPresenter from the injected AppStore, CompositeDisposable
 * and SchedulerProvider. The provider has no scope annotation, so each injection gets a new
 * presenter.
 */
package com.torreren.android.ui.addsection.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.addsection.presenter.AddVideoPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class AddVideoModule {

    @Provides
    fun createPresenter(
        appStore: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ) = AddVideoPresenter(appStore, compositeDisposable, schedulerProvider)
}
