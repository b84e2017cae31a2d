/*
 * Supplies the Context held by AppModule as an injectable Provider; the static method works
 * without a factory instance.
 */
package com.torreren.android.di.module;

import android.content.Context;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    Context context = instance.provideContext();
    // A null Context from the module throws NullPointerException here rather than later, where it
    // is used.
    Preconditions.checkNotNullFromProvides(context);
    return context;
  }
}
