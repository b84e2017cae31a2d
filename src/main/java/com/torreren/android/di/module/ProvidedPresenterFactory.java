/*
 * Builds ApiHeaders.ProtectedHeader by giving AppModule the AppPreferencesHelper taken from its
 * provider. Each get call invokes the helper provider again and asks the module for a header.
 */
package com.torreren.android.di.module;

import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.network.api.ApiHeaders;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedPresenterFactory implements Provider<ApiHeaders.ProtectedHeader> {
  private final AppModule module;

  private final Provider<AppPreferencesHelper> provider;

  public ProvidedPresenterFactory(AppModule module, Provider<AppPreferencesHelper> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ApiHeaders.ProtectedHeader get() {
    return providePresenter(module, provider.get());
  }

  public static ProvidedPresenterFactory create(AppModule module,
      Provider<AppPreferencesHelper> provider) {
    return new ProvidedPresenterFactory(module, provider);
  }

  public static ApiHeaders.ProtectedHeader providePresenter(AppModule instance,
      AppPreferencesHelper helper) {
    // Unlike the pass-through factories, the header returned here is the module's own result, and
    // it is checked for null before it is returned.
    ApiHeaders.ProtectedHeader header = instance.provideApiHeader(helper);
    Preconditions.checkNotNullFromProvides(header);
    return header;
  }
}
