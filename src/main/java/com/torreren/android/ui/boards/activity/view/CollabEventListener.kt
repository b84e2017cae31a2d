/*
 * Host callbacks for invite actions and user taps, both keyed by user id.
 */
package com.torreren.android.ui.boards.activity.view

interface CollabEventListener {
    fun onInviteToggled(action: String, userId: String)
    fun onUserClicked(userId: String)
}
