/*
 * Provides the preferences name string from AppModule as an injectable Provider, with a static
 * form usable without an instance.
 */
package com.torreren.android.di.module;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedStringFactory implements Provider<String> {
  private final AppModule module;

  public ProvidedStringFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideString(module);
  }

  public static ProvidedStringFactory create(AppModule module) {
    return new ProvidedStringFactory(module);
  }

  public static String provideString(AppModule instance) {
    String name = instance.providePreferencesName();
    // A null name throws NullPointerException here rather than later, where it is used.
    Preconditions.checkNotNullFromProvides(name);
    return name;
  }
}
