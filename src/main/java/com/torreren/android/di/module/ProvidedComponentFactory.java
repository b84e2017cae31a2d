/*
 * Binds ApiService to the CharmApiImpl supplied by its provider, passing it through AppModule on
 * each get call. The static create builds the factory, and provideComponent does the work without
 * one.
 */
package com.torreren.android.di.module;

import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.CharmApiImpl;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedComponentFactory implements Provider<ApiService> {
  private final AppModule module;

  private final Provider<CharmApiImpl> provider;

  public ProvidedComponentFactory(AppModule module, Provider<CharmApiImpl> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ApiService get() {
    return provideComponent(module, provider.get());
  }

  public static ProvidedComponentFactory create(AppModule module,
      Provider<CharmApiImpl> provider) {
    return new ProvidedComponentFactory(module, provider);
  }

  public static ApiService provideComponent(AppModule instance, CharmApiImpl impl) {
    // The impl passed in is what gets returned once the null check passes, not a value from the
    // module call.
    instance.provideApiHelper(impl);
    Preconditions.checkNotNullFromProvides(impl);
    return impl;
  }
}
