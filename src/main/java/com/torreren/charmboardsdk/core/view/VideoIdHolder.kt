/*
 * Keeps a video id string fixed at construction and returns it unchanged.
 */
package com.torreren.charmboardsdk.core.view

class VideoIdHolder(video_id: String) {

    private var videoId: String = video_id

    fun getVideoId(): String {
        return this.videoId
    }
}
