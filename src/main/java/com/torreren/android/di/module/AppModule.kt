/*
 * Dagger module that supplies app-wide objects: a Room database, request header objects filled
 * from stored preferences and app config, RxJava scheduling helpers, fixed name strings, and
 * bindings that expose concrete helpers under their interface types. None of its methods carries a
 * scope, so Dagger calls the method again for each injection. The header objects therefore read
 * tokens and flags as they stand at that moment.
 */
package com.torreren.android.di.module

import android.content.Context
import androidx.room.Room
import com.torreren.android.data.local.db.AppDao
import com.torreren.android.data.local.db.AppDatabase
import com.torreren.android.data.local.db.DatabaseSource
import com.torreren.android.datamanager.AppDataManager
import com.torreren.android.datamanager.AppStore
import com.torreren.android.network.api.ApiHeaders
import com.torreren.android.network.api.ApiService
import com.torreren.android.network.api.CharmApiImpl
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import com.torreren.android.store.prefs.helper.Preferences
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.schedulers.AppSchedulers
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides

@Module
class AppModule(private val context: Context) {

    /**
     * When the schema version changes and no migration is supplied, Room drops and recreates the
     * tables, so locally stored rows are lost instead of the app failing to open the database.
     */
    @Provides
    fun createAppDatabase(dbName: String, context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, dbName)
            .fallbackToDestructiveMigration()
            .build()

    @Provides
    fun provideApiKeyHeader(preferencesHelper: AppPreferencesHelper): ApiHeaders.PublicHeader {
        return ApiHeaders.PublicHeader("YOUR_API_KEY", preferencesHelper.refreshToken)
    }

    @Provides
    fun provideContext(): Context = context

    /**
     * Arguments are positional, so their order must match the ProtectedHeader constructor; the
     * access token, theme name and sync flag are read from preferences each time a header is
     * built.
     */
    @Provides
    fun provideApiHeader(preferencesHelper: AppPreferencesHelper): ApiHeaders.ProtectedHeader =
        ApiHeaders.ProtectedHeader(
            "YOUR_API_KEY",
            preferencesHelper.refreshToken,
            AppConfig.selectedValue,
            "v3.6",
            preferencesHelper.isSynced,
            AppConfig.platformMobile,
            preferencesHelper.themeName,
            AppConfig.platformAndroid,
            "1.1.25",
            preferencesHelper.getAccessToken(),
            AppConfig.isOfflineMode
        )

    @Provides
    fun provideSchedulerProvider(): SchedulerProvider = AppSchedulers()

    /**
     * Each injection point gets its own new container, so disposing one presenter's subscriptions
     * leaves the others running.
     */
    @Provides
    fun provideCompositeDisposable(): io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    @Provides
    fun providePreferencesName() = "sampleapp_pref"

    @Provides
    fun provideApiHelper(appApiHelper: CharmApiImpl): ApiService = appApiHelper

    @Provides
    fun providePreferencesHelper(
        appPreferencesHelper: AppPreferencesHelper
    ): Preferences = appPreferencesHelper

    @Provides
    fun provideDataManager(appDataManager: AppDataManager): AppStore = appDataManager

    @Provides
    fun provideDbHelper(appDbHelper: DatabaseSource): AppDao = appDbHelper

    @Provides
    fun provideDatabaseName(): String = "sampleapp.db"

}
