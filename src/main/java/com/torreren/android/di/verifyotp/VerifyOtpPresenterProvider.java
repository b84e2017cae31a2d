/*
 * Adapts LoginPresenterProvider.provideLoginPresenter to a Provider of LoginPresenter. get() reads
 * the three argument providers and delegates to the static providePresenter, which
 * VerifyOtpComponent calls directly with values it already has. The static method fails rather
 * than return a null presenter.
 */
package com.torreren.android.di.verifyotp;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.authentication.login.presenter.LoginPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class VerifyOtpPresenterProvider implements Provider<LoginPresenter> {
  private final LoginPresenterProvider module;

  private final Provider<AppStore> moduleProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public VerifyOtpPresenterProvider(
      LoginPresenterProvider module,
      Provider<AppStore> moduleProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.moduleProvider = moduleProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public LoginPresenter get() {
    // get() reads all three providers on every call, so whether arguments repeat depends on those
    // providers.
    return providePresenter(
        module, moduleProvider.get(), compositeDisposableProvider.get(), schedulerProvider.get());
  }

  public static LoginPresenter providePresenter(
      LoginPresenterProvider instance,
      AppStore moduleProvider,
      io.reactivex.disposables.CompositeDisposable compositeDisposableProvider,
      SchedulerProvider schedulerProvider) {
    LoginPresenter result =
        instance.provideLoginPresenter(
            moduleProvider, compositeDisposableProvider, schedulerProvider);
    // Raises NullPointerException if provideLoginPresenter returned null, so callers never see a
    // null presenter.
    Preconditions.checkNotNullFromProvides(result);
    return result;
  }
}
