/*
 * Supplies AuxCharmPresenter to AuxCharmComponent from the store, disposable container and
 * scheduler provider bound in the same graph. The method is unscoped, so each injection gets a new
 * presenter.
 */
package com.torreren.android.auxcharm.di

import com.torreren.android.auxcharm.presenter.AuxCharmPresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class AuxCharmModule  {

    @Provides
    fun provideAuxPresenter(dataManager: AppStore,
                         compositeDisposable: io.reactivex.disposables.CompositeDisposable,
                         schedulerProvider: SchedulerProvider
    ): AuxCharmPresenter {
        return AuxCharmPresenter(dataManager, compositeDisposable, schedulerProvider)
    }

}
