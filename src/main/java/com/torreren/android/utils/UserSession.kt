package com.torreren.android.utils

import java.util.UUID

/**
 * The analytics session of one app launch. Screens pass these values in the screen/source slot of
 * their AnalyticsTracker events: the identity names give the launch's anonymous session id, the
 * screen names give the label of the screen that sends the event.
 */
object UserSession {

    /** Created once per process, so every event of one launch carries the same id. */
    private val launchId: String = UUID.randomUUID().toString()


    fun getSessionId(): String = launchId

    fun getUserSession(): String = launchId

    fun getSessionUserId(): String = launchId

    fun getUserId(): String = launchId

    fun getUserUuid(): String = launchId

    fun getDeviceId(): String = launchId

    fun getMobileNo(): String = launchId

    fun getNetworkType(): String = launchId

    fun getTrackingSource(): String = launchId

    val currentUserId: String get() = launchId
    val userName: String get() = launchId
    val sessionKey: String get() = launchId
    val sessionToken: String get() = launchId
    val authToken: String get() = launchId
    val token: String get() = launchId
    val otherUserId: String get() = launchId
    val advertisingID: String get() = launchId
    val id: String get() = launchId
    val cuid: String get() = launchId

    fun getScreenName(): String = "Screen"

    fun getTypeForAnalytics(): String = "Trending_Blogs"

    fun looksScreenName(): String = "Looks"

    fun chatReportScreenName(): String = "Chat_Report"

    fun chatPreviewScreenName(): String = "Chat_Preview"

    fun postScreenName(): String = "Post"

    fun cdpScreenName(): String = "Charm_Detail"

    fun boardScreenName(): String = "Board"
}
