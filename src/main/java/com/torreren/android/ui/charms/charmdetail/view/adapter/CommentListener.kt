/*
 * Callbacks that CommentAdapter calls to open a profile or product, report a like toggle and gate
 * liking on login.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

interface CommentListener {
    fun openUserProfile(userId: String?)
    fun openProduct(productUrl: String?)
    fun trackLikeAction(status: String, postId: Int)
    fun isLoggedIn(): Boolean
    fun requireLogin()
}
