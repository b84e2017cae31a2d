/*
 * Turns OnBoardModule.providePresenter into a Provider of OnBoardPresenter. get() asks the three
 * dependency providers for values on every call and passes them to the static providePresenter,
 * which the onboarding component calls directly with values it already holds.
 */
package com.torreren.android.onboard.di;

import com.torreren.android.onboarding.presenter.OnBoardPresenter;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OnBoardPresenterFactory implements Provider<OnBoardPresenter> {
  // Module whose providePresenter builds each presenter.
  private final OnBoardModule module;

  private final Provider<AppStore> useCaseExecutorProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public OnBoardPresenterFactory(OnBoardModule module,
      Provider<AppStore> useCaseExecutorProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposableProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.useCaseExecutorProvider = useCaseExecutorProvider;
    this.disposableProvider = disposableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public OnBoardPresenter get() {
    // No caching here: reuse of the store, disposable or scheduler depends on how the passed
    // providers are scoped.
    return providePresenter(module, useCaseExecutorProvider.get(), disposableProvider.get(), schedulerProvider.get());
  }

  public static OnBoardPresenter providePresenter(OnBoardModule instance,
      AppStore useCaseExecutor, io.reactivex.disposables.CompositeDisposable disposable, SchedulerProvider provider) {
    // Throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePresenter(useCaseExecutor, disposable, provider));
  }
}
