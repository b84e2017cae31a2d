/*
 * Asks a CreateBoardModule, through its providePresenter method, for a CreateBoardPresenter and
 * rejects a null result before CreateBoardComponent injects it.
 */
package com.torreren.android.ui.addsection.createboard.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.addsection.createboard.presenter.CreateBoardPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class CreateBoardPresenterFactory {
  public static CreateBoardPresenter providePresenter(CreateBoardModule createBoardModule,
      AppStore appStore, io.reactivex.disposables.CompositeDisposable compositeDisposable,
      SchedulerProvider schedulerProvider) {
    CreateBoardPresenter presenter = createBoardModule.providePresenter(appStore, compositeDisposable, schedulerProvider);
    // Throws NullPointerException when the module returns null, so CreateBoardComponent never
    // injects a null presenter.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
