/*
 * Binds AppStore to the AppDataManager from its provider. Each get call fetches the manager again,
 * hands it to the module, and returns it after a null check.
 */
package com.torreren.android.di.module;

import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedDataSourceFactory implements Provider<AppStore> {
  private final AppModule module;

  private final Provider<AppDataManager> provider;

  public ProvidedDataSourceFactory(AppModule module, Provider<AppDataManager> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public AppStore get() {
    return provideDataSource(module, provider.get());
  }

  public static ProvidedDataSourceFactory create(AppModule module,
      Provider<AppDataManager> provider) {
    return new ProvidedDataSourceFactory(module, provider);
  }

  public static AppStore provideDataSource(AppModule instance, AppDataManager manager) {
    // The module receives the manager, and the manager itself is returned, so the AppStore handed
    // out is that AppDataManager.
    instance.provideDataManager(manager);
    Preconditions.checkNotNullFromProvides(manager);
    return manager;
  }
}
