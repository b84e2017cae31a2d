/*
 * Logs a video discovery event with the video's id, name, orientation, URL and song name under a
 * caller-chosen event name and action. Unlike the sibling trackers, it carries no anonymous id and
 * sends nothing to app.facebook. The fields go to app.analytics as a Bundle, to app.clevertap as a
 * map, and then to a BranchEvent. In the map and the Branch event, videoOrientation is added last,
 * after songName.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import kotlinx.coroutines.CoroutineScope

class VideoDiscoveryTracking(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val action: String,
    private val videoId: String,
    private val videoName: String?,
    private val videoOrientation: String,
    private val videoUrl: String?,
    private val songName: String,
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
        bundle.putString("videoName", videoName)
        bundle.putString("videoOrientation", videoOrientation)
        bundle.putString("videoUrl", videoUrl)
        bundle.putString("songName", songName)
        // The !! requires app.analytics to be non-null. If it is null, a NullPointerException is
        // thrown here and neither the map nor the Branch event is sent.
        app.analytics!!.logEvent(eventName, bundle)
        // tracking with Map
        val map = HashMap<String, Any?>()
        map["Screen"] = screen
        map["EventName"] = eventName
        map["currentUserId"] = currentUserId
        map["action"] = action
        map["videoId"] = videoId
        map["videoName"] = "$videoName"
        map["videoUrl"] = "$videoUrl"
        map["songName"] = songName
        map["videoOrientation"] = videoOrientation

        // Likewise, app.clevertap must be set, or the Branch event below is never logged.
        app.clevertap!!.pushEvent(eventName, map)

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
        event.addCustomDataProperty("videoOrientation", videoOrientation)
        event.logEvent(app.applicationContext)
    }
}
