/*
 * Provides CardsPresenter under @ScreenScope, so one TopCharmComponent instance hands the same
 * presenter to every injection site; the store, disposables and schedulers must be bound in its
 * graph.
 */
package com.torreren.android.di.screen

import com.torreren.android.cards.presenter.CardsPresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class TopCharmModule  {

    @ScreenScope
    @Provides
    fun provideCharmPresenter(dataManager: AppStore,
                            compositeDisposable: io.reactivex.disposables.CompositeDisposable,
                            schedulerProvider: SchedulerProvider): CardsPresenter {
        return CardsPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
