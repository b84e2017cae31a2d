/*
 * Reports a click on a shop card, with an event name and action the caller chooses, to the
 * analytics and facebook clients, CleverTap and Branch. Every input except anonymousId is
 * non-null, so no conversion is needed and all four sinks receive the same twelve values
 * unchanged. The payloads are built one after another from the stored constructor values. send can
 * run more than once, and each call makes a fresh Bundle, map and BranchEvent.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import java.util.HashMap

class ShopCardClickCoroutine(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val action: String,
    private val blogId: String,
    private val createdBy: String,
    private val redirectUrl: String,
    private val cardId: String,
    private val cardType: String,
    private val title: String,
    private val productUrl: String,
    private val anonymousId: String?,
    private val app: App
) {

    /**
     * send runs the sinks in a fixed order with no try blocks. An exception thrown by an earlier
     * client therefore stops the later ones from receiving the event.
     */
    fun send() {

        //Analytics Setup
        val analytics = app.analytics
        val facebook = app.facebook
        val ct = app.clevertap


        // Firebase
        val bundle = Bundle()
        // Screen, EventName and currentUserId come first, as in the sibling classes. The remaining
        // keys are specific to shop cards.
        bundle.putString("Screen", screen)
        bundle.putString("EventName", eventName)
        bundle.putString("currentUserId", currentUserId)
        bundle.putString("action", action)
        bundle.putString("blogId", blogId)
        bundle.putString("createdBy", createdBy)
        bundle.putString("redirectUrl", redirectUrl)
        bundle.putString("cardId", cardId)
        bundle.putString("cardType", cardType)
        bundle.putString("title", title)
        bundle.putString("productUrl", productUrl)
        bundle.putString("anonymousId", anonymousId)

        analytics?.logEvent(eventName, bundle)
        facebook?.logEvent(eventName, bundle)


        //CleverTap
        val ctSyncEventProperties: MutableMap<String, Any?> = HashMap()
        ctSyncEventProperties["Screen"] = screen
        ctSyncEventProperties["EventName"] = eventName
        ctSyncEventProperties["currentUserId"] = currentUserId
        ctSyncEventProperties["action"] = action
        ctSyncEventProperties["blogId"] = blogId
        ctSyncEventProperties["createdBy"] = createdBy
        ctSyncEventProperties["redirectUrl"] = redirectUrl
        ctSyncEventProperties["cardId"] = cardId
        ctSyncEventProperties["cardType"] = cardType
        ctSyncEventProperties["title"] = title
        ctSyncEventProperties["productUrl"] = productUrl
        ctSyncEventProperties["anonymousId"] = anonymousId

        ct?.pushEvent(eventName, ctSyncEventProperties)

        val event = BranchEvent(eventName)
        // currentUserId becomes the Branch customer alias and is also sent as a custom property,
        // so the user id appears twice in the Branch event.
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", screen)
        event.addCustomDataProperty("EventName", eventName)
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("action", action)
        event.addCustomDataProperty("blogId", blogId)
        event.addCustomDataProperty("createdBy", createdBy)
        event.addCustomDataProperty("redirectUrl", redirectUrl)
        event.addCustomDataProperty("cardId", cardId)
        event.addCustomDataProperty("cardType", cardType)
        event.addCustomDataProperty("title", title)
        event.addCustomDataProperty("productUrl", productUrl)
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)

    }

}
