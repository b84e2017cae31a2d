/*
 * Exposes a DatabaseSource as the AppDao binding: get pulls the source from its provider and
 * passes it through the module, and the static method does the same with a source the caller
 * supplies.
 */
package com.torreren.android.di.module;

import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.DatabaseSource;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LocalDbFactory implements Provider<AppDao> {
  private final AppModule module;

  private final Provider<DatabaseSource> provider;

  public LocalDbFactory(AppModule module, Provider<DatabaseSource> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public AppDao get() {
    return provideLocalDb(module, provider.get());
  }

  public static LocalDbFactory create(AppModule module, Provider<DatabaseSource> provider) {
    return new LocalDbFactory(module, provider);
  }

  public static AppDao provideLocalDb(AppModule instance, DatabaseSource source) {
    // The module is called with the source, and that same source object is what this method
    // returns after the null check.
    instance.provideDbHelper(source);
    Preconditions.checkNotNullFromProvides(source);
    return source;
  }
}
