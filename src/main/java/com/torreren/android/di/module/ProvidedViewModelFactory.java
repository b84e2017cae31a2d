/*
 * Builds ApiHeaders.PublicHeader by passing the AppPreferencesHelper from its provider to
 * AppModule's provideApiKeyHeader. Each get call invokes the helper provider again and asks the
 * module for a header.
 */
package com.torreren.android.di.module;

import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.network.api.ApiHeaders;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedViewModelFactory implements Provider<ApiHeaders.PublicHeader> {
  private final AppModule module;

  private final Provider<AppPreferencesHelper> provider;

  public ProvidedViewModelFactory(AppModule module,
      Provider<AppPreferencesHelper> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ApiHeaders.PublicHeader get() {
    return provideViewModel(module, provider.get());
  }

  public static ProvidedViewModelFactory create(AppModule module,
      Provider<AppPreferencesHelper> provider) {
    return new ProvidedViewModelFactory(module, provider);
  }

  public static ApiHeaders.PublicHeader provideViewModel(AppModule instance,
      AppPreferencesHelper helper) {
    // The header returned is the module's own result, checked for null, rather than the helper
    // that was passed in.
    ApiHeaders.PublicHeader header = instance.provideApiKeyHeader(helper);
    Preconditions.checkNotNullFromProvides(header);
    return header;
  }
}
