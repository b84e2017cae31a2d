package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

/*---- Suspend function to send the chat clicks from any screen. ----*/
class ChatClickTask(private val screen: String?,
                    private val eventName: String?,
                    private val currentUserId:String?,
                    private val otherUserId:String?,
                    private val isBlock:Boolean?,
                    private val anonymousId:String?,
                    private val app:App
) {

    /**
     * Chat events go to Firebase, CleverTap and BranchEvent only; this task has no Facebook logger call.
     */
    suspend fun invokeSuspend(){
        /*---- Create a Firebase Analytics parameter bundle. ----*/
        val firebaseBundle = Bundle()
        firebaseBundle.putString("Screen", screen)
        firebaseBundle.putString("EventName", eventName)
        firebaseBundle.putString("currentUserId",currentUserId)
        firebaseBundle.putString("otherUserId",otherUserId)
        // isBlock is a Boolean sent as text, e.g. true becomes "true". When it is null, the key is
        // left out of this bundle entirely.
        if (isBlock != null) {
            firebaseBundle.putString("isBlock",isBlock.toString())
        }
        firebaseBundle.putString("anonymousId", anonymousId)

        /*---- Push event to Firebase. ----*/
        app.analytics?.logEvent(eventName, firebaseBundle)

        /*---- Create a CleverTap Analytics parameter bundle. ----*/
        val cleverTapBundle = hashMapOf<String, Any?>()
        cleverTapBundle["Screen"]= screen
        cleverTapBundle["EventName"]= eventName
        cleverTapBundle["currentUserId"] = currentUserId
        cleverTapBundle["otherUserId"] = otherUserId
        // Same guard as the Firebase bundle: a null isBlock adds no "isBlock" entry at all.
        if (isBlock != null) {
            cleverTapBundle["isBlock"] = isBlock.toString()
        }
        cleverTapBundle["anonymousId"] = anonymousId

        /*---- Push event to CleverTap. ----*/
        app.clevertap?.pushEvent(eventName, cleverTapBundle)


        /*---- Log the event with its custom properties for the current user. ----*/
        BranchEvent(eventName).apply {
            setCustomerEventAlias(currentUserId)
            addCustomDataProperty("Screen", screen)
            addCustomDataProperty("EventName", eventName)
            addCustomDataProperty("currentUserId",currentUserId)
            addCustomDataProperty("otherUserId",otherUserId)
            // This call has no null guard. A null isBlock goes out here as the string "null",
            // while the other two sinks omit the key.
            addCustomDataProperty("isBlock",isBlock.toString())
            addCustomDataProperty("anonymousId", anonymousId)
            logEvent(app.applicationContext)
        }
    }
}
