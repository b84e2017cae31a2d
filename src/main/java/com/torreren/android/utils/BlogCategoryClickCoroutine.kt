/*
 * Records a tap on an article category as the fixed event Article_Category_Click with the fixed
 * action Click. It sends the tap to the analytics and facebook clients, then CleverTap, then
 * Branch. send takes no arguments, so everything comes from the constructor values, and only
 * anonymousId may be null. Each sink gets the same nine keys, built separately. The event name
 * literal appears six times, so renaming the event means changing all six.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent
import java.util.HashMap

class BlogCategoryClickCoroutine(
    private val screen: String,
    private val currentUserId: String,
    private val categoryId: String,
    private val category: String,
    private val categoryDesc: String,
    private val catRedrUrl: String,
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
        // The event name is stored as a property as well as being passed to logEvent, so it also
        // appears inside the payload each sink receives.
        bundle.putString("EventName", "Article_Category_Click")
        bundle.putString("currentUserId", currentUserId)
        bundle.putString("action", "Click")
        bundle.putString("categoryId", categoryId)
        bundle.putString("category", category)
        bundle.putString("categoryDesc", categoryDesc)
        bundle.putString("catRedrUrl", catRedrUrl)
        bundle.putString("anonymousId", anonymousId)

        analytics?.logEvent("Article_Category_Click", bundle)
        facebook?.logEvent("Article_Category_Click", bundle)

        //CleverTap
        val ctSyncEventProperties: MutableMap<String, Any?> = HashMap()
        ctSyncEventProperties["Screen"] = screen
        ctSyncEventProperties["EventName"] = "Article_Category_Click"
        ctSyncEventProperties["currentUserId"] = currentUserId
        ctSyncEventProperties["action"] = "Click"
        ctSyncEventProperties["categoryId"] = categoryId
        ctSyncEventProperties["category"] = category
        ctSyncEventProperties["categoryDesc"] = categoryDesc
        ctSyncEventProperties["catRedrUrl"] = catRedrUrl
        ctSyncEventProperties["anonymousId"] = anonymousId


        // A null ct skips only this call. The BranchEvent below is still built and still receives
        // the application context.
        ct?.pushEvent("Article_Category_Click", ctSyncEventProperties)
        val event = BranchEvent("Article_Category_Click")
        event.setCustomerEventAlias(currentUserId)
        event.addCustomDataProperty("Screen", screen)
        event.addCustomDataProperty("EventName", "Article_Category_Click")
        event.addCustomDataProperty("currentUserId", currentUserId)
        event.addCustomDataProperty("action", "Click")
        event.addCustomDataProperty("categoryId", categoryId)
        event.addCustomDataProperty("category", category)
        event.addCustomDataProperty("categoryDesc", categoryDesc)
        event.addCustomDataProperty("catRedrUrl", catRedrUrl)
        event.addCustomDataProperty("anonymousId", anonymousId)
        // Nothing is returned and no result is checked. Once this call returns, send is finished.
        event.logEvent(app.applicationContext)

    }

}
