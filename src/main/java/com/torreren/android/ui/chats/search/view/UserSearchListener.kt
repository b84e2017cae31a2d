/*
 * Callback for a chosen search result, given its user id and name.
 */
package com.torreren.android.ui.chats.search.view

interface UserSearchListener {
    fun onUserSelected(userId: String?, userName: String?)
}
