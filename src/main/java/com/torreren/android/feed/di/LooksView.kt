/*
 * Defines the view contract a looks screen fulfils for its presenter: card, empty and error
 * states, refresh and progress control, media display, sharing, like feedback and scrolling.
 */
package com.torreren.android.feed.di

import android.view.Display
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.ui.base.MvpView
import java.io.File

interface LooksView : MvpView {
    /**
     * The list may be empty, so implementations must handle an empty result.
     */
    fun showLooks(cards: java.util.ArrayList<CardDetails>)
    fun setRefreshing(refreshing: Boolean)
    fun showError(error: String)
    fun getDisplay(): Display
    /**
     * The resource may be null, so implementers must be able to save with only the file name and
     * URL.
     */
    fun saveImage(fileName: String, url:String, resource: File?)
    fun showShareDialog(url: String, title: String)
    fun showPhoto(photoId: String, imageUrl: String, title: String)
    fun showLikeMessage(charm: String, likeMessage: String)
    fun setLikeCount(likeCount: Int)
    fun showVideo(videoName: String, videoUrl: String, thumbnailUrl: String?, count: Int?)
    fun showEmpty()
    fun hideProgress6()
    /**
     * Receives a list position together with an offset from it.
     */
    fun scrollTo(position: Int, offset: Int)
    override fun hideProgress()
}
