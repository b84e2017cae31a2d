/*
 * Lists what a home feed screen must offer: empty, loading and progress states, post detail, like
 * updates, sharing, image upload, messages, opening charms and links, collection results and
 * clearing the feed. It extends MvpView.
 */
package com.torreren.android.home.feed

import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.ui.base.MvpView
import java.io.File

interface HomeFeedView : MvpView {
    fun showEmpty()
    fun showPostDetail(feedPage: FeedPage)
    fun updateLikeStatus(item: FeedPage, isPaging: Boolean)
    fun showShareDialog(
        charmId: String,
        source: String,
        category: String,
        listType: Boolean,
        position: String
    )

    fun uploadImage(authToken: String, userId: String, file: File?)
    fun showMessage(route: String, likeDialog: String, cardLastWorn: String)
    fun openCharm(symbolId: String, premium: String)
    fun openLink(action: String, order: String)
    fun showCollection(response: AppConfigResponse, message: String)
    /**
     * cardId and position are nullable, so implementations must handle a result with no card or
     * list position.
     */
    fun showCollectionResult(status: String, message: String, cardId: String?, position: Int?)
    fun clearFeed()
    fun hideLoading()
    fun setProgress(number: Int)
}
