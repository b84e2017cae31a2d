package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import g.a.b.s0.c_2
import java.util.HashMap

/**
 * Sends the fixed Video_Banner_Click event with action Click. Only screen, the user and video
 * fields, and anonymousId come from the caller.
 */
class VideoBannerClickCoroutine(
    private val screen: String,
    private val currentUserId: String,
    private val videoId: String,
    private val videoUrl: String,
    private val videoImgUrl: String,
    private val anonymousId: String?,
    private val app: App
) {

    fun send() {
        //Analytics Setup
        val analytics = app.analytics
        val facebook = app.facebook
        val ct = app.clevertap

        // Firebase
        val bundle = Bundle()
        bundle.putString("Screen", screen)
        // This event name string appears seven times in this method. Keep every copy equal so all
        // sinks record the same name.
        bundle.putString("EventName", "Video_Banner_Click")
        bundle.putString("currentUserId", currentUserId)
        bundle.putString("action", "Click")
        bundle.putString("videoId", videoId)
        bundle.putString("videoUrl", videoUrl)
        bundle.putString("videoImgUrl", videoImgUrl)
        bundle.putString("anonymousId", anonymousId)

        analytics?.logEvent("Video_Banner_Click", bundle)
        facebook?.logEvent("Video_Banner_Click", bundle)


        //CleverTap
        val ctSyncEventProperties: MutableMap<String, Any?> = HashMap()
        ctSyncEventProperties["Screen"] = screen
        ctSyncEventProperties["EventName"] = "Video_Banner_Click"
        ctSyncEventProperties["currentUserId"] = currentUserId
        ctSyncEventProperties["action"] = "Click"
        ctSyncEventProperties["videoId"] = videoId
        ctSyncEventProperties["videoUrl"] = videoUrl
        ctSyncEventProperties["videoImgUrl"] = videoImgUrl
        ctSyncEventProperties["anonymousId"] = anonymousId

        ct?.p4("Video_Banner_Click", ctSyncEventProperties)

        // This is built unconditionally, unlike the null-guarded Firebase, Facebook and CleverTap
        // calls above.
        val event = c_2("Video_Banner_Click")
        event.j(currentUserId)
        event.f("Screen", screen)
        event.f("EventName", "Video_Banner_Click")
        event.f("currentUserId", currentUserId)
        event.f("action", "Click")
        event.f("videoId", videoId)
        event.f("videoUrl", videoUrl)
        event.f("videoImgUrl", videoImgUrl)
        event.f("anonymousId", anonymousId)
        event.i(app.applicationContext)

    }

}
