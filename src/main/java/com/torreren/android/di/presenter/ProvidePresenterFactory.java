package com.torreren.android.di.presenter;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.boards.presenter.BoardsPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class ProvidePresenterFactory {
    /**
     * Asks the module for the boards presenter and passes the result to Preconditions.checkNotNullFromProvides before returning
     * it.
     */
    public static BoardsPresenter provide(BoardsModule module, AppStore repository, io.reactivex.disposables.CompositeDisposable rxBus,
                                          SchedulerProvider utils) {
        BoardsPresenter presenter = module.providePresenter(repository, rxBus, utils);
        Preconditions.checkNotNullFromProvides(presenter);
        return presenter;
    }
}
