/*
 * Declares the injection entry point for a SignUpActivity.
 */
package com.torreren.android.di.signup

import com.torreren.android.ui.authentication.signup.view.SignUpActivity

interface SignUpComponent2 {

    fun inject(mainActivity: SignUpActivity)
}
