/*
 * Adapts SyncModule.provideSyncPresenter to the javax.inject Provider interface. get() reads the
 * AppStore, CompositeDisposable and SchedulerProvider from the stored providers on each call, and
 * no result is cached. SyncComponent calls the static provideSyncHelper directly with values it
 * already holds, rather than using an instance.
 */
package com.torreren.android.injection.sync;

import com.torreren.android.datamanager.AppStore;
import com.torreren.android.sync.presenter.HomeDataPresenter;
import com.torreren.android.utils.schedulers.SchedulerProvider;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SyncHelperFactory implements Provider<HomeDataPresenter> {
  @Override
  public HomeDataPresenter get() {
    return provideSyncHelper(syncModuleInstance, syncModuleInstanceProvider.get(), compositeDisposableProvider.get(), schedulerProviderProvider.get());
  }

  public static HomeDataPresenter provideSyncHelper(SyncModule syncModule, AppStore appStore,
      io.reactivex.disposables.CompositeDisposable compositeDisposable, SchedulerProvider schedulerProvider) {
    HomeDataPresenter instance = syncModule.provideSyncPresenter(appStore, compositeDisposable, schedulerProvider);
    // A null from provideSyncPresenter becomes a NullPointerException here instead of reaching the
    // worker.
    return Preconditions.checkNotNullFromProvides(instance);
  }

  private final SyncModule syncModuleInstance;

  private final Provider<AppStore> syncModuleInstanceProvider;

  private final Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider;

  private final Provider<SchedulerProvider> schedulerProviderProvider;

  /**
   * Stores the four references without resolving them; nothing is fetched until get().
   */
  public SyncHelperFactory(SyncModule syncModuleInstance,
      Provider<AppStore> syncModuleInstanceProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> compositeDisposableProvider,
      Provider<SchedulerProvider> schedulerProviderProvider) {
    this.syncModuleInstance = syncModuleInstance;
    this.syncModuleInstanceProvider = syncModuleInstanceProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.schedulerProviderProvider = schedulerProviderProvider;
  }
}
