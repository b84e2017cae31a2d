/*
 * Contract only, with no default bodies: it declares what the profile screen may read about the
 * signed-in user, and the loading, follow, collaboration-reply, link and image actions it can ask
 * of whichever class implements it.
 */
package com.torreren.android.profile.presenter

/**
 * What the profile screen (UserProfileFragment) asks of its presenter, ProfilePresenter.
 */
interface ProfileMvpPresenter {

    val userId: String

    val userName: String

    val isLoggedIn: Boolean

    fun toggleFollow(userId: String, followingId: String, type: String, refresh: Boolean)

    fun loadUserBoard(page: String, type: String)

    fun getFullName(): String

    fun updateFollowCounts()

    fun loadUserProfile(userId: String?, refresh: Boolean)

    fun hasPendingRequests(): Boolean

    fun loadProfileFromCache()

    fun respondToCollabRequest(type: Int, anotherUserId: String, status: String)

    fun openLink(type: String, url: String, hasButton: Boolean)

    fun updateProfileImage(imgUri: String, file: String, type: String)
}
