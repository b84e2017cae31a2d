/*
 * Logs a video click under a caller-chosen event name and action, carrying the video id, name,
 * URL, song name and the user and anonymous ids. The fields are sent in sequence to app.analytics
 * and app.facebook as one Bundle, to app.clevertap as a map, and to Branch as custom properties of
 * an event aliased by currentUserId. videoName and videoUrl are the only nullable inputs.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import kotlinx.coroutines.CoroutineScope

class VideoClickTracking(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val action: String,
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
        bundle.putString("videoId", videoId)
        // Only videoName and videoUrl can be null here, and the Bundle keeps a null as null.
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
        map["videoId"] = videoId
        // For the map and for Branch, the template turns a null videoName or videoUrl into the
        // text "null", while songName is passed unchanged.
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
        event.addCustomDataProperty("videoId", videoId)
        event.addCustomDataProperty("videoName", "$videoName")
        event.addCustomDataProperty("videoUrl", "$videoUrl")
        event.addCustomDataProperty("songName", songName)
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)
    }
}
