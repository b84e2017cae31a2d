/*
 * Wraps HomeModule.provideHomePresenter as a Provider of HomePresenter. get() pulls all three
 * dependencies from their providers on each call and forwards them to the static providePresenter,
 * which DaggerMainComponent calls directly with values it already has.
 */
package com.torreren.android.main.contract;

import com.torreren.android.main.presenter.HomePresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainPresenterFactory implements Provider<HomePresenter> {
  // Module that builds each presenter.
  private final HomeModule module;

  private final Provider<AppStore> useCaseExecutorProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public MainPresenterFactory(HomeModule module,
      Provider<AppStore> useCaseExecutorProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.useCaseExecutorProvider = useCaseExecutorProvider;
    this.disposableProvider = disposableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public HomePresenter get() {
    // Makes fresh get() calls on each request; whether instances repeat depends on the scoping of
    // those providers.
    return providePresenter(module, useCaseExecutorProvider.get(), disposableProvider.get(), schedulerProvider.get());
  }

  public static HomePresenter providePresenter(HomeModule instance, AppStore useCaseExecutor,
      io.reactivex.disposables.CompositeDisposable disposable, SchedulerProvider provider) {
    // A null result from provideHomePresenter throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideHomePresenter(useCaseExecutor, disposable, provider));
  }
}
