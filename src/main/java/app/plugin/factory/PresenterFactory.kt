/*
 * Builds a CharmPresenter from an AppStore, a CompositeDisposable and a SchedulerProvider. Each
 * createPresenter call returns a new instance, and the factory holds no state.
 */
package app.plugin.factory

import app.charm.presenter.CharmPresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class PresenterFactory {

    fun createPresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): CharmPresenter {
        return CharmPresenter(
            dataManager, compositeDisposable, schedulerProvider
        )
    }
}
