package com.torreren.android.ui.setting.configupdate.contract;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.ui.setting.configupdate.presenter.ConfigUpdatePresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

/**
 * Supplies a ConfigUpdatePresenter from the module and three providers. The module is asked again
 * on every get(), and each provider is read at that moment.
 */
public final class ConfigPresenterProvider implements h.a.a {
  private final ConfigModule configModule;

  private final h.a.a<AppStore> appStoreProvider;

  private final h.a.a<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private final h.a.a<SchedulerProvider> utilsProvider;

  public ConfigPresenterProvider(
      ConfigModule configModule,
      h.a.a<AppStore> appStoreProvider,
      h.a.a<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider,
      h.a.a<SchedulerProvider> utilsProvider) {
    this.configModule = configModule;
    this.appStoreProvider = appStoreProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.utilsProvider = utilsProvider;
  }

  @Override
  public ConfigUpdatePresenter get() {
    return provideConfigPresenter(
        configModule, appStoreProvider.get(), compositeDisposableProvider.get(), utilsProvider.get());
  }

  /**
   * Static so a component can build the presenter from values it already holds, without creating
   * this provider object.
   */
  public static ConfigUpdatePresenter provideConfigPresenter(
      ConfigModule instance,
      AppStore appStore,
      io.reactivex.disposables.CompositeDisposable compositeDisposable,
      SchedulerProvider utils) {
    ConfigUpdatePresenter presenter = instance.provideConfigUpdatePresenter(appStore, compositeDisposable, utils);
    // A module provider must never hand out null.
    f.a.b.c(presenter);
    return presenter;
  }
}
