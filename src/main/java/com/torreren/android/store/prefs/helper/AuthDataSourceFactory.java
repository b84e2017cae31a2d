/*
 * Supplies AppPreferencesHelper instances to the generated components from a context provider and
 * a file-name provider. get resolves both providers on every call and passes the values to
 * newInstance, which code holding a context and name can also call directly.
 */
package com.torreren.android.store.prefs.helper;

import android.content.Context;

import javax.inject.Provider;

/**
 * Unscoped: each get() builds a new AppPreferencesHelper over the same named SharedPreferences.
 * provideAuthDataSource and providePreferencesHelper are the names the components use for create.
 */
public final class AuthDataSourceFactory implements Provider<AppPreferencesHelper> {
  /**
   * Kept as providers, not values, so nothing is resolved until the first get.
   */
  private final Provider<Context> contextProvider;

  private final Provider<String> prefFileNameProvider;

  public AuthDataSourceFactory(Provider<Context> contextProvider,
      Provider<String> prefFileNameProvider) {
    this.contextProvider = contextProvider;
    this.prefFileNameProvider = prefFileNameProvider;
  }

  @Override
  public AppPreferencesHelper get() {
    return newInstance(contextProvider.get(), prefFileNameProvider.get());
  }

  public static AuthDataSourceFactory create(Provider<Context> contextProvider,
      Provider<String> prefFileNameProvider) {
    return new AuthDataSourceFactory(contextProvider, prefFileNameProvider);
  }

  public static AuthDataSourceFactory provideAuthDataSource(Provider<Context> contextProvider,
      Provider<String> prefFileNameProvider) {
    return create(contextProvider, prefFileNameProvider);
  }

  public static AuthDataSourceFactory providePreferencesHelper(Provider<Context> contextProvider,
      Provider<String> prefFileNameProvider) {
    return create(contextProvider, prefFileNameProvider);
  }

  /**
   * Builds the helper without any provider; two calls with the same name give two objects over one
   * file.
   */
  public static AppPreferencesHelper newInstance(Context context, String prefFileName) {
    return new AppPreferencesHelper(context, prefFileName);
  }
}
