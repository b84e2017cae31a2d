/*
 * Logs a video event tied to a board under a caller-chosen event name and action. It carries the
 * board id, the video id, name and URL, the song name, and the user and anonymous ids. The fields
 * are written three times: into one Bundle for app.analytics and app.facebook, into a map for
 * app.clevertap, and as custom properties of a BranchEvent aliased by currentUserId. Sinks reached
 * with ?. are skipped when null without stopping the later ones.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import kotlinx.coroutines.CoroutineScope

class VideoSwapTracking(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val action: String,
    private val boardId: String,
    private val videoId: String,
    private val videoName: String?,
    private val videoUrl: String?,
    private val songName: String,
    private val anonymousId: String,
    val app: App
) {
    var label = 0
    lateinit var scope: CoroutineScope

    fun invokeSuspend() {
        val bundle = Bundle()
        bundle.putString("Screen", screen)
        bundle.putString("EventName", eventName)
        bundle.putString("currentUserId", currentUserId)
        bundle.putString("action", action)
        bundle.putString("boardId", boardId)
        bundle.putString("videoId", videoId)
        // The nullable videoName and videoUrl go into the Bundle as they are.
        bundle.putString("videoName", videoName)
        bundle.putString("videoUrl", videoUrl)
        bundle.putString("songName", songName)
        bundle.putString("anonymousId", anonymousId)
        app.analytics?.logEvent(eventName, bundle)
        app.facebook?.logEvent(eventName, bundle)
        // tracking with Map
        val map = HashMap<String, Any?>()
        map["Screen"] = screen
        map["EventName"] = eventName
        map["currentUserId"] = currentUserId
        map["action"] = action
        map["boardId"] = boardId
        map["videoId"] = videoId
        // In the map, the template turns a null videoName or videoUrl into the string "null".
        map["videoName"] = "$videoName"
        map["videoUrl"] = "$videoUrl"
        map["songName"] = songName
        map["anonymousId"] = anonymousId
        app.clevertap?.pushEvent(eventName, map)
        val event = BranchEvent(eventName)
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", screen)
        event.addCustomDataProperty("EventName", eventName)
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("action", action)
        event.addCustomDataProperty("boardId", boardId)
        event.addCustomDataProperty("videoId", videoId)
        // Unlike the map, videoName and videoUrl are passed to Branch without interpolation, so
        // the Branch event receives the raw nullable values rather than the text "null".
        event.addCustomDataProperty("videoName", videoName)
        event.addCustomDataProperty("videoUrl", videoUrl)
        event.addCustomDataProperty("songName", songName)
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)
    }
}
