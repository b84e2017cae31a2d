/*
 * Adapts SignUpModule.providePresenter to a Provider of SignUpPresenter. get() reads the three
 * argument providers and delegates to the static providePresenter, which DaggerSignUpComponent
 * calls directly with values it already holds. A null result from the module is rejected before it
 * is returned.
 */
package com.torreren.android.di.signup;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.signup.presenter.SignUpPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SignUpPresenterProvider implements Provider<SignUpPresenter> {
  private final SignUpModule module;

  private final Provider<AppStore> moduleProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public SignUpPresenterProvider(
      SignUpModule module,
      Provider<AppStore> moduleProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.moduleProvider = moduleProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public SignUpPresenter get() {
    // The three providers are read on every get(), so repeated arguments depend entirely on how
    // those providers behave.
    return providePresenter(
        module, moduleProvider.get(), compositeDisposableProvider.get(), schedulerProvider.get());
  }

  public static SignUpPresenter providePresenter(
      SignUpModule instance,
      AppStore moduleProvider,
      io.reactivex.disposables.CompositeDisposable compositeDisposableProvider,
      SchedulerProvider schedulerProvider) {
    SignUpPresenter result =
        instance.providePresenter(moduleProvider, compositeDisposableProvider, schedulerProvider);
    // A null from the module raises NullPointerException here instead of being handed on.
    Preconditions.checkNotNullFromProvides(result);
    return result;
  }
}
