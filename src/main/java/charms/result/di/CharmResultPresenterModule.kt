/*
 * Builds a CharmPresenter with its no-argument constructor and then assigns the data manager, the
 * disposable container and the scheduler provider, so each call returns a new presenter with all
 * three set.
 */
package charms.result.di

import app.charm.feed.CharmPresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.utils.schedulers.SchedulerProvider

class CharmResultPresenterModule {

    fun createPresenter(dataManager: AppStore,
                        compositeDisposable: io.reactivex.disposables.CompositeDisposable, schedulerProvider: SchedulerProvider): CharmPresenter {
        return CharmPresenter().apply {
            this.dataManager = dataManager
            this.compositeDisposable = compositeDisposable
            this.schedulerProvider = schedulerProvider
        }
    }
}
