/*
 * An App Startup initializer with no dependencies that turns on Realtime Database persistence,
 * starts Firebase, enables Crashlytics collection and sends unsent reports, then returns the
 * Analytics instance.
 */
package com.torreren.android.utils.dependencies

import android.content.Context
import androidx.startup.Initializer
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.FirebaseApp
import com.google.firebase.database.FirebaseDatabase

class FirebaseInitializer : Initializer<FirebaseAnalytics> {
    override fun create(context: Context): FirebaseAnalytics {
        // Firebase requires persistence to be set before any other use of the database instance.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        FirebaseApp.initializeApp(context)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        FirebaseCrashlytics.getInstance().sendUnsentReports()
        return FirebaseAnalytics.getInstance(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
