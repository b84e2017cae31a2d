/*
 * Callback contract that hands a UsersFragment to a listener's onEvent.
 */
package com.torreren.android.ui.profile.contract

import com.torreren.android.users.fragments.UsersFragment

interface EventListener {
    fun onEvent(usersFragment: UsersFragment)
}
