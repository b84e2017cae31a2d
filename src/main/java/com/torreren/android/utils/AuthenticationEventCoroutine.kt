/*
 * Reports an authentication event, under an event name the caller chooses, to four sinks in one
 * pass of send: the analytics client, the facebook client, CleverTap and Branch. The constructor
 * only stores values. send reads the three clients from app, builds a Bundle for the first two, a
 * map for CleverTap, and a BranchEvent last. Each sink gets the same eight keys and values, so a
 * key added to one block has to be added to the other two to keep the reports alike.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import java.util.HashMap

class AuthenticationEventCoroutine(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val provider: String,
    private val email: String,
    private val mobile: String,
    private val reason: String,
    private val anonymousId: String?,
    private val app: App) {

    fun send() {

        //Analytics Setup
        val analytics = app.analytics
        val facebook = app.facebook
        val ct = app.clevertap


        // Firebase
        val bundle = Bundle()
        bundle.putString("Screen", screen)
        bundle.putString("EventName", eventName)
        bundle.putString("currentUserId", currentUserId)
        bundle.putString("provider", provider)
        bundle.putString("email", email)
        bundle.putString("mobile", mobile)
        bundle.putString("reason", reason)
        // anonymousId is the only nullable input. It is stored as a null value rather than left
        // out, so the key is present even when there is no id.
        bundle.putString("anonymousId", anonymousId)

        // Each client is nullable. A missing one is skipped without stopping the others, and the
        // BranchEvent below still runs.
        analytics?.logEvent(eventName, bundle)
        facebook?.logEvent(eventName, bundle)


        //CleverTap
        val ctSyncEventProperties: MutableMap<String, Any?> = HashMap()
        ctSyncEventProperties["Screen"] = screen
        ctSyncEventProperties["EventName"] = eventName
        ctSyncEventProperties["currentUserId"] = currentUserId
        ctSyncEventProperties["provider"] = provider
        ctSyncEventProperties["email"] = email
        ctSyncEventProperties["mobile"] = mobile
        ctSyncEventProperties["reason"] = reason
        ctSyncEventProperties["anonymousId"] = anonymousId

        ct?.pushEvent(eventName, ctSyncEventProperties)

        // Branch gets no null check and always runs last. currentUserId serves both as the
        // customer alias and as a plain property.
        val event = BranchEvent(eventName)
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", screen)
        event.addCustomDataProperty("EventName", eventName)
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("provider", provider)
        event.addCustomDataProperty("email", email)
        event.addCustomDataProperty("mobile", mobile)
        event.addCustomDataProperty("reason", reason)
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)


    }
}
