package com.torreren.android.network.api;

import javax.inject.Provider;

/**
 * Each get() builds a new CharmApiImpl over the ApiHeaders from the provider. provideCharmApi and
 * provideAuthRemoteSource are the names the components use for create.
 */
public final class AuthRemoteSourceFactory implements Provider<CharmApiImpl> {
  private final Provider<ApiHeaders> apiHeadersProvider;

  public AuthRemoteSourceFactory(Provider<ApiHeaders> apiHeadersProvider) {
    this.apiHeadersProvider = apiHeadersProvider;
  }

  @Override
  public CharmApiImpl get() {
    return newInstance(apiHeadersProvider.get());
  }

  public static AuthRemoteSourceFactory create(Provider<ApiHeaders> apiHeadersProvider) {
    return new AuthRemoteSourceFactory(apiHeadersProvider);
  }

  public static AuthRemoteSourceFactory provideCharmApi(Provider<ApiHeaders> apiHeadersProvider) {
    return create(apiHeadersProvider);
  }

  public static AuthRemoteSourceFactory provideAuthRemoteSource(
      Provider<ApiHeaders> apiHeadersProvider) {
    return create(apiHeadersProvider);
  }

  public static CharmApiImpl newInstance(ApiHeaders apiHeader) {
    return new CharmApiImpl(apiHeader);
  }
}
