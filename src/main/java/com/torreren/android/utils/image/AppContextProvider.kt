/*
 * Hands out the stored Context, an ActivityManager looked up from whichever Context is passed in,
 * and a new OkHttpClient with default settings on every call.
 */
package com.torreren.android.utils.image

import android.app.ActivityManager
import android.content.Context
import okhttp3.OkHttpClient

class AppContextProvider(private val context: Context) {

    fun getActivityManager(context: Context): android.app.ActivityManager {
        return context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    fun getContext(): Context {
        return context
    }

    fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }
}
