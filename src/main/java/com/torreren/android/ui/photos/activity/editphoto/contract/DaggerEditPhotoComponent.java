/*
 * Builds the objects an EditPhotoActivity needs and injects its presenter. The private constructor
 * runs initialize once, which chains providers from AppModule factories: a local database and DAO,
 * a preferences helper, API headers and an ApiService, then an AppDataManager joining them and an
 * AppStore made from that. Most links are wrapped in DoubleCheck, so each is built at most once
 * per component instance and shared by later injections. Every onEditPhoto call builds a new
 * EditPhotoPresenter through EditPhotoPresenter_Factory from the cached AppStore and assigns it
 * via EditPhotoActivityMembersInjector. Instances come only from newBuilder, whose build requires
 * an AppModule.
 */
package com.torreren.android.ui.photos.activity.editphoto.contract;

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
import com.torreren.android.ui.photos.activity.editphoto.view.EditPhotoActivity;
import com.torreren.android.ui.photos.activity.editphoto.view.EditPhotoActivityMembersInjector;
import com.torreren.android.ui.photos.activity.presenter.EditPhotoPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerEditPhotoComponent implements EditPhotoCallback {
    private Provider<AppStore> editPhotoPresenterProvider;

    private Provider<AppDataManager> photosInteractor;

    private Provider<ApiHeaders.PublicHeader> photosApi;

    private Provider<ApiHeaders.ProtectedHeader> photosRepository;

    private Provider<ApiHeaders> photosUseCase;

    private Provider<CharmApiImpl> photosMapper;

    private Provider<ApiService> photosSource;

    private Provider<AppPreferencesHelper> repository;

    private Provider<Preferences> remoteSource;

    private Provider<AppDao> dao;

    private Provider<DatabaseSource> databaseDao;

    private Provider<AppDatabase> appDatabase;

    private Provider<String> baseUrl;

    private Provider<Context> context;

    private Provider<String> apiKey;

    private final EditPhotoModule editPhotoModule;

    private final AppModule appModule;

    public static DaggerEditPhotoComponentBuilder newBuilder() {
        return new DaggerEditPhotoComponentBuilder();
    }

    /**
     * Runs once per injection, so each activity gets its own presenter; only the AppStore comes
     * from a cached provider, while provideRxBus and provideUtils are called afresh and passed as
     * the CompositeDisposable and SchedulerProvider.
     */
    private EditPhotoPresenter createPresenter() {
        return EditPhotoPresenter_Factory
                .provideEditPhotoPresenter(editPhotoModule, editPhotoPresenterProvider.get(), ProvidedRxBusFactory.provideRxBus(appModule), ProvidedUtilsFactory
                        .provideUtils(appModule));
    }

    /**
     * Order matters: each factory captures provider fields already assigned, so reading a field
     * before its assignment would hand null to the next factory.
     */
    private void initialize(final EditPhotoModule editPhotoModule, final AppModule appModule) {
        this.baseUrl = ProvidedNameFactory.create(appModule);
        this.context = ContextFactory.create(appModule);
        // DoubleCheck builds the database at most once per component instance, however many
        // dependent providers read it.
        this.appDatabase = DoubleCheck.provider(AppDatabaseFactory.create(appModule, baseUrl, context));
        this.databaseDao = DoubleCheck.provider(DaoFactory.create(appDatabase));
        this.dao = DoubleCheck.provider(LocalDbFactory.create(appModule, databaseDao));
        this.apiKey = ProvidedStringFactory.create(appModule);
        // Read by three providers below but not wrapped in DoubleCheck, so no caching is added for
        // it here.
        this.repository = AuthDataSourceFactory.create(context, apiKey);
        this.remoteSource = DoubleCheck.provider(ProvidedRepositoryFactory.create(appModule, repository));
        this.photosApi = DoubleCheck.provider(ProvidedViewModelFactory.create(appModule, repository));
        this.photosRepository = DoubleCheck.provider(ProvidedPresenterFactory.create(appModule, repository));
        this.photosUseCase = DoubleCheck.provider(AuthRepositoryFactory.create(photosApi, photosRepository));
        this.photosMapper = DoubleCheck.provider(AuthRemoteSourceFactory.create(photosUseCase));
        this.photosSource = DoubleCheck.provider(ProvidedComponentFactory.create(appModule, photosMapper));
        this.photosInteractor = DoubleCheck.provider(SignUpUseCaseFactory.create(dao, remoteSource, photosSource));
        // Final link: the first get from createPresenter triggers the whole chain, and later calls
        // return the cached AppStore.
        this.editPhotoPresenterProvider = DoubleCheck.provider(ProvidedDataSourceFactory.create(appModule, photosInteractor));
    }

    private EditPhotoActivity injectEditPhotoActivity(EditPhotoActivity instance) {
        // createPresenter runs before the assignment, so a null from the module makes
        // checkNotNullFromProvides throw and leaves the activity untouched.
        EditPhotoActivityMembersInjector.injectPresenter(instance, createPresenter());
        return instance;
    }

    @Override
    public void onEditPhoto(EditPhotoActivity editPhotoActivity) {
        injectEditPhotoActivity(editPhotoActivity);
    }

    private DaggerEditPhotoComponent(EditPhotoModule editPhotoModule, AppModule appModule) {
        this.editPhotoModule = editPhotoModule;
        this.appModule = appModule;
        initialize(editPhotoModule, appModule);
    }

    public static final class DaggerEditPhotoComponentBuilder {
        private EditPhotoModule editPhotoModule;

        private AppModule appModule;

        /**
         * Required; null is rejected at once with NullPointerException rather than at build time.
         */
        public DaggerEditPhotoComponentBuilder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public EditPhotoCallback build() {
            // The module is optional: if it was never set, a default EditPhotoModule is created.
            if (editPhotoModule == null) {
                this.editPhotoModule = new EditPhotoModule();
            }

            // Throws IllegalStateException when appModule was never set, since it has no default.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            return new DaggerEditPhotoComponent(editPhotoModule, appModule);
        }

        public DaggerEditPhotoComponentBuilder editPhotoModule(EditPhotoModule editPhotoModule) {
            this.editPhotoModule = Preconditions.checkNotNull(editPhotoModule);
            return this;
        }

        private DaggerEditPhotoComponentBuilder() {

        }
    }
}
