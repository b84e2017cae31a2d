/*
 * Callback contract that hands a UserProfileFragment to its implementer through onResponse.
 */
package com.torreren.android.notification.view

import com.torreren.android.follow.callbacks.UserProfileFragment

interface ResultCallback {
    fun onResponse(userProfileFragment: UserProfileFragment)
}
