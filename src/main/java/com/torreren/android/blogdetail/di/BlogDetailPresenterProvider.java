/*
 * Adapts BlogDetailModule.providePresenter to a Provider of MagazinePresenter. get() takes one
 * value from each of three providers and passes them to the static providePresenter, which
 * BlogDetailComponent2 also calls directly with values it already holds. The static method refuses
 * a null result from the module.
 */
package com.torreren.android.blogdetail.di;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.magazine.presenter.MagazinePresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BlogDetailPresenterProvider implements Provider<MagazinePresenter> {
  private final BlogDetailModule module;

  private final Provider<AppStore> moduleProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private final Provider<SchedulerProvider> schedulerProvider;

  public BlogDetailPresenterProvider(
      BlogDetailModule module,
      Provider<AppStore> moduleProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProvider) {
    this.module = module;
    this.moduleProvider = moduleProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public MagazinePresenter get() {
    // Each get() pulls values from all three providers again, so whether the arguments repeat
    // depends on those providers.
    return providePresenter(
        module, moduleProvider.get(), compositeDisposableProvider.get(), schedulerProvider.get());
  }

  public static MagazinePresenter providePresenter(
      BlogDetailModule instance,
      AppStore moduleProvider,
      io.reactivex.disposables.CompositeDisposable compositeDisposableProvider,
      SchedulerProvider schedulerProvider) {
    MagazinePresenter result =
        instance.providePresenter(moduleProvider, compositeDisposableProvider, schedulerProvider);
    // Throws NullPointerException if the module returned null, so no caller receives a null
    // presenter.
    Preconditions.checkNotNullFromProvides(result);
    return result;
  }
}
