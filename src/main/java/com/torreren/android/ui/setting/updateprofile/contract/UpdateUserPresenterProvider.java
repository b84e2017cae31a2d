/*
 * Builds an UpdateProfilePresenter by asking UpdateProfileModule's providePresenter to combine an
 * AppStore, a CompositeDisposable and a SchedulerProvider. get() reads each dependency from its
 * Provider and forwards them to the static provideUpdateUserPresenter. DaggerUpdateUserComponent
 * calls that static method itself, using its cached AppStore and values fetched from AppModule.
 */
package com.torreren.android.ui.setting.updateprofile.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.setting.updateprofile.presenter.UpdateProfilePresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UpdateUserPresenterProvider implements Provider {
  /**
   * The same module instance is reused for every get().
   */
  private final UpdateProfileModule updateProfileModule;

  private final Provider<AppStore> appStoreProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private final Provider<SchedulerProvider> utilsProvider;

  public UpdateUserPresenterProvider(
      UpdateProfileModule updateProfileModule,
      Provider<AppStore> appStoreProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> utilsProvider) {
    this.updateProfileModule = updateProfileModule;
    this.appStoreProvider = appStoreProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public UpdateProfilePresenter get() {
    // Every call re-reads all three providers and asks the module again, so the presenter is not
    // cached here.
    return provideUpdateUserPresenter(
        updateProfileModule,
        appStoreProvider.get(),
        compositeDisposableProvider.get(),
        utilsProvider.get());
  }

  public static UpdateProfilePresenter provideUpdateUserPresenter(
      UpdateProfileModule instance,
      AppStore appStore,
      io.reactivex.disposables.CompositeDisposable compositeDisposable,
      SchedulerProvider utils) {
    // Construction is left entirely to the module. The check below throws NullPointerException if
    // the module returns null.
    UpdateProfilePresenter presenter =
        instance.providePresenter(appStore, compositeDisposable, utils);
    // A module provider must never hand out null.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
