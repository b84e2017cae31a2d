/*
 * Produces an AppDataManager from a database DAO, preferences and an API service, each drawn from
 * its own provider only when get() runs. This factory caches nothing, so whether one
 * AppDataManager is shared depends on the caller wrapping it, as DaggerProfileListComponent does
 * with DoubleCheck.
 */
package com.torreren.android.datamanager;

import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.store.prefs.helper.Preferences;

import javax.inject.Provider;

/**
 * Each get() builds a new AppDataManager from the three providers. createAppDataManager and
 * provideSignUpUseCase are the names the components use for create.
 */
public final class SignUpUseCaseFactory implements Provider<AppDataManager> {
  private final Provider<AppDao> dbHelperProvider;

  private final Provider<Preferences> preferencesHelperProvider;

  private final Provider<ApiService> apiHelperProvider;

  public SignUpUseCaseFactory(Provider<AppDao> dbHelperProvider,
      Provider<Preferences> preferencesHelperProvider, Provider<ApiService> apiHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.apiHelperProvider = apiHelperProvider;
  }

  @Override
  public AppDataManager get() {
    // Each get() asks all three providers again and builds a new AppDataManager, so unscoped
    // providers also supply new dependencies each time.
    return newInstance(dbHelperProvider.get(), preferencesHelperProvider.get(),
        apiHelperProvider.get());
  }

  /**
   * Only stores the providers; none of them is called until get().
   */
  public static SignUpUseCaseFactory create(Provider<AppDao> dbHelperProvider,
      Provider<Preferences> preferencesHelperProvider, Provider<ApiService> apiHelperProvider) {
    return new SignUpUseCaseFactory(dbHelperProvider, preferencesHelperProvider, apiHelperProvider);
  }

  public static SignUpUseCaseFactory createAppDataManager(Provider<AppDao> dbHelperProvider,
      Provider<Preferences> preferencesHelperProvider, Provider<ApiService> apiHelperProvider) {
    return create(dbHelperProvider, preferencesHelperProvider, apiHelperProvider);
  }

  public static SignUpUseCaseFactory provideSignUpUseCase(Provider<AppDao> dbHelperProvider,
      Provider<Preferences> preferencesHelperProvider, Provider<ApiService> apiHelperProvider) {
    return create(dbHelperProvider, preferencesHelperProvider, apiHelperProvider);
  }

  /**
   * Builds directly from ready instances, with arguments in the order the AppDataManager
   * constructor takes them.
   */
  public static AppDataManager newInstance(AppDao dbHelper, Preferences preferencesHelper,
      ApiService apiHelper) {
    return new AppDataManager(dbHelper, preferencesHelper, apiHelper);
  }
}
