package com.torreren.android.data.local.db;

import javax.inject.Provider;

/**
 * Each get() wraps the AppDatabase from the provider in a new DatabaseSource, so whether the
 * source is shared is up to the caller's scoping. provideDao, provideDatabaseSource and
 * createDatabaseSource are the names the components use for create.
 */
public final class DaoFactory implements Provider<DatabaseSource> {
  private final Provider<AppDatabase> databaseProvider;

  public DaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DatabaseSource get() {
    return newInstance(databaseProvider.get());
  }

  public static DaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new DaoFactory(databaseProvider);
  }

  public static DaoFactory provideDao(Provider<AppDatabase> databaseProvider) {
    return create(databaseProvider);
  }

  public static DaoFactory provideDatabaseSource(Provider<AppDatabase> databaseProvider) {
    return create(databaseProvider);
  }

  public static DaoFactory createDatabaseSource(Provider<AppDatabase> databaseProvider) {
    return create(databaseProvider);
  }

  public static DatabaseSource newInstance(AppDatabase mAppDatabase) {
    return new DatabaseSource(mAppDatabase);
  }
}
