/*
 * Declares the injection entry point that supplies dependencies to SplashActivity.
 */
package com.torreren.android.splash.di

import com.torreren.android.ui.splash.view.SplashActivity

interface SplashComponent {
    fun inject(helloWorldActivity: SplashActivity)
}
