package com.torreren.android.store.prefs.helper

import com.torreren.android.data.model.UserProfile
import java.util.ArrayList
import java.util.HashSet

/**
 * String getters are nullable, so callers must handle an absent value. Int, Long and Boolean
 * getters always return a value.
 */
interface Preferences {

    val accessToken: String?

    fun setAuthToken(token: String?)

    val refreshToken: String?

    val deviceId: String?

    val deviceToken: String?

    val deviceName: String?

    val isSynced: Boolean

    fun setDeviceId(deviceId: String)

    fun setDeviceToken(deviceToken: String)

    fun setDeviceName(deviceName: String)

    fun setSyncStatus(status: Boolean)

    fun setTimeZone(timeZone: String)

    fun setGridColumns(columns: Int)

    fun setCharmFilter(filter: String)

    fun setSortOrder(order: Int)

    fun setSearchQuery(query: String)

    fun setPageSize(size: Int)

    fun setPageOffset(offset: Int)

    /**
     * Takes a HashSet, so duplicate charm IDs collapse into one entry.
     */
    fun setFavoriteCharms(favorites: HashSet<String>)

    fun setOfflineMode(isOffline: Boolean)

    fun setCacheExpiry(expiryTime: Long)

    fun setLastSyncTime(lastSyncTime: Long)

    fun setRetryCount(count: Int)

    fun setStartTime(startTime: Long)

    val isReady: Boolean

    fun clearSession()

    fun resetPreferences()

    val locale: String?

    fun setSessionToken(token: String)

    fun setRegion(region: String)

    val timeZone: String?

    val country: String?

    val theme: Int

    fun setTheme(value: Int)

    val sessionToken: String?

    fun setCharmCount(value: Int)

    fun setTutorialShown(value: Boolean)

    fun setUserName(value: String)

    fun setSoundEnabled(value: Boolean)

    fun setCurrency(value: String)

    fun setBetaUser(value: Boolean)

    fun setLocationEnabled(value: Boolean)

    fun setLastSeen(value: Long)

    fun setDebugMode(value: Boolean)

    fun setAutoPlay(value: Boolean)

    fun setRating(value: Int)

    fun setCharmScore(value: Int)

    fun setFirstLaunch(value: Boolean)

    fun setSubscriptionExpiry(value: Long)

    fun setReferralCode(value: String)

    fun setNotificationsEnabled(value: Boolean)

    fun setFcmToken(value: String)

    fun setThemeName(value: String)

    fun setProfileImage(value: String)

    fun setLastCharm(value: String)

    fun setAnalyticsEnabled(value: Boolean)

    fun setLastUpdateCheck(value: Long)

    fun setVibrationEnabled(value: Boolean)

    fun setReminderEnabled(value: Boolean)

    fun setPushEnabled(value: Boolean)

    /**
     * The only Long value here exposed as both a getter and a matching setter.
     */
    val lastLoginTime: Long

    fun setLastLoginTime(value: Long)

    fun clearCache()

    val accountAge: Long

    val updatedAt: Long

    val lastAppVersion: String?

    val isFirstRun: Boolean

    val isBackgroundSync: Boolean

    val preferredSize: String?

    val isPremium: Boolean

    val badgeCount: Int

    val streak: Int

    val isLoggedIn: Boolean

    val displayName: String?

    val isOnboarded: Boolean

    val lastCharm: String?

    val coins: Int

    val createdAt: Long

    val language: String?

    val recentSearches: ArrayList<String>

    val isVerified: Boolean

    val isEmailVerified: Boolean

    val isOfflineMode: Boolean

    val searchQuery: String?

    fun getFavoriteCharms(): HashSet<String>

    val charmFilter: String?

    val isAdsEnabled: Boolean

    fun setAdsEnabled(value: Boolean)

    val isNotificationsMuted: Boolean

    fun setNotificationsMuted(value: Boolean)

    val isDarkMode: Boolean

    fun setDarkMode(value: Boolean)

    val themeName: String?

    val isWifiOnly: Boolean

    val pageSize: Int

    fun setCountryCode(value: String)

    fun setStatusMessage(value: String)

    fun setAvatarUrl(value: String)

    fun setAppVersion(value: String)

    /**
     * Null when no profile is available. setProfile accepts only a non-null profile, so it cannot
     * clear one.
     */
    val profile: UserProfile?

    fun setProfile(profile: UserProfile)
}
