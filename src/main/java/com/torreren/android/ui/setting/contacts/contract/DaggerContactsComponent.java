/*
 * Builds the objects a ContactsActivity needs and injects its presenter. initialize runs once from
 * the private constructor and chains providers from AppModule factories: database and DAO,
 * preferences helper, API headers and ApiService, then an AppDataManager combining them and the
 * AppStore made from it. Links wrapped in DoubleCheck are created at most once per component
 * instance and reused by every later injection. Each inject call makes a fresh ContactsPresenter
 * via ContactsPresenter_Factory and hands it to ContactsActivityInjector. Instances are obtained
 * only through newBuilder, and build fails without an AppModule.
 */
package com.torreren.android.ui.setting.contacts.contract;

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
import com.torreren.android.ui.setting.contacts.presenter.ContactsPresenter;
import com.torreren.android.ui.setting.contacts.view.ContactsActivity;
import com.torreren.android.ui.setting.contacts.view.ContactsActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerContactsComponent implements ContactsInjector {
	private Provider<AppStore> contactsPresenterProvider;
	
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
	
	private final ContactsModule contactsModule;
	
	private final AppModule appModule;
	
	public static DaggerContactsComponentBuilder newBuilder() {
		return new DaggerContactsComponentBuilder();
	}
	
	/**
	 * Each call yields a new presenter; the AppStore is the cached instance, while the rx bus and
	 * utils values are requested from appModule again and serve as the CompositeDisposable and
	 * SchedulerProvider.
	 */
	private ContactsPresenter createPresenter() {
		return ContactsPresenter_Factory
				.provideContactsPresenter(contactsModule, contactsPresenterProvider.get(),
						ProvidedRxBusFactory.provideRxBus(appModule),
						ProvidedUtilsFactory.provideUtils(appModule));
	}
	
	/**
	 * Each factory receives providers assigned on earlier lines, so reordering these steps could
	 * pass a still-null field down the chain.
	 */
	private void initialize(final ContactsModule contactsModule, final AppModule appModule) {
		this.baseUrlProvider = ProvidedNameFactory.create(appModule);
		this.contextProvider = ContextFactory.create(appModule);
		this.appDatabaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(appModule, baseUrlProvider,
				contextProvider));
		this.databaseDaoProvider = DoubleCheck.provider(DaoFactory.create(appDatabaseProvider));
		this.daoProvider = DoubleCheck.provider(LocalDbFactory.create(appModule, databaseDaoProvider));
		this.apiKeyProvider = ProvidedStringFactory.create(appModule);
		// Not wrapped in DoubleCheck although three providers below read it, so no caching is
		// added for it here.
		this.repositoryProvider = AuthDataSourceFactory.create(contextProvider, apiKeyProvider);
		this.remoteSourceProvider = DoubleCheck.provider(ProvidedRepositoryFactory
				.create(appModule, repositoryProvider));
		this.publicHeaderProvider = DoubleCheck.provider(ProvidedViewModelFactory
				.create(appModule, repositoryProvider));
		this.protectedHeaderProvider = DoubleCheck.provider(ProvidedPresenterFactory
				.create(appModule, repositoryProvider));
		// Needs both header providers above, so those two assignments must come first.
		this.apiHeadersProvider = DoubleCheck.provider(AuthRepositoryFactory
				.create(publicHeaderProvider, protectedHeaderProvider));
		this.charmApiImplProvider = DoubleCheck.provider(AuthRemoteSourceFactory.create(apiHeadersProvider));
		this.apiServiceProvider = DoubleCheck.provider(ProvidedComponentFactory
				.create(appModule, charmApiImplProvider));
		// Merges the local DAO, preferences and network branches into one AppDataManager, cached
		// per component.
		this.appDataManagerProvider = DoubleCheck.provider(SignUpUseCaseFactory
				.create(daoProvider, remoteSourceProvider, apiServiceProvider));
		// The first get from createPresenter builds the whole chain; later gets return the same
		// AppStore.
		this.contactsPresenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory
				.create(appModule, appDataManagerProvider));
	}
	
	private ContactsActivity injectContactsActivity(ContactsActivity instance) {
		// The presenter is created before assignment, so if the module returns null the exception
		// leaves the activity's field unchanged.
		ContactsActivityInjector.injectPresenter(instance, createPresenter());
		return instance;
	}
	
	@Override
	public void inject(ContactsActivity object) {
		injectContactsActivity(object);
	}
	
	/**
	 * Both modules are already non-null here, because the builder checks or defaults them.
	 */
	private DaggerContactsComponent(ContactsModule contactsModule, AppModule appModule) {
		this.contactsModule = contactsModule;
		this.appModule = appModule;
		initialize(contactsModule, appModule);
	}
	
	public static final class DaggerContactsComponentBuilder {
		
		private ContactsModule contactsModule;
		
		private AppModule appModule;
		
		public DaggerContactsComponentBuilder appModule(AppModule appModule) {
			// Null is refused immediately with NullPointerException.
			this.appModule = Preconditions.checkNotNull(appModule);
			return this;
		}
		
		public ContactsInjector build() {
			// ContactsModule is optional and defaults to a new instance when never set.
			if (contactsModule == null) {
				this.contactsModule = new ContactsModule();
			}
			// Throws IllegalStateException if appModule was never provided, since it has no
			// default.
			Preconditions.checkBuilderRequirement(appModule, AppModule.class);
			return new DaggerContactsComponent(contactsModule, appModule);
		}
		
		public DaggerContactsComponentBuilder contactsModule(ContactsModule contactsModule) {
			this.contactsModule = Preconditions.checkNotNull(contactsModule);
			return this;
		}
		
		private DaggerContactsComponentBuilder() {
		
		}
	}
}
