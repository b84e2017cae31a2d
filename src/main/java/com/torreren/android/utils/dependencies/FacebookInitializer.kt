package com.torreren.android.utils.dependencies

import android.content.Context
import androidx.startup.Initializer
import com.facebook.FacebookSdk
import com.facebook.f0.g_2

class FacebookInitializer: Initializer<g_2>{
    override fun create(context: Context): g_2 {
        // fullyInitialize runs before the instance is obtained from g_2.i. No dependencies fix its
        // order against other initializers.
        FacebookSdk.fullyInitialize()
        return g_2.i(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
