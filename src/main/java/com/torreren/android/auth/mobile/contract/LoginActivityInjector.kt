/*
 * Declares one hook that hands a LoginActivity to whoever implements it.
 */
package com.torreren.android.auth.mobile.contract

import com.torreren.android.ui.authentication.login.view.LoginActivity

interface LoginActivityInjector {
    fun attachActivity(loginActivity: LoginActivity)
}
