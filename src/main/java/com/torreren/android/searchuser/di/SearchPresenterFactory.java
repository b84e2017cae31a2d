/*
 * Static helper through which SearchComponent asks a SearchUserModule for a SearchUserPresenter
 * built from the AppStore, CompositeDisposable and SchedulerProvider.
 */
package com.torreren.android.searchuser.di;

import com.torreren.android.ui.chats.search.presenter.SearchUserPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;

public final class SearchPresenterFactory {
  /**
   * Delegates to the module's providePresenter and passes the result through Preconditions.checkNotNullFromProvides before
   * returning it.
   */
  public static SearchUserPresenter createPresenter(SearchUserModule instance,
      AppStore mvpProvider, io.reactivex.disposables.CompositeDisposable rxSubProvider,
      SchedulerProvider schedulerProvider) {
    SearchUserPresenter presenter = instance.providePresenter(mvpProvider, rxSubProvider, schedulerProvider);
    // A null presenter from the module stops here with NullPointerException rather than being
    // injected.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
