/*
 * Builds the objects a DeleteAccount screen needs and injects its presenter. The private
 * constructor calls initialize once, which links providers from AppModule factories: database and
 * DAO, preferences helper, API headers and ApiService, then an AppDataManager joining them and the
 * AppStore derived from it. DoubleCheck-wrapped links are built at most once per component
 * instance and shared by later injections. Every inject call creates a new DeleteAccountPresenter
 * via DeleteAccountPresenter_Factory and passes it to the view-package DeleteAccountInjector.
 * Instances come only from newBuilder, and build requires an AppModule.
 */
package com.torreren.android.ui.setting.deleteaccount.contract;

import android.content.Context;

import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.data.local.db.AppDao;
import com.torreren.android.data.local.db.AppDatabase;
import com.torreren.android.data.local.db.DaoFactory;
import com.torreren.android.data.local.db.DatabaseSource;
import com.torreren.android.di.module.AppDatabaseFactory;
import com.torreren.android.di.module.AppModule;
import com.torreren.android.di.module.ContextFactory;
import com.torreren.android.di.module.LocalDbFactory;
import com.torreren.android.di.module.ProvidedComponentFactory;
import com.torreren.android.di.module.ProvidedDataSourceFactory;
import com.torreren.android.di.module.ProvidedNameFactory;
import com.torreren.android.di.module.ProvidedPresenterFactory;
import com.torreren.android.di.module.ProvidedRepositoryFactory;
import com.torreren.android.di.module.ProvidedRxBusFactory;
import com.torreren.android.di.module.ProvidedStringFactory;
import com.torreren.android.di.module.ProvidedUtilsFactory;
import com.torreren.android.di.module.ProvidedViewModelFactory;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.ui.setting.deleteaccount.presenter.DeleteAccountPresenter;
import com.torreren.android.ui.setting.deleteaccount.view.DeleteAccount;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerDeleteAccountComponent implements DeleteAccountInjector {
	private Provider<AppStore> deleteAccountPresenterProvider;
	
	private Provider<AppDataManager> appDataManagerProvider;
	
	private Provider<ApiHeaders.PublicHeader> publicHeaderProvider;
	
	private Provider<ApiHeaders.ProtectedHeader> protectedHeaderProvider;
	
	private Provider<ApiHeaders> apiHeadersProvider;
	
	private Provider<CharmApiImpl> charmApiImplProvider;
	
	private Provider<ApiService> apiServiceProvider;
	
	private Provider<AppPreferencesHelper> repositoryProvider;
	
	private Provider<Preferences> remoteSourceProvider;
	
	private Provider<AppDao> daoProvider;
	
	private Provider<DatabaseSource> databaseDaoProvider;
	
	private Provider<AppDatabase> appDatabaseProvider;
	
	private Provider<String> baseUrlProvider;
	
	private Provider<Context> contextProvider;
	
	private Provider<String> apiKeyProvider;
	
	private final DeleteAccountModule deleteAccountModule;
	
	private final AppModule appModule;
	
	public static DaggerDeleteAccountComponentBuilder newBuilder() {
		return new DaggerDeleteAccountComponentBuilder();
	}
	
	/**
	 * Called once per injection, so presenters are not shared; only the AppStore is cached, while
	 * the rx bus and utils values from appModule fill the CompositeDisposable and
	 * SchedulerProvider parameters on each call.
	 */
	private DeleteAccountPresenter createPresenter() {
		return DeleteAccountPresenter_Factory
				.provideDeleteAccountPresenter(deleteAccountModule,
						deleteAccountPresenterProvider.get(),
						ProvidedRxBusFactory.provideRxBus(appModule),
						ProvidedUtilsFactory.provideUtils(appModule));
	}
	
	/**
	 * Steps run in dependency order, since each factory captures the provider fields set above it
	 * and would get null if one were moved later.
	 */
	private void initialize(final DeleteAccountModule deleteAccountModule, final AppModule
	appModule) {
		this.baseUrlProvider = ProvidedNameFactory.create(appModule);
		this.contextProvider = ContextFactory.create(appModule);
		// DoubleCheck keeps a single database for this component instance, read by the DAO chain
		// below.
		this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModule, baseUrlProvider,
				contextProvider));
		this.databaseDaoProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
		this.daoProvider = DoubleCheck.provider(LocalDbFactory.create(appModule, databaseDaoProvider));
		this.apiKeyProvider = ProvidedStringFactory.create(appModule);
		// Read by three providers below with no DoubleCheck wrapper, so this class adds no caching
		// for it.
		this.repositoryProvider = AuthDataSourceFactory.create(contextProvider, apiKeyProvider);
		this.remoteSourceProvider = DoubleCheck.provider(ProvidedRepositoryFactory
				.create(appModule, repositoryProvider));
		this.publicHeaderProvider = DoubleCheck.provider(ProvidedViewModelFactory
				.create(appModule, repositoryProvider));
		this.protectedHeaderProvider = DoubleCheck.provider(ProvidedPresenterFactory
				.create(appModule, repositoryProvider));
		this.apiHeadersProvider = DoubleCheck.provider(AuthRepositoryFactory
				.create(publicHeaderProvider, protectedHeaderProvider));
		this.charmApiImplProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
		this.apiServiceProvider = DoubleCheck.provider(ProvidedComponentFactory
				.create(appModule, charmApiImplProvider));
		// Joins the DAO, preferences and ApiService branches; all three must be assigned before
		// this line.
		this.appDataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory
				.create(daoProvider, remoteSourceProvider, apiServiceProvider));
		// The first get triggers the full chain, and every later get returns the same AppStore.
		this.deleteAccountPresenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory
				.create(appModule, appDataManagerProvider));
	}
	
	private DeleteAccount injectDeleteAccount(DeleteAccount instance) {
		// Fully qualified because the simple name DeleteAccountInjector in this package already
		// means the interface this component implements.
		com.torreren.android.ui.setting.deleteaccount.view.DeleteAccountInjector
				.injectPresenter(instance, createPresenter());
		return instance;
	}
	
	@Override
	public void inject(DeleteAccount object) {
		injectDeleteAccount(object);
	}
	
	/**
	 * initialize uses only its parameters, and the builder has already ensured both are non-null.
	 */
	private DaggerDeleteAccountComponent(DeleteAccountModule deleteAccountModule, AppModule
	appModule) {
		this.deleteAccountModule = deleteAccountModule;
		this.appModule = appModule;
		initialize(deleteAccountModule, appModule);
	}
	
	public static final class DaggerDeleteAccountComponentBuilder {
		
		private DeleteAccountModule deleteAccountModule;
		
		private AppModule appModule;
		
		public DaggerDeleteAccountComponentBuilder appModule(AppModule appModule) {
			this.appModule = Preconditions.checkNotNull(appModule);
			return this;
		}
		
		public DeleteAccountInjector build() {
			// DeleteAccountModule is optional; when unset, a default instance is made here.
			if (deleteAccountModule == null) {
				this.deleteAccountModule = new DeleteAccountModule();
			}
			// Throws IllegalStateException when appModule was never set, because it cannot be
			// defaulted.
			Preconditions.checkBuilderRequirement(appModule, AppModule.class);
			return new DaggerDeleteAccountComponent(deleteAccountModule, appModule);
		}
		
		public DaggerDeleteAccountComponentBuilder deleteAccountModule(DeleteAccountModule
				deleteAccountModule) {
			// Overrides the default module; null is rejected with NullPointerException.
			this.deleteAccountModule = Preconditions.checkNotNull(deleteAccountModule);
			return this;
		}
		
		private DaggerDeleteAccountComponentBuilder() {
		
		}
	}
}
