/*
 * Callbacks for a video list host: loading state, a submission check, a login prompt, retry, and
 * several ways to open or highlight a TrendingVideo. Most methods take String identifiers, but
 * showVideoPage takes Ints, a page count as text and the whole collection.
 */
package com.torreren.android.header.ui

import com.torreren.android.data.trending.TrendingVideo

interface VideoListView {
    fun hideLoading()
    fun isSubmitting(): Boolean
    fun onLoginRequired()
    fun retryLoad()
    fun showVideoItem(
        postId: String, videoId: String?, auth_id: String?,
        data: TrendingVideo
    )

    fun showVideoPage(
        postId: Int, videoId: Int, totalPages: String, auth_id: String,
        data: TrendingVideo,
        collection: ArrayList<TrendingVideo>
    )

    fun showRelated(
        postId: String, videoId: String?, auth_id: String, data: TrendingVideo
    )

    fun showImage(
        image: String
    )

    fun showVideoAt(
        postId: String, videoId: String, position: Int,
        data: TrendingVideo
    )

    fun highlightVideo(
        postId: String, data: TrendingVideo
    )
}
