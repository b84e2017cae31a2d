/*
 * Declares the injection entry point that fills in a SearchUserActivity.
 */
package com.torreren.android.searchuser.di

import com.torreren.android.ui.chats.search.view.SearchUserActivity

interface SearchUserComponent {
    fun inject(activity: SearchUserActivity)
}
