/*
 * Supplies ProfileImagePresenter objects by passing an AuthModule and three injected values to the
 * module's provideRepository. get() resolves the providers, and the static method does the module
 * call and the null check.
 */
package com.torreren.android.auth.di;

import com.torreren.android.ui.profile.presenter.ProfileImagePresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PresenterProviderFactory implements Provider<ProfileImagePresenter> {
  private final AuthModule module;

  private final Provider<AppStore> storeProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public PresenterProviderFactory(AuthModule module,
      Provider<AppStore> storeProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    // The references are kept without null checks, so a missing provider shows up only when get()
    // dereferences it.
    this.module = module;
    this.storeProvider = storeProvider;
    this.compositeProvider = compositeProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Reads all three providers on every call and keeps no result. Each call asks the module for a
   * new presenter.
   */
  @Override
  public ProfileImagePresenter get() {
    return provideRepository(module, storeProvider.get(), compositeProvider.get(), schedulerProvider.get());
  }

  /**
   * Static, so a component can build the presenter from values it already holds without creating
   * this factory. The result passes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static ProfileImagePresenter provideRepository(AuthModule module, AppStore store,
      io.reactivex.disposables.CompositeDisposable composite, SchedulerProvider scheduler) {
    // The module method is called provideRepository, but here it yields the presenter that this
    // factory returns.
    ProfileImagePresenter presenter = module.provideRepository(store, composite, scheduler);
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
