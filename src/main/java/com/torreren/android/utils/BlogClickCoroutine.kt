/*
 * Reports a click on a blog item, under an event name and action the caller chooses, to the
 * analytics and facebook clients, CleverTap and Branch, in that order. Six of the inputs are
 * nullable, and their nulls are handled differently per sink. The Bundle keeps real nulls, while
 * the CleverTap map and the Branch event receive text made with toString. anonymousId is the one
 * nullable value left unconverted everywhere.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import java.util.HashMap

class BlogClickCoroutine(
    private val screen: String,
    private val eventName: String,
    private val currentUserId: String,
    private val blogId: String?,
    private val category: String?,
    private val categoryId: String,
    private val subCategory: String?,
    private val subcategoryId: String?,
    private val title: String?,
    private val redirectUrl: String?,
    private val action: String,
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
        bundle.putString("EventName", eventName)
        bundle.putString("currentUserId", currentUserId)
        // Nullable values go in as they are here, so a null blogId is stored in the Bundle as a
        // null string value.
        bundle.putString("blogId", blogId)
        bundle.putString("category", category)
        bundle.putString("categoryId", categoryId)
        bundle.putString("subCategory", subCategory)
        bundle.putString("subcategoryId", subcategoryId)
        bundle.putString("title", title)
        bundle.putString("redirectUrl", redirectUrl)
        bundle.putString("action", action)
        bundle.putString("anonymousId", anonymousId)

        analytics?.logEvent(eventName, bundle)
        facebook?.logEvent(eventName, bundle)

        //CleverTap
        val ctSyncEventProperties: MutableMap<String, Any?> = HashMap()
        ctSyncEventProperties["Screen"] = screen
        ctSyncEventProperties["EventName"] = eventName
        ctSyncEventProperties["currentUserId"] = currentUserId
        ctSyncEventProperties["action"] = action
        // toString on a nullable String returns the text null when the receiver is null. With
        // blogId = null, this entry becomes the four-letter string null rather than a missing
        // value, which differs from what the Bundle holds.
        ctSyncEventProperties["blogId"] = blogId.toString()
        ctSyncEventProperties["category"] = category.toString()
        ctSyncEventProperties["categoryId"] = categoryId
        ctSyncEventProperties["subCategory"] = subCategory.toString()
        ctSyncEventProperties["subcategoryId"] = subcategoryId.toString()
        ctSyncEventProperties["title"] = title.toString()
        ctSyncEventProperties["redirectUrl"] = redirectUrl.toString()
        // anonymousId skips toString, so it stays a real null in the map.
        ctSyncEventProperties["anonymousId"] = anonymousId

        ct?.pushEvent(eventName, ctSyncEventProperties)

        val event = BranchEvent(eventName)
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", screen)
        event.addCustomDataProperty("EventName", eventName)
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("action", action)
        // The Branch properties repeat the CleverTap conversions, so a null category also shows up
        // here as the text null.
        event.addCustomDataProperty("blogId", blogId.toString())
        event.addCustomDataProperty("category", category.toString())
        event.addCustomDataProperty("categoryId", categoryId)
        event.addCustomDataProperty("subCategory", subCategory.toString())
        event.addCustomDataProperty("subcategoryId", subcategoryId.toString())
        event.addCustomDataProperty("title", title.toString())
        event.addCustomDataProperty("redirectUrl", redirectUrl.toString())
        event.addCustomDataProperty("anonymousId", anonymousId)
        event.logEvent(app.applicationContext)

    }

}
