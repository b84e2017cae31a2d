/*
 * Supplies the AppDatabase for dependency injection by asking AppModule to build it from a
 * database name and a Context, each taken from its own Provider. The instance form resolves both
 * providers on every get call, while the static method accepts the values directly.
 */
package com.torreren.android.di.module;

import android.content.Context;

import com.torreren.android.data.local.db.AppDatabase;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppDatabaseFactory implements Provider<AppDatabase> {
  private final AppModule module;

  private final Provider<String> nameProvider;

  private final Provider<Context> contextProvider;

  public AppDatabaseFactory(AppModule module, Provider<String> nameProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.nameProvider = nameProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // The name provider is invoked before the context provider, because Java evaluates arguments
    // from left to right.
    return provideAppDatabase(module, nameProvider.get(), contextProvider.get());
  }

  public static AppDatabaseFactory create(AppModule module, Provider<String> nameProvider,
      Provider<Context> contextProvider) {
    return new AppDatabaseFactory(module, nameProvider, contextProvider);
  }

  public static AppDatabase provideAppDatabase(AppModule instance, String name, Context context) {
    AppDatabase database = instance.createAppDatabase(name, context);
    // Throws NullPointerException if the module returned null, so no null database reaches the
    // code that receives it.
    Preconditions.checkNotNullFromProvides(database);
    return database;
  }
}
