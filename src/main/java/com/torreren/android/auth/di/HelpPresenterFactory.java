/*
 * Supplies AuthPresenter objects by passing an AuthPresenterModule and three injected values to
 * the module's providePresenter. get() resolves the providers, and the static method does the
 * module call and the null check.
 */
package com.torreren.android.auth.di;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.auth.presenter.AuthPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HelpPresenterFactory implements Provider<AuthPresenter> {
  private final AuthPresenterModule module;

  private final Provider<AppStore> storeProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public HelpPresenterFactory(AuthPresenterModule module,
      Provider<AppStore> storeProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    // The providers are stored without null checks, so a null one fails only when get() runs.
    this.module = module;
    this.storeProvider = storeProvider;
    this.compositeProvider = compositeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * All three providers are read on every call and nothing is cached here. Each call asks the
   * module for a presenter again.
   */
  @Override
  public AuthPresenter get() {
    return providePresenter(module, storeProvider.get(), compositeProvider.get(), schedulerProvider.get());
  }

  /**
   * Static, so a component can build the presenter from values it already holds without creating
   * this factory. The result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static AuthPresenter providePresenter(AuthPresenterModule module, AppStore store,
      io.reactivex.disposables.CompositeDisposable composite, SchedulerProvider scheduler) {
    // Whatever the module returns is passed through unchanged. A null return is stopped on the
    // next line instead of reaching the caller.
    AuthPresenter presenter = module.providePresenter(store, composite, scheduler);
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
