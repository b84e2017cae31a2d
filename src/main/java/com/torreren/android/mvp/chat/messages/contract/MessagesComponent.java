/*
 * Builds the chat screen's object graph and supplies a ChatActivity with its
 * NotificationPresenter. The Builder collects a required AppModule and an optional ChatModule, and
 * the constructor runs initialize, which chains providers from a context and name strings through
 * the database, preferences, API headers and API service into one AppStore. On each inject call,
 * providePresenter takes that cached AppStore plus a CompositeDisposable and SchedulerProvider
 * from the AppModule. It passes them to the ChatModule through MessagesPresenterFactory, and
 * ChatActivityInjector hands the result to the activity.
 */
package com.torreren.android.mvp.chat.messages.contract;

import android.content.Context;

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
import com.torreren.android.notify.NotificationPresenter;
import com.torreren.android.datamanager.AppDataManager;
import com.torreren.android.datamanager.AppStore;
import com.torreren.android.datamanager.SignUpUseCaseFactory;
import com.torreren.android.store.prefs.helper.AppPreferencesHelper;
import com.torreren.android.store.prefs.helper.AuthDataSourceFactory;
import com.torreren.android.store.prefs.helper.Preferences;
import com.torreren.android.network.api.ApiHeaders;
import com.torreren.android.network.api.ApiService;
import com.torreren.android.network.api.AuthRemoteSourceFactory;
import com.torreren.android.network.api.AuthRepositoryFactory;
import com.torreren.android.network.api.CharmApiImpl;
import com.torreren.android.ui.chats.messages.view.ChatActivity;
import com.torreren.android.ui.chats.messages.view.ChatActivityInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MessagesComponent implements ChatInjector {
  /**
   * Kept after construction because every presenter request asks it again for the
   * CompositeDisposable and SchedulerProvider.
   */
  private final AppModule component;

  /**
   * Kept for the same reason: the presenter is created by this module at injection time, not in
   * initialize.
   */
  private final ChatModule module;

  private Provider<Context> contextProvider;

  private Provider<String> nameProvider;

  private Provider<String> stringProvider;

  private Provider<AppDatabase> databaseProvider;

  private Provider<DatabaseSource> daoProvider;

  private Provider<AppDao> dataSourceProvider;

  private Provider<AppPreferencesHelper> chatRepositoryProvider;

  private Provider<Preferences> chatSourceProvider;

  private Provider<ApiHeaders.PublicHeader> messageApiProvider;

  private Provider<ApiHeaders.ProtectedHeader> messageSourceProvider;

  private Provider<ApiHeaders> messageRepositoryProvider;

  private Provider<CharmApiImpl> userRepositoryProvider;

  private Provider<ApiService> presenterFactoryProvider;

  private Provider<AppDataManager> sessionProvider;

  /**
   * The only provider read outside initialize, in providePresenter; every other provider field
   * exists just to feed this chain.
   */
  private Provider<AppStore> presenterProvider;

  private MessagesComponent(ChatModule module, AppModule component) {
    this.module = module;
    this.component = component;
    // Wiring runs once, here, so inject can be called right after build. Only the provider objects
    // are created at this point, and DoubleCheck delays each cached value until its first get.
    initialize(module, component);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Nothing here is cached. Each call reaches the module again and calls the AppModule again for
   * the CompositeDisposable and SchedulerProvider, while presenterProvider keeps returning the
   * same AppStore.
   */
  private NotificationPresenter providePresenter() {
    return MessagesPresenterFactory.createPresenter(module, presenterProvider.get(), ProvidedRxBusFactory.provideRxBus(component), ProvidedUtilsFactory.provideUtils(component));
  }

  // Wires the provider chain from the app module down to the data store.
  @SuppressWarnings("unchecked")
  private void initialize(final ChatModule module, final AppModule component) {
    // Assignment order follows dependency order: each factory is given providers assigned on
    // earlier lines, and one used before its assignment would be passed in as null. This String
    // feeds only the database factory.
    this.stringProvider = ProvidedNameFactory.create(component);
    this.contextProvider =ContextFactory.create(component);
    // DoubleCheck keeps the first value, so later gets on this component return the same
    // AppDatabase; another MessagesComponent builds its own wrapper and cache.
    this.databaseProvider = DoubleCheck.provider(AppDatabaseFactory.create(component, stringProvider, contextProvider));
    this.daoProvider = DoubleCheck.provider(DaoFactory.provideDao(databaseProvider));
    this.dataSourceProvider = DoubleCheck.provider(LocalDbFactory.create(component, daoProvider));
    // This second String provider goes only to the preferences helper below, not to the database.
    this.nameProvider = ProvidedStringFactory.create(component);
    // Unlike its neighbours, this is not passed through DoubleCheck.provider. It feeds the next three
    // providers.
    this.chatRepositoryProvider =AuthDataSourceFactory.provideAuthDataSource(contextProvider,nameProvider);
    this.chatSourceProvider =DoubleCheck.provider(ProvidedRepositoryFactory.create(component, chatRepositoryProvider));
    this.messageApiProvider =DoubleCheck.provider( ProvidedViewModelFactory.create(component, chatRepositoryProvider));
    this.messageSourceProvider =DoubleCheck.provider(ProvidedPresenterFactory.create(component, chatRepositoryProvider));
    // Joins the public and protected header providers, both of which were built from the same
    // preferences helper provider.
    this.messageRepositoryProvider = DoubleCheck.provider(AuthRepositoryFactory.provideAuthRepository(messageApiProvider, messageSourceProvider));
    this.userRepositoryProvider = DoubleCheck.provider(AuthRemoteSourceFactory.provideAuthRemoteSource(messageRepositoryProvider));
    this.presenterFactoryProvider = DoubleCheck.provider(ProvidedComponentFactory.create(component, userRepositoryProvider));
    // The local, preferences and network branches meet here, so dataSourceProvider,
    // chatSourceProvider and presenterFactoryProvider must all be assigned first.
    this.sessionProvider =DoubleCheck.provider( SignUpUseCaseFactory.provideSignUpUseCase(dataSourceProvider, chatSourceProvider, presenterFactoryProvider));
    this.presenterProvider =DoubleCheck.provider( ProvidedDataSourceFactory.create(component, sessionProvider));
  }

  private ChatActivity injectActivity(ChatActivity instance) {
    // Every inject call gets a newly requested presenter; only the providers' cached values are
    // shared between calls on one component.
    ChatActivityInjector.injectPresenter(instance, providePresenter());
    return instance;
  }

  @Override
  public void inject(ChatActivity activity) {
    // The instance that injectActivity returns is not needed by this interface method, so it is
    // dropped.
    injectActivity(activity);
  }

  public static final class Builder {
    private AppModule component;

    private ChatModule module;

    private Builder() {
    }

    public Builder setComponent(AppModule component) {
      // Throws NullPointerException at once, so a null AppModule fails at the setter rather than
      // later at build.
      Preconditions.checkNotNull(component);
      this.component = component;
      return this;
    }

    public Builder setModule(ChatModule module) {
      // Passing null explicitly is rejected here, even though leaving the module unset is allowed.
      Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    public ChatInjector build() {
      // The chat module is optional; a default one is created when not set.
      if (module == null) {
        // Stored back into the builder, so a second build on the same builder reuses this same
        // ChatModule instance.
        this.module = new ChatModule();
      }
      // Unlike module, component has no default. It is handed to Preconditions.checkBuilderRequirement with AppModule.class
      // before construction.
      Preconditions.checkBuilderRequirement(component, AppModule.class);
      // If component was never set, the check above throws IllegalStateException naming AppModule,
      // and no provider is wired.
      return new MessagesComponent(module,  component);
    }
  }
}
