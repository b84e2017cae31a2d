package app.plugin.factory

import app.charm.presenter.CharmPresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.utils.schedulers.SchedulerProvider
import g.c.u.b

class PresenterFactory {

    /**
     * Every call builds a new CharmPresenter from the three arguments, passed on unchanged.
     */
    fun createPresenter(
        dataManager: AppStore,
        compositeDisposable: b,
        schedulerProvider: SchedulerProvider
    ): CharmPresenter {
        return CharmPresenter(
            dataManager, compositeDisposable, schedulerProvider
        )
    }
}
