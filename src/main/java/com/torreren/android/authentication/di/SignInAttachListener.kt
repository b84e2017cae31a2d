/*
 * Lets a caller hand an AuthBottomSheet, or null, to whatever implements attachView.
 */
package com.torreren.android.authentication.di

import com.torreren.android.authentication.bottomsheet.AuthBottomSheet

interface SignInAttachListener {

    fun attachView(authBottomSheet: AuthBottomSheet?)
}
