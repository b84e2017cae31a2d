package com.torreren.android.di.module;

import android.content.Context;

import javax.inject.Provider;

/**
 * Holds only the module. Every get() asks the module for its context again.
 */
public final class ContextFactory implements h.a.a<Context> {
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
    f.a.b.c(context);
    return context;
  }
}
