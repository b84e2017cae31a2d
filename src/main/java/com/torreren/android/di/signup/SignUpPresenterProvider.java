package com.torreren.android.di.signup;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.signup.presenter.SignUpPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

/**
 * Provider form of the sign-up presenter binding. Each get() call resolves all three dependency
 * providers again.
 */
public final class SignUpPresenterProvider implements h.a.a<SignUpPresenter> {
  private final SignUpModule module;

  private final h.a.a<AppStore> moduleProvider;

  private final h.a.a<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private final h.a.a<SchedulerProvider> schedulerProvider;

  public SignUpPresenterProvider(
      SignUpModule module,
      h.a.a<AppStore> moduleProvider,
      h.a.a<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider,
      h.a.a<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.moduleProvider = moduleProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public SignUpPresenter get() {
    return providePresenter(
        module, moduleProvider.get(), compositeDisposableProvider.get(), schedulerProvider.get());
  }

  /**
   * This is static so a component can pass values it has already resolved without creating a
   * provider, as DaggerSignUpComponent does.
   */
  public static SignUpPresenter providePresenter(
      SignUpModule instance,
      AppStore moduleProvider,
      io.reactivex.disposables.CompositeDisposable compositeDisposableProvider,
      SchedulerProvider schedulerProvider) {
    SignUpPresenter result =
        instance.providePresenter(moduleProvider, compositeDisposableProvider, schedulerProvider);
    f.a.b.c(result);
    return result;
  }
}
