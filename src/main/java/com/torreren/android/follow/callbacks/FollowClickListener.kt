package com.torreren.android.follow.callbacks

interface FollowClickListener {
    fun onItemClicked(userId: String)
    /**
     * The adapter acts on a follow tap only when this returns true; otherwise it calls
     * onLoginRequired and drops the tap.
     */
    fun isSubmitting(): Boolean
    fun retryLoad()
    /**
     * size is the list count after the change: one less when an unfollow removes the row from the
     * "following" list.
     */
    fun onFollowToggled(userId: String, follow: Boolean, size: Int)
    fun onLoginRequired()

}
