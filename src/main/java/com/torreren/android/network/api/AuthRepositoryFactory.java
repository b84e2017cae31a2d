/*
 * Turns two header providers into a Provider of ApiHeaders; it stores nothing itself, which is why
 * the components wrap it in DoubleCheck to share one ApiHeaders.
 */
package com.torreren.android.network.api;

import javax.inject.Provider;

/**
 * Each get() builds new ApiHeaders from the public and the protected header providers, in that
 * order. provideApiHeaders and provideAuthRepository are the names the components use for create.
 */
public final class AuthRepositoryFactory implements Provider<ApiHeaders> {
  /**
   * Only read inside get(), so the header is requested when ApiHeaders is needed, not when the
   * factory is made.
   */
  private final Provider<ApiHeaders.PublicHeader> publicApiHeaderProvider;

  private final Provider<ApiHeaders.ProtectedHeader> protectedApiHeaderProvider;

  public AuthRepositoryFactory(Provider<ApiHeaders.PublicHeader> publicApiHeaderProvider,
      Provider<ApiHeaders.ProtectedHeader> protectedApiHeaderProvider) {
    this.publicApiHeaderProvider = publicApiHeaderProvider;
    this.protectedApiHeaderProvider = protectedApiHeaderProvider;
  }

  @Override
  public ApiHeaders get() {
    // Java evaluates arguments left to right, so the public header is requested before the
    // protected one.
    return newInstance(publicApiHeaderProvider.get(), protectedApiHeaderProvider.get());
  }

  /**
   * create and both aliases return a new factory over the same two providers.
   */
  public static AuthRepositoryFactory create(
      Provider<ApiHeaders.PublicHeader> publicApiHeaderProvider,
      Provider<ApiHeaders.ProtectedHeader> protectedApiHeaderProvider) {
    return new AuthRepositoryFactory(publicApiHeaderProvider, protectedApiHeaderProvider);
  }

  public static AuthRepositoryFactory provideApiHeaders(
      Provider<ApiHeaders.PublicHeader> publicApiHeaderProvider,
      Provider<ApiHeaders.ProtectedHeader> protectedApiHeaderProvider) {
    return create(publicApiHeaderProvider, protectedApiHeaderProvider);
  }

  public static AuthRepositoryFactory provideAuthRepository(
      Provider<ApiHeaders.PublicHeader> publicApiHeaderProvider,
      Provider<ApiHeaders.ProtectedHeader> protectedApiHeaderProvider) {
    return create(publicApiHeaderProvider, protectedApiHeaderProvider);
  }

  /**
   * Builds ApiHeaders directly from headers already in hand, with no provider involved.
   */
  public static ApiHeaders newInstance(ApiHeaders.PublicHeader publicApiHeader,
      ApiHeaders.ProtectedHeader protectedApiHeader) {
    return new ApiHeaders(publicApiHeader, protectedApiHeader);
  }
}
