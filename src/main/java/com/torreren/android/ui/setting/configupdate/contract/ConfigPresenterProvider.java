/*
 * Builds a ConfigUpdatePresenter by asking ConfigModule to assemble one from an AppStore, a
 * CompositeDisposable and a SchedulerProvider. The instance method get() pulls each dependency
 * from its Provider and passes them to the static provideConfigPresenter. DaggerConfigComponent
 * calls that static method directly, using values it already holds.
 */
package com.torreren.android.ui.setting.configupdate.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.setting.configupdate.presenter.ConfigUpdatePresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigPresenterProvider implements Provider {
  /**
   * Held only to be handed to provideConfigPresenter on each get().
   */
  private final ConfigModule configModule;

  private final Provider<AppStore> appStoreProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private final Provider<SchedulerProvider> utilsProvider;

  public ConfigPresenterProvider(
      ConfigModule configModule,
      Provider<AppStore> appStoreProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> utilsProvider) {
    this.configModule = configModule;
    this.appStoreProvider = appStoreProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public ConfigUpdatePresenter get() {
    // Nothing is cached at this level: each call reads all three providers again and asks the
    // module again.
    return provideConfigPresenter(
        configModule, appStoreProvider.get(), compositeDisposableProvider.get(), utilsProvider.get());
  }

  public static ConfigUpdatePresenter provideConfigPresenter(
      ConfigModule instance,
      AppStore appStore,
      io.reactivex.disposables.CompositeDisposable compositeDisposable,
      SchedulerProvider utils) {
    // The module alone decides how the presenter is built. This method adds only the check below,
    // which throws NullPointerException if the module returns null.
    ConfigUpdatePresenter presenter = instance.provideConfigUpdatePresenter(appStore, compositeDisposable, utils);
    // A module provider must never hand out null.
    Preconditions.checkNotNullFromProvides(presenter);
    return presenter;
  }
}
