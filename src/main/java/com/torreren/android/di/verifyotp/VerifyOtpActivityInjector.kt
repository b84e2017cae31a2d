/*
 * Declares the injection entry point that fills a VerifyOTPActivity's dependencies.
 */
package com.torreren.android.di.verifyotp

import com.torreren.android.ui.authentication.verifyotp.view.VerifyOTPActivity

interface VerifyOtpActivityInjector {

    fun inject(verifyOTPActivity: VerifyOTPActivity)
}
