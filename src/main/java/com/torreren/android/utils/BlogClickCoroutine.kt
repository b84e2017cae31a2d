package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import g.a.b.s0.c_2
import java.util.HashMap

/**
 * Sends one blog click. blogId, category, subCategory, subcategoryId, title and redirectUrl may be
 * null, while categoryId and action may not.
 */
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
        // Here nullable fields go into the Bundle as real nulls, unlike in the CleverTap map and
        // the event below.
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
        // toString() on a null String? gives the text "null". For example, a null blogId arrives
        // here as "null" rather than as a missing value. The same holds for the other nullable
        // fields except anonymousId.
        ctSyncEventProperties["blogId"] = blogId.toString()
        ctSyncEventProperties["category"] = category.toString()
        ctSyncEventProperties["categoryId"] = categoryId
        ctSyncEventProperties["subCategory"] = subCategory.toString()
        ctSyncEventProperties["subcategoryId"] = subcategoryId.toString()
        ctSyncEventProperties["title"] = title.toString()
        ctSyncEventProperties["redirectUrl"] = redirectUrl.toString()
        // anonymousId is stored as-is, so it is the one field here that can stay a true null.
        ctSyncEventProperties["anonymousId"] = anonymousId

        ct?.p4(eventName, ctSyncEventProperties)

        val event = c_2(eventName)
        event.j(currentUserId)
        event.f("Screen", screen)
        event.f("EventName", eventName)
        event.f("currentUserId", currentUserId)
        event.f("action", action)
        event.f("blogId", blogId.toString())
        event.f("category", category.toString())
        event.f("categoryId", categoryId)
        event.f("subCategory", subCategory.toString())
        event.f("subcategoryId", subcategoryId.toString())
        event.f("title", title.toString())
        event.f("redirectUrl", redirectUrl.toString())
        event.f("anonymousId", anonymousId)
        event.i(app.applicationContext)

    }

}
