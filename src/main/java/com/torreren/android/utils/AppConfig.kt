package com.torreren.android.utils

import java.util.concurrent.TimeUnit

/**
 * App-wide settings: fixed keys, formats and hosts, plus the flags the config response switches
 * on (MainActivity) and the Firebase ID token the network layer sends (AuthInterceptor).
 * Java reaches the companion as AppConfig.AppConfigCompanionInstance.
 */
class AppConfig {

    companion object AppConfigCompanionInstance {

        /** Timestamp used in the names of image files the app writes. */
        const val fileTimestampFormat = "yyyyMMdd_HHmmss"

        const val dateFormat = "yyyy-MM-dd"

        const val dateTimeFormat = "dd MMM yyyy, hh:mm a"

        /** Request code of the profile-picture picker. */
        const val SELECT_PICTURE = 100

        /** Items asked for per page; also the request code of the looks picker. */
        const val pageSize = 20

        /** Width in px of recipe and submitted-card thumbnails. */
        const val dimension = 400

        const val timeoutSeconds = 60L

        val timeUnit: TimeUnit = TimeUnit.SECONDS

        const val baseUrl = "https://mapi.service.example/"

        const val frameServiceBaseUrl = "https://frames.service.example/"

        const val websiteUrl = "https://www.torreren.example/"

        const val backgroundImageUrl = "https://assets.cdn.example/images/recipe_header.jpg"

        /** Key that the help video's YouTube player is initialized with. */
        const val googleApiKey = "YOUR_YOUTUBE_API_KEY"

        /** Request source and platform sent in ProtectedHeader. */
        const val platformMobile = "mobile"

        const val platformAndroid = "android"

        /** Topic of the previous app version, left when the current one is subscribed. */
        const val appVersion = "1.1.24"

        /** Category whose first page is kept locally as the home boards. */
        const val womensFashionCategory = "womens-fashion"

        /** Board categories whose detail opens on the hair/beauty/grooming tab. */
        private val beautyKeywords = arrayListOf("beauty", "hair", "grooming", "makeup", "skincare")

        fun getBeautyKeywords(): ArrayList<String> = beautyKeywords

        /** Character id of a card that has no cast entry. */
        const val defaultValue = "0"

        /** Name of the first stored category, set when the home content is saved. */
        var defaultCategory: String? = null

        /** Gallery folder entry that opens the system picker instead of listing images. */
        const val othersLabel = "Others"

        // Keys of FCM data messages and of the "torreren_pref" preferences.
        const val customType = "type"
        const val richNotificationType = "rich"
        const val simpleTextNotificationType = "simple"
        const val uploadVideoType = "video"
        const val removeSubscriptionType = "unsubscribe"
        const val subscriptionIdKey = "subscriptionId"
        const val messageUsersPrefKey = "messageUsers"
        const val currentVersionPrefKey = "currentVersion"

        /** Firebase ID token, refreshed by AuthInterceptor and sent as "accessToken". */
        var selectedValue: String? = null

        /** Set once a sign-in finds the user offline-allowed; sent as X_ALLOW_CONTENT_AUTH. */
        var isOfflineMode: Boolean = false

        /** 1.0 on small screens and 1.5 otherwise (App.onCreate); scales watermark text. */
        private var scale: Double = 1.5

        val scaleFactor: Double get() = scale

        fun setScaleFactor(factor: Double) {
            scale = factor
        }

        private var helpVideoUrl: String = ""

        /** Help video of the add-video screen, taken from the config response. */
        val videoUrl: String get() = helpVideoUrl

        fun setVideoUrl(url: String) {
            helpVideoUrl = url
        }

        // Cache switches of the config response (allowedSync, feedCache, blogCache, boardCache,
        // videoCache), each read by the screen it governs.
        private var cacheEnabled = false
        private var analyticsEnabled = false
        private var premiumEnabled = false
        private var debugMode = false
        private var notificationsEnabled = false

        val isCacheEnabled: Boolean get() = cacheEnabled

        fun setCacheEnabled(enabled: Boolean) {
            cacheEnabled = enabled
        }

        val isAnalyticsEnabled: Boolean get() = analyticsEnabled

        fun setAnalyticsEnabled(enabled: Boolean) {
            analyticsEnabled = enabled
        }

        val isPremiumEnabled: Boolean get() = premiumEnabled

        fun setPremiumEnabled(enabled: Boolean) {
            premiumEnabled = enabled
        }

        val isDebugMode: Boolean get() = debugMode

        fun setDebugMode(enabled: Boolean) {
            debugMode = enabled
        }

        fun isNotificationsEnabled(): Boolean = notificationsEnabled

        fun setNotificationsEnabled(enabled: Boolean) {
            notificationsEnabled = enabled
        }
    }
}
