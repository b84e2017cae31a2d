package com.torreren.android.utils

import com.torreren.android.App

/**
 * The application-level component App builds in initComponent (DaggerGlideAppComponent), on the
 * AppContextProvider module.
 */
interface AppDependencies {
    fun inject(app: App)
}
