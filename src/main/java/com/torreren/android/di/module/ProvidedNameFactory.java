/*
 * Provides the database name string from AppModule as an injectable Provider, which
 * AppDatabaseFactory can consume.
 */
package com.torreren.android.di.module;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedNameFactory implements Provider<String> {
  private final AppModule module;

  public ProvidedNameFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideName(module);
  }

  public static ProvidedNameFactory create(AppModule module) {
    return new ProvidedNameFactory(module);
  }

  public static String provideName(AppModule instance) {
    String name = instance.provideDatabaseName();
    // A null name throws NullPointerException here instead of being passed on to database
    // creation.
    Preconditions.checkNotNullFromProvides(name);
    return name;
  }
}
