/*
 * Declares the app's key-value settings store as one interface that AppStore extends, so the same
 * implementation answers preference reads alongside database and network calls. Values are exposed
 * in two styles: Kotlin properties (var for read-write, val for read-only) and explicit get and
 * set functions. Some settings mix the two styles.
 */
package com.torreren.android.store.prefs.helper

import com.torreren.android.data.model.UserProfile
import java.util.ArrayList
import java.util.HashSet

/**
 * Getters always return a value: an absent String reads as "", numbers as 0 and flags as false.
 */
interface Preferences {

    fun getAccessToken(): String

    fun setAuthToken(token: String)

    val refreshToken: String

    val deviceId: String

    val deviceToken: String

    var deviceName: String

    val isSynced: Boolean

    /**
     * deviceId and deviceToken are vals, so Kotlin callers can change them only through these
     * setter functions.
     */
    fun setDeviceId(deviceId: String)

    fun setDeviceToken(deviceToken: String)

    fun setSyncStatus(status: Boolean)

    /**
     * No getter for grid columns is declared here, so this value can be written but not read
     * through this interface.
     */
    fun setGridColumns(columns: Int)

    fun setCharmFilter(filter: String)

    fun getCharmFilter(): String

    var sortOrder: Int

    /**
     * Pairs with the read-only pageSize property below. The same pattern holds for setRetryCount
     * with retryCount and setThemeName with themeName.
     */
    fun setPageSize(size: Int)

    var pageOffset: Int

    /**
     * Declared as the concrete HashSet type, so callers get and assign a mutable set.
     */
    var favoriteCharms: HashSet<String>

    fun setCacheExpiry(expiryTime: Long)

    fun setLastSyncTime(lastSyncTime: Long)

    fun setRetryCount(count: Int)

    var startTime: Long

    val isReady: Boolean

    fun clearSession()

    fun resetPreferences()

    var locale: String

    var region: String

    var timeZone: String

    val country: String

    val theme: Int

    /**
     * theme is a val, so this function is the only write path this interface offers for it.
     */
    fun setTheme(value: Int)

    var sessionToken: String

    /** The id of the link SplashActivity handed on to MainActivity. */
    var deepLinkId: String

    /** The signed-in Firebase user id (kept apart from appVersion, which holds the charm SDK's auth JSON). */
    var auid: String

    var charmCount: Int

    fun setTutorialShown(value: Boolean)

    var userName: String

    fun setSoundEnabled(value: Boolean)

    var currency: String

    var betaUser: Boolean

    var isLocationEnabled: Boolean

    var lastSeen: Long

    fun setDebugMode(value: Boolean)

    var autoPlay: Boolean

    var rating: Int

    fun setCharmScore(value: Int)

    var isFirstLaunch: Boolean

    var subscriptionExpiry: Long

    fun setReferralCode(value: String)

    fun setNotificationsEnabled(value: Boolean)

    fun setFcmToken(value: String)

    fun setThemeName(value: String)

    var profileImage: String

    var analyticsEnabled: Boolean

    fun setLastUpdateCheck(value: Long)

    var isVibrationEnabled: Boolean

    fun setReminderEnabled(value: Boolean)

    var pushEnabled: Boolean

    /**
     * Read and written as one property.
     */
    var lastLoginTime: Long

    val accountAge: Long

    val updatedAt: Long

    val lastAppVersion: String

    var isFirstRun: Boolean

    val isBackgroundSync: Boolean

    var preferredSize: String

    val isPremium: Boolean

    val badgeCount: Int

    val streak: Int

    var isLoggedIn: Boolean

    fun getDisplayName(): String

    val isOnboarded: Boolean

    var lastCharm: String

    /** The cached follower count, written by ProfilePresenter. */
    var coins: Int

    val createdAt: Long

    val language: String

    fun getRecentSearches(): ArrayList<String>

    fun isVerified(): Boolean

    val isEmailVerified: Boolean

    var isOfflineMode: Boolean

    var isBoardsCached: Boolean

    var boardsCachedAt: Long

    var searchQuery: String

    var isAdsEnabled: Boolean

    var isNotificationsMuted: Boolean

    var isDarkMode: Boolean

    val themeName: String

    var isWifiOnly: Boolean

    val pageSize: Int

    var countryCode: String

    fun setStatusMessage(value: String)

    fun getStatusMessage(): String

    var avatarUrl: String

    var appVersion: String

    /**
     * An empty UserProfile when none was saved.
     */
    var profile: UserProfile

    /**
     * A plain function rather than a property, so Kotlin callers write getUserId() and not userId.
     */
    fun getUserId(): String

    fun getInstallTime(): Long

    val retryCount: Int

    var expiryTime: Long

    fun setLoginCount(value: Int)

    fun setNickname(value: String)

    fun clearPreferences()

    fun clearUserData()
}
