/*
 * Application class that sets up the app's shared services at startup. onCreate registers
 * CleverTap lifecycle tracking, then starts a background coroutine. That coroutine picks the
 * screen scale factor, runs the androidx.startup initializers for Branch, Facebook, Firebase and
 * CleverTap into the matching fields, and initializes the AWS mobile client so stored S3 uploads
 * resume. Meanwhile onCreate builds the Dagger component on the main thread, which other classes
 * read through App.getComponent(). Fields filled by the coroutine stay null, or for initializer
 * uninitialized, until it reaches them.
 */
package com.torreren.android

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK
import android.content.res.Configuration.SCREENLAYOUT_SIZE_SMALL
import androidx.startup.AppInitializer
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.AppDependencies
import com.torreren.android.utils.DaggerGlideAppComponent
import com.torreren.android.utils.dependencies.BranchInitializer
import com.torreren.android.utils.dependencies.ClevertapInitializer
import com.torreren.android.utils.dependencies.FacebookInitializer
import com.torreren.android.utils.dependencies.FirebaseInitializer
import com.torreren.android.utils.image.AppContextProvider
import com.clevertap.android.sdk.ActivityLifecycleCallback
import com.clevertap.android.sdk.CleverTapAPI
import com.facebook.appevents.AppEventsLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class App : Application() {


    var clevertap: CleverTapAPI? = null

    var facebook: AppEventsLogger? = null

    var analytics: FirebaseAnalytics? = null

    lateinit var initializer: AppInitializer

    var appVersion: String = "1.5"

    /** appVersion under the names the screens read it by: app.version and app.getVersion(). */
    val version: String get() = appVersion

    /**
     * The val version already compiles to a JVM method getVersion(), so this function is renamed
     * to versionOf for Java callers to avoid a clashing signature. Kotlin callers still call
     * getVersion().
     */
    @JvmName("versionOf")
    fun getVersion(): String = appVersion


    companion object {
        private lateinit var component: AppDependencies
        /**
         * Throws UninitializedPropertyAccessException if called before initComponent has run in
         * onCreate.
         */
        fun getComponent(): AppDependencies {
            return this.component
        }
    }

    private fun initComponent() {
        val builder = DaggerGlideAppComponent.builder()
        builder.appContextProvider(AppContextProvider(this))
        component = builder.build()
        component.inject(this)
    }

    val sessionId: String = ""

    override fun onCreate() {
        ActivityLifecycleCallback.register(this)

        super.onCreate()

        try {
            Fresco.initialize(this)
            // Any exception inside this block is swallowed, so a failure at one step silently
            // skips every later step and leaves the later fields unset.
            GlobalScope.launch {
                try {
                    // Small screens use a lower scale factor
                    if (this@App.getResources()
                            .getConfiguration().screenLayout and SCREENLAYOUT_SIZE_MASK == SCREENLAYOUT_SIZE_SMALL
                    ) {
                        appVersion = "1.0"
                    } else {
                        appVersion = "1.5"
                    }
                    // Example: on a small-screen device appVersion becomes "1.0" and the scale
                    // factor 1.0; otherwise "1.5" gives 1.5.
                    AppConfig.setScaleFactor(appVersion.toDouble())

                    initializer = AppInitializer.getInstance(this@App.applicationContext)

                    initializer.initializeComponent(BranchInitializer::class.java)
                    facebook =
                        initializer.initializeComponent(FacebookInitializer::class.java)
                    analytics =
                        initializer.initializeComponent(FirebaseInitializer::class.java)
                    clevertap =
                        initializer.initializeComponent(ClevertapInitializer::class.java)

                    AppEventsLogger.activateApp(this@App)

                    // Resume pending uploads once the AWS client is ready
                    val mobileClient: Callback<UserStateDetails> =
                        object : Callback<UserStateDetails> {
                            override fun onResult(userStateDetails: UserStateDetails) {
                                // Built only after the AWS client reports a user state, because
                                // the S3 client and configuration come from that initialized
                                // instance. The transfers stored with type UPLOAD are then
                                // resumed.
                                val transferUtility: TransferUtility = TransferUtility.builder()
                                    .context(applicationContext)
                                    .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                                    .s3Client(AmazonS3Client(AWSMobileClient.getInstance()))
                                    .build()
                                transferUtility.resumeAllWithType(TransferType.UPLOAD)
                            }

                            override fun onError(e: Exception?) {

                            }

                        }

                    AWSMobileClient.getInstance().initialize(this@App.applicationContext, mobileClient)
                } catch (ignored: Exception) {
                }
            }

        } catch (ignored: Exception) {
        }

        // Runs right after the coroutine is launched, not after it finishes, so the Dagger
        // component is ready while the startup initializers may still be running.
        initComponent()


    }
}
