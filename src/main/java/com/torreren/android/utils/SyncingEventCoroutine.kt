/*
 * Reports a sync step under an event name the caller chooses. The constructor only stores values.
 * send reads two clients from app and builds the three payloads in turn. In place of a screen
 * argument, it puts the literal SyncManager in every payload.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import java.util.HashMap

/**
 * Sends one sync event with the same five keys to Firebase, CleverTap and the BranchEvent. This
 * class reads no Facebook client.
 */
class SyncingEventCoroutine(
    private val eventName: String,
    private val currentUserId: String,
    private val time: String?,
    private val anonymousId: String?,
    private val app: App) {

    fun send() {

        //Analytics Setup
        val analytics = app.analytics
        val ct = app.clevertap


        // Firebase
        val bundle = Bundle()
        bundle.putString("Screen", "SyncManager")
        bundle.putString("EventName", eventName)
        bundle.putString("currentUserId", currentUserId)
        // time and anonymousId are both nullable and are passed without conversion. A null time
        // therefore stays a null value in the Bundle, the map and the Branch properties alike.
        bundle.putString("time", time)
        bundle.putString("anonymousId", anonymousId)

        analytics?.logEvent(eventName, bundle)


        //CleverTap
        val ctSyncEventProperties: MutableMap<String, Any?> = HashMap()
        ctSyncEventProperties["Screen"] = "SyncManager"
        ctSyncEventProperties["EventName"] = eventName
        ctSyncEventProperties["currentUserId"] = currentUserId
        ctSyncEventProperties["time"] = time
        ctSyncEventProperties["anonymousId"] = anonymousId

        ct?.pushEvent(eventName, ctSyncEventProperties)

        // Branch runs even when both earlier clients are null, because it needs nothing from app
        // except the application context.
        val event = BranchEvent(eventName)
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", "SyncManager")
        event.addCustomDataProperty("EventName", eventName)
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("time", time)
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)


    }
}
