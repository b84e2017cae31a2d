/*
 * A callback for user clicks, follow-state changes with counts, and opened profiles.
 */
package com.torreren.android.follow.callbacks

interface FollowCallback {
    fun onUserClicked(s: String)
    fun onFollowChanged(counts: Int, isFollowing: Boolean, myFollowingCount: Int, s: String)
    fun onProfileOpened(s: String)

}
