/*
 * Dagger module that builds a BrandDetailPresenter from an AppStore, a CompositeDisposable and a
 * SchedulerProvider taken from the graph. The provider has no scope annotation, so Dagger calls it
 * again for each injection request and each one gets a new presenter.
 */
package com.torreren.android.brand.detail.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.brand.detail.presenter.BrandDetailPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
class BrandDetailModule() {

    @Provides
    fun providePresenter(
        appDataManager:AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider): BrandDetailPresenter {
        return BrandDetailPresenter(appDataManager,compositeDisposable, schedulerProvider)
    }
}
