/*
 * Records a tap on a video banner as the fixed event Video_Banner_Click with the fixed action
 * Click. It sends the tap to the analytics and facebook clients, CleverTap, and then Branch. The
 * caller supplies only the screen, the user, the video fields and anonymousId, and send reads the
 * three clients from app each time it runs. The eight keys are built separately for each of the
 * three payload kinds, so a key change has to be made in all three blocks.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import java.util.HashMap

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
        bundle.putString("EventName", "Video_Banner_Click")
        bundle.putString("currentUserId", currentUserId)
        bundle.putString("action", "Click")
        bundle.putString("videoId", videoId)
        bundle.putString("videoUrl", videoUrl)
        bundle.putString("videoImgUrl", videoImgUrl)
        bundle.putString("anonymousId", anonymousId)

        // Both clients receive the same Bundle object, which is built once above.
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

        ct?.pushEvent("Video_Banner_Click", ctSyncEventProperties)

        // The Branch event needs no client from app, only its application context, so it is logged
        // on every call.
        val event = BranchEvent("Video_Banner_Click")
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", screen)
        event.addCustomDataProperty("EventName", "Video_Banner_Click")
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("action", "Click")
        event.addCustomDataProperty("videoId", videoId)
        event.addCustomDataProperty("videoUrl", videoUrl)
        event.addCustomDataProperty("videoImgUrl", videoImgUrl)
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)

    }

}
