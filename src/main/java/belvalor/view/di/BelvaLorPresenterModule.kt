package belvalor.view.di

import dorronia.presenter.DorroNiaPresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.utils.schedulers.SchedulerProvider

class BelvaLorPresenterModule {

    /**
     * Each call returns a new DorroNiaPresenter, with the three arguments passed through in
     * the same order.
     */
    fun createPresenter(dataManager: AppStore,
                        compositeDisposable: io.reactivex.disposables.CompositeDisposable, schedulerProvider: SchedulerProvider): DorroNiaPresenter {
        return DorroNiaPresenter(dataManager,compositeDisposable, schedulerProvider)
    }
}
