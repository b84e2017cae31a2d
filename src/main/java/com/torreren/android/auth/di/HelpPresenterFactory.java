package com.torreren.android.auth.di;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.auth.presenter.AuthPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

/**
 * Each get() reads all three providers and calls module.providePresenter again, so nothing is kept
 * between calls.
 */
public final class HelpPresenterFactory implements h.a.a<AuthPresenter> {
  private final AuthPresenterModule module;

  private final h.a.a<AppStore> storeProvider;

  private final h.a.a<io.reactivex.disposables.CompositeDisposable> compositeProvider;

  private final h.a.a<SchedulerProvider> schedulerProvider;

  public HelpPresenterFactory(AuthPresenterModule module,
      h.a.a<AppStore> storeProvider,
      h.a.a<io.reactivex.disposables.CompositeDisposable> compositeProvider,
      h.a.a<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.compositeProvider = compositeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public AuthPresenter get() {
    return providePresenter(module, storeProvider.get(), compositeProvider.get(), schedulerProvider.get());
  }

  /**
   * Static, so a component can build the presenter from values it already holds without creating
   * this factory. The result passes through f.a.b.c before it is returned.
   */
  public static AuthPresenter providePresenter(AuthPresenterModule module, AppStore store,
      io.reactivex.disposables.CompositeDisposable composite, SchedulerProvider scheduler) {
    AuthPresenter presenter = module.providePresenter(store, composite, scheduler);
    f.a.b.c(presenter);
    return presenter;
  }
}
