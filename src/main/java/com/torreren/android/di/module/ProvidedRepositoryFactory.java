/*
 * Binds Preferences to the AppPreferencesHelper from its provider. Each get call fetches the
 * helper again and passes it through AppModule before returning it.
 */
package com.torreren.android.di.module;

import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.Preferences;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedRepositoryFactory implements Provider<Preferences> {
  private final AppModule module;

  private final Provider<AppPreferencesHelper> provider;

  public ProvidedRepositoryFactory(AppModule module,
      Provider<AppPreferencesHelper> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Preferences get() {
    return provideRepository(module, provider.get());
  }

  public static ProvidedRepositoryFactory create(AppModule module,
      Provider<AppPreferencesHelper> provider) {
    return new ProvidedRepositoryFactory(module, provider);
  }

  public static Preferences provideRepository(AppModule instance, AppPreferencesHelper helper) {
    // The helper is what gets returned once the null check passes, so the Preferences handed out
    // is that AppPreferencesHelper.
    instance.providePreferencesHelper(helper);
    Preconditions.checkNotNullFromProvides(helper);
    return helper;
  }
}
