/*
 * Reports one charm swap to the Firebase analytics and Facebook loggers through one Bundle, then
 * to CleverTap through a HashMap, and last to a BranchEvent. Its fields differ from the click
 * tasks: boardId comes before charmId and there is no videoName. The constructor fields are the
 * only state, and a sink reached through ?. is skipped when App holds null for it.
 */
package com.torreren.android.utils

import android.os.Bundle
import com.torreren.android.App
import io.branch.referral.util.BranchEvent

/*---- Suspend function to send the charm swap clicks. ----*/
class CharmSwapTask(private val screen: String?,
                    private val eventName: String?,
                    private val currentUserId: String?,
                    private val action: String?,
                    private val boardId: String?,
                    private val charmId: String?,
                    private val title: String?,
                    private val subtitle: String?,
                    private val songName : String?,
                    private val movieName : String?,
                    private val videoId: String?,
                    private val videoUrl: String?,
                    private val anonymousId:String?,
                    private val app: App

) {

    /**
     * Nothing here catches exceptions, so a throw from one sink stops the sinks after it.
     */
    suspend fun invokeSuspend(){
        /*---- Create a Firebase Analytics parameter bundle. ----*/
        val firebaseBundle = Bundle()
        firebaseBundle.putString("Screen", screen)
        firebaseBundle.putString("EventName", eventName)
        firebaseBundle.putString("currentUserId", currentUserId)
        firebaseBundle.putString("action", action)
        // boardId is passed without toString() to all three sinks here, so a null boardId stays
        // null in each payload.
        firebaseBundle.putString("boardId", boardId)
        firebaseBundle.putString("charmId", charmId)
        firebaseBundle.putString("title", title)
        firebaseBundle.putString("subtitle", subtitle)
        firebaseBundle.putString("songName", songName)
        firebaseBundle.putString("movieName", movieName)
        firebaseBundle.putString("video_id", videoId)
        firebaseBundle.putString("videoUrl", videoUrl)
        firebaseBundle.putString("anonymousId", anonymousId)

        /*---- Push event to Firebase and the Facebook logger. ----*/
        app.analytics?.logEvent(eventName, firebaseBundle)
        // The same Bundle object goes to both loggers, so they get identical keys and values.
        app.facebook?.logEvent(eventName, firebaseBundle)

        /*---- Create a CleverTap Analytics parameter bundle. ----*/
        val cleverTapBundle = hashMapOf<String, Any?>()
        cleverTapBundle["Screen"]= screen
        cleverTapBundle["EventName"]= eventName
        cleverTapBundle["currentUserId"]= currentUserId
        cleverTapBundle["action"]= action
        // boardId is kept raw, unlike title through videoUrl below, which are turned into text.
        cleverTapBundle["boardId"]= boardId
        cleverTapBundle["charmId"]= charmId
        // If title = null, Firebase and BranchEvent keep null for this key, while this map stores
        // the string "null".
        cleverTapBundle["title"]= title.toString()
        cleverTapBundle["subtitle"]= subtitle.toString()
        cleverTapBundle["songName"]= songName.toString()
        cleverTapBundle["movieName"]= movieName.toString()
        cleverTapBundle["video_id"]= videoId.toString()
        cleverTapBundle["videoUrl"]= videoUrl.toString()
        cleverTapBundle["anonymousId"]= anonymousId

        /*---- Push event to CleverTap. ----*/
        app.clevertap?.pushEvent(eventName, cleverTapBundle)

        /*---- Log the event with its custom properties for the current user. ----*/
        BranchEvent(eventName).apply {
            // The alias is currentUserId as given, even when it is null.
            setCustomerEventAlias(currentUserId)
            addCustomDataProperty("Screen", screen)
            addCustomDataProperty("EventName", eventName)
            addCustomDataProperty("currentUserId", currentUserId)
            addCustomDataProperty("action", action)
            addCustomDataProperty("boardId", boardId)
            addCustomDataProperty("charmId", charmId)
            // Unlike the CleverTap map and the other charm tasks, BranchEvent gets these values without
            // toString(). A null title stays null here.
            addCustomDataProperty("title", title)
            addCustomDataProperty("subtitle", subtitle)
            addCustomDataProperty("songName", songName)
            addCustomDataProperty("movieName", movieName)
            addCustomDataProperty("video_id", videoId)
            addCustomDataProperty("videoUrl", videoUrl)
            addCustomDataProperty("anonymousId",anonymousId)
            // logEvent is the final call, so the alias and every property above are set before
            // sending.
            logEvent(app.applicationContext)
        }
    }
}
