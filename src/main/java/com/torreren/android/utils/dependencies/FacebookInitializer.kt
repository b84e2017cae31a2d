package com.torreren.android.utils.dependencies

import android.content.Context
import androidx.startup.Initializer
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

class FacebookInitializer: Initializer<AppEventsLogger>{
    override fun create(context: Context): AppEventsLogger {
        // fullyInitialize runs before the instance is obtained from AppEventsLogger.newLogger. No dependencies fix its
        // order against other initializers.
        FacebookSdk.fullyInitialize()
        return AppEventsLogger.newLogger(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
