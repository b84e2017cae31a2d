package com.torreren.android.userprofile.view

import com.torreren.android.ui.userprofile.screen.UserProfileScreen

/**
 * Implementers receive the UserProfileScreen they work with through this call.
 */
interface ViewAttacher {
    fun attachView(view: UserProfileScreen)
}
