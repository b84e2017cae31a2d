/*
 * Declares the callbacks PostsPresenter invokes on the posts screen: showing, clearing or emptying
 * the post list, retry, follow counts, like state, prepared image files, and API tracking.
 */
package com.torreren.android.posts.contract

import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.ui.base.MvpView
import java.io.File

/**
 * <h1>PostsView</h1>
 * Interface to handle the UI Callbacks
 */

interface PostsView : MvpView {

    fun updateFollowCounts(statusValue: Int, coins: Int)
    fun trackApiError(tag: String, screen_name: String, error_reason: String)
    fun clearPosts()
    fun trackApiResponse(tag: String, screen_name: String, status: String?, response_time:Int?)
    fun showEmptyState()
    fun showRetryView()
    fun onPhotoLiked(type: String, identifier: String)
    fun onPhotoUnliked(type: String, identifier: String)
    fun showPosts(postList: ArrayList<CardDetails>)
    /**
     * file is null when preparing the image failed.
     */
    fun onImageReady(type: String, identifier: String, file: File?)
}
