package com.torreren.android.auth.di;

import com.torreren.android.ui.profile.presenter.ProfileImagePresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

/**
 * Each get() reads all three providers and calls module.provideRepository again, so nothing is
 * kept between calls.
 */
public final class PresenterProviderFactory implements h.a.a<ProfileImagePresenter> {
  private final AuthModule module;

  private final h.a.a<AppStore> storeProvider;

  private final h.a.a<io.reactivex.disposables.CompositeDisposable> compositeProvider;

  private final h.a.a<SchedulerProvider> schedulerProvider;

  public PresenterProviderFactory(AuthModule module,
      h.a.a<AppStore> storeProvider,
      h.a.a<io.reactivex.disposables.CompositeDisposable> compositeProvider,
      h.a.a<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.compositeProvider = compositeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public ProfileImagePresenter get() {
    return provideRepository(module, storeProvider.get(), compositeProvider.get(), schedulerProvider.get());
  }

  /**
   * Static, so a component can build the presenter from values it already holds without creating
   * this factory. The result passes through f.a.b.c before it is returned.
   */
  public static ProfileImagePresenter provideRepository(AuthModule module, AppStore store,
      io.reactivex.disposables.CompositeDisposable composite, SchedulerProvider scheduler) {
    ProfileImagePresenter presenter = module.provideRepository(store, composite, scheduler);
    f.a.b.c(presenter);
    return presenter;
  }
}
