package com.torreren.android.utils.dependencies

import android.content.Context
import androidx.startup.Initializer
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.c_2
import com.google.firebase.d_2
import com.google.firebase.database.h_2

class FirebaseInitializer : Initializer<FirebaseAnalytics> {
    override fun create(context: Context): FirebaseAnalytics {
        // These four calls run before getInstance. Dependents receive only the FirebaseAnalytics
        // instance.
        h_2.c().h(true);
        d_2.p(context)
        c_2.a().d(true)
        c_2.a().c()
        return FirebaseAnalytics.getInstance(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
