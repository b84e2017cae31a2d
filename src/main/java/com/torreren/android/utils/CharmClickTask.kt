/*
 * Reports one charm click to the analytics sinks held on App: one Bundle goes to both the Firebase
 * analytics and Facebook loggers, a HashMap goes to CleverTap, and a BranchEvent is built and
 * logged last. The constructor arguments are the only state, so one instance describes one event.
 * A sink reached through ?. is skipped when App holds null for it.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

/*---- Suspend function to send the charm clicks from any screen. ----*/
class CharmClickTask(private val screen: String?,
                     private val eventName: String?,
                     private val currentUserId: String?,
                     private val action: String?,
                     private val charmId: String?,
                     private val title: String?,
                     private val subtitle: String?,
                     private val songName : String?,
                     private val movieName : String?,
                     private val boardId: String?,
                     private val videoId: String?,
                     private val videoName: String?,
                     private val videoUrl: String?,
                     private val anonymousId:String?,
                     private val app:App
) {

    /**
     * Each payload is built from the same fields and sent right after it is built. Nothing here
     * catches exceptions, so a throw from an earlier sink stops the later ones.
     */
    suspend fun invokeSuspend(){
        /*---- Create a Firebase Analytics parameter bundle. ----*/
        val firebaseBundle = Bundle()
        // Firebase gets the raw values, so a null argument stays null here. The CleverTap and BranchEvent
        // copies below do not keep it null.
        firebaseBundle.putString("Screen", screen)
        firebaseBundle.putString("EventName", eventName)
        firebaseBundle.putString("currentUserId", currentUserId)
        firebaseBundle.putString("action", action)
        firebaseBundle.putString("charmId", charmId)
        firebaseBundle.putString("title", title)
        firebaseBundle.putString("subtitle", subtitle)
        firebaseBundle.putString("songName", songName)
        firebaseBundle.putString("movieName", movieName)
        firebaseBundle.putString("boardId", boardId)
        // The key is video_id, not videoId, and all three sinks use this spelling. Renaming it
        // here alone would make Firebase report a different key from CleverTap and BranchEvent.
        firebaseBundle.putString("video_id", videoId)
        firebaseBundle.putString("videoName", videoName)
        firebaseBundle.putString("videoUrl", videoUrl)
        firebaseBundle.putString("anonymousId",anonymousId)

        /*---- Push event to Firebase and the Facebook logger. ----*/
        app.analytics?.logEvent(eventName, firebaseBundle)
        // This is the same Bundle object, so any change made to firebaseBundle before this line
        // also reaches Facebook.
        app.facebook?.logEvent(eventName, firebaseBundle)

        /*---- Create a CleverTap Analytics parameter bundle. ----*/
        val cleverTapBundle = hashMapOf<String, Any?>()
        // Screen, EventName, currentUserId, action, charmId and anonymousId are stored as given,
        // so a null among them stays null in the map.
        cleverTapBundle["Screen"]= screen
        cleverTapBundle["EventName"]= eventName
        cleverTapBundle["currentUserId"]= currentUserId
        cleverTapBundle["action"]= action
        cleverTapBundle["charmId"]= charmId
        // toString() on a null String? gives the text "null". With title = null this key holds the
        // four-character string "null", not null.
        cleverTapBundle["title"]= title.toString()
        cleverTapBundle["subtitle"]= subtitle.toString()
        cleverTapBundle["songName"]= songName.toString()
        cleverTapBundle["movieName"]= movieName.toString()
        cleverTapBundle["boardId"]= boardId.toString()
        cleverTapBundle["video_id"]= videoId.toString()
        cleverTapBundle["videoName"]= videoName.toString()
        cleverTapBundle["videoUrl"]= videoUrl.toString()
        cleverTapBundle["anonymousId"]= anonymousId

        /*---- Push event to CleverTap. ----*/
        app.clevertap?.pushEvent(eventName, cleverTapBundle)

        /*---- Log the event with its custom properties for the current user. ----*/
        BranchEvent(eventName).apply {
            // The alias is the user id as given, including when it is null.
            setCustomerEventAlias(currentUserId)
            addCustomDataProperty("Screen", screen)
            addCustomDataProperty("EventName", eventName)
            addCustomDataProperty("currentUserId", currentUserId)
            addCustomDataProperty("action", action)
            addCustomDataProperty("charmId", charmId)
            addCustomDataProperty("title", title.toString())
            addCustomDataProperty("subtitle", subtitle.toString())
            addCustomDataProperty("songName", songName.toString())
            addCustomDataProperty("movieName", movieName.toString())
            addCustomDataProperty("boardId", boardId.toString())
            addCustomDataProperty("video_id", videoId.toString())
            addCustomDataProperty("videoName", videoName.toString())
            addCustomDataProperty("videoUrl", videoUrl.toString())
            addCustomDataProperty("anonymousId", anonymousId)
            // logEvent is the last call inside apply, so the alias and every property above are
            // set before the event is sent with the application context.
            logEvent(app.applicationContext)
        }
    }
}
