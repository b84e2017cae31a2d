/*
 * Implements AppStore as a pure pass-through: every member hands its arguments to exactly one call
 * on one of the three constructor collaborators and returns that call's result unchanged. Database
 * members return Observable streams from AppDao, remote members return Single from ApiService
 * (except the two that forward to fetchCharmsSingle), and preference members read or write
 * Preferences directly. The class keeps no state beyond those three references and adds no
 * caching, scheduling, retry or error mapping, so threading and failure handling rest with
 * callers. Several members call an ApiService method with a different name, and that target call,
 * not the member name, decides which request is sent.
 */
package com.torreren.android.datamanager

import com.torreren.android.data.local.db.AppDao
import com.torreren.android.network.api.ApiService
import com.torreren.android.data.model.UserProfile
import com.torreren.android.store.prefs.helper.Preferences
import com.torreren.android.campaign.model.ColorOptionsResponse
import com.torreren.android.campaign.model.DataResponse
import com.torreren.android.campaign.model.FeedResponse
import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.campaign.model.PageCursor
import com.torreren.android.campaign.model.ResponseWrapper
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.auth.TokenResponse
import com.torreren.android.model.auth.UploadResponse
import com.torreren.android.model.auth.signup.SignUpRequest
import com.torreren.android.model.auth.token.RefreshTokenRequest
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmFeedResponse
import com.torreren.android.model.response.CharmItem
import com.torreren.android.model.response.BelvaLorResponse
import com.torreren.android.model.response.ItemListResponse
import com.torreren.android.model.response.SerialListResponse
import com.torreren.android.brand.model.BrandResponse
import com.torreren.android.card.model.ActorQuoteListResponse
import com.torreren.android.card.model.SketchDetailResponse
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.model.collection.TrendingBoardCategory
import com.torreren.android.model.collection.TrendingBoardSlider
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.model.collection.TrendingItemResponse
import com.torreren.android.d.e.a.card.ProductListResponse
import com.torreren.android.network.comments.CommentDetailResponse
import com.torreren.android.network.comments.CommentListResponse
import com.torreren.android.feed.model.FeedData
import com.torreren.android.feed.model.FeedHeader
import com.torreren.android.data.model.image.JobResult
import com.torreren.android.data.model.image.LayoutConfig
import com.torreren.android.data.model.image.StatusInfo
import com.torreren.android.data.model.image.StatusWithData
import com.torreren.android.model.question.Banner
import com.torreren.android.model.question.CategoryListResponse
import com.torreren.android.model.question.Question
import com.torreren.android.network.search.SearchSuggestions
import com.torreren.android.data.trending.TrendingBanner
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsResponse
import io.reactivex.Observable
import io.reactivex.Single
import org.json.JSONObject
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.trending.ApiListResponse
import com.torreren.android.model.collection.ListResponse as CollectionListResponse
import com.torreren.android.feed.model.ApiResponse as HomeFeedResponse
import com.torreren.android.model.question.ObjectResponse
import com.torreren.android.model.collection.TrendingItemResponse as FeaturedBoardsResponse
import com.torreren.android.product.ProductListResponse as BoardCardsResponse
import com.torreren.android.data.model.image.LayoutConfig as FrameImage
import com.torreren.android.data.model.image.StatusInfo as FrameSubmitResponse
import com.torreren.android.card.model.ActorQuoteListResponse as PostApiResponse
import com.torreren.android.card.ApiResponse as SubmittedCardsResponse
import com.torreren.android.network.model.user.ApiResponse as UserApiResponse
import com.torreren.android.network.model.user.ApiResponse as UserSearchResponse
import com.torreren.android.model.question.ApiResponse as AnswersResponse
import com.torreren.android.card.model.ApiResponse as CardListingApiResponse
import com.torreren.android.network.model.search.charm.ApiResponse as TrendingCharmResponse
import com.torreren.android.network.model.search.charm.ApiResponse as BoardCharmResponse
import com.torreren.android.network.model.search.charm.ApiResponse as SearchCharmApiResponse
import com.torreren.android.network.model.user.ApiResponse as UserDetail
import com.torreren.android.network.model.user.ApiResponse as UserDetailResponse
import com.torreren.android.network.model.user.ApiResponse as UserRecommendationResponse
import com.torreren.android.model.charm.ApiResponse
import java.util.ArrayList
import okhttp3.ResponseBody

/**
 * Forwards reads and writes to the local database, the underlying [Preferences]
 * store and the remote API.
 */
class AppDataManager(
    private val mDbHelper: AppDao,
    private val mPreferencesHelper: Preferences,
    private val mApiHelper: ApiService
) : AppStore {

    /**
     * The Observable comes straight from AppDao; the Boolean it emits, and any error it signals,
     * are not interpreted or defaulted at this layer.
     */
    override fun updateSetting(id: String, value: Boolean): Observable<Boolean> = mDbHelper.updateSetting(id, value)

    /**
     * The caller's ArrayList reference is handed on as is; this method makes no copy. loadBoards
     * is the matching read and returns the same FeedData element type.
     */
    override fun saveBoards(feedDataList: ArrayList<FeedData>): Observable<Boolean> = mDbHelper.saveBoards(feedDataList)

    /**
     * Accepts TrendingVideo items, the same element type loadTagCounts returns, so the two form a
     * matching write and read.
     */
    override fun saveBadgeItems(items: ArrayList<TrendingVideo>): Observable<Boolean> = mDbHelper.saveBadgeItems(items)

    /**
     * Same (id, value) shape as updateSetting, saveSetting, updateStatus and updateBoard, but each
     * calls its own AppDao method, so which record changes is decided there.
     */
    override fun updateComment(id: String, value: Boolean): Observable<Boolean> = mDbHelper.updateComment(id, value)

    /**
     * One of three Boolean queries on the database, along with isEmpty and hasCachedData; each
     * calls a separate AppDao method.
     */
    override fun hasPendingSync(): Observable<Boolean> = mDbHelper.hasPendingSync()

    /**
     * saveProfile and saveCharm both take a single Charm but call different AppDao methods, so
     * picking the wrong one writes through a different DAO path.
     */
    override fun saveProfile(charm: Charm): Observable<Boolean> = mDbHelper.saveProfile(charm)

    override fun clearFavorites(): Observable<Boolean> = mDbHelper.clearFavorites()

    /**
     * Returns TrendingBoardCategory items, the type saveTagSets accepts.
     */
    override fun loadTagSets(): Observable<List<TrendingBoardCategory>> = mDbHelper.loadTagSets()

    override fun clearCharms(): Observable<Boolean> = mDbHelper.clearCharms()

    /**
     * Emits TrendingBoardSlider items, the element type saveAlbumItems writes.
     */
    override fun loadAllUsers(): Observable<List<TrendingBoardSlider>> = mDbHelper.loadAllUsers()

    override fun clearUsers(): Observable<Boolean> = mDbHelper.clearUsers()

    /**
     * Argument order is boardId, page, userId. Because all three are String, the compiler cannot
     * catch a swapped argument, so the order must match ApiService exactly.
     */
    override fun fetchMentions(
        boardId: String,
        page: String,
        userId: String
    ): Single<BoardCharmResponse> = mApiHelper.fetchMentions(boardId, page, userId)

    /**
     * Ten positional arguments go through in the order given; the eight device fields may be null
     * and are passed as null, while deviceInfo and referedBy must be non-null.
     */
    override fun registerDevice(
        deviceId: String?,
        deviceName: String?,
        deviceModel: String?,
        osVersion: String?,
        appVersion: String?,
        platform: String?,
        versionCode: Int?,
        advertisingId: String?,
        deviceInfo: JSONObject,
        referedBy: String
    ): Single<StatusResponse> = mApiHelper.registerDevice(deviceId, deviceName, deviceModel, osVersion, appVersion, platform, versionCode, advertisingId, deviceInfo, referedBy)

    /**
     * Both accessors go to Preferences on every access; no value is held here, so a read right
     * after a write returns whatever Preferences stores.
     */
    override var lastLoginTime: Long
        get() = mPreferencesHelper.lastLoginTime
        set(value) { mPreferencesHelper.lastLoginTime = value }

    /**
     * The no-argument clearSession targets Preferences, while the one-argument overload further
     * down targets ApiService; the parameter list alone decides which store is touched.
     */
    override fun clearSession() = mPreferencesHelper.clearSession()

    /**
     * Exposed read-only; this class offers no setter for it, so it changes only through
     * Preferences.
     */
    override val refreshToken: String get() = mPreferencesHelper.refreshToken

    /**
     * Accepts TrendingBoard items, the type loadCommentsByUser returns.
     */
    override fun saveComments(items: ArrayList<TrendingBoard>): Observable<Boolean> = mDbHelper.saveComments(items)

    override var isDarkMode: Boolean
        get() = mPreferencesHelper.isDarkMode
        set(value) { mPreferencesHelper.isDarkMode = value }

    override var isFirstRun: Boolean
        get() = mPreferencesHelper.isFirstRun
        set(value) { mPreferencesHelper.isFirstRun = value }

    override fun clearBoards(): Observable<Boolean> = mDbHelper.clearBoards()

    /**
     * The request takes the user and charm ids in that order and yields a CommentListResponse.
     */
    override fun fetchCharmDetail(userId: String, charmId: String): Single<CommentListResponse> = mApiHelper.fetchCharmDetail(userId, charmId)

    override fun loadTagCounts(): Observable<List<TrendingVideo>> = mDbHelper.loadTagCounts()

    /**
     * Paging is passed as a String page value, as with most remote list calls here.
     */
    override fun fetchSuggestions(userId: String, page: String): Single<ItemListResponse> = mApiHelper.fetchSuggestions(userId, page)

    /**
     * The url and userToken strings go to ApiService untouched; any building or validation of the
     * URL is left to ApiService.
     */
    override fun fetchProfile(
        userId: String,
        url: String,
        userToken: String
    ): Single<StatusWithData> = mApiHelper.fetchProfile(userId, url, userToken)

    /**
     * visibility is an Int and goes through as the fourth argument without range checks.
     */
    override fun fetchPagedCharms(
        userId: String,
        boardId: String,
        openWith: String,
        visibility: Int
    ): Single<AppConfigResponse> = mApiHelper.fetchPagedCharms(userId, boardId, openWith, visibility)

    /**
     * clearPreferences, clearSession, clearUserData and resetPreferences each call a different
     * Preferences method, so what each one removes is decided inside Preferences.
     */
    override fun clearPreferences() {
        mPreferencesHelper.clearPreferences()
    }

    /**
     * Read through a function rather than a property; it is a plain read with no matching setter
     * on this class.
     */
    override fun getInstallTime(): Long {
        return mPreferencesHelper.getInstallTime()
    }

    override val themeName: String get() = mPreferencesHelper.themeName

    /**
     * Plain read from Preferences with no matching setter on this class.
     */
    override fun getUserId(): String {
        return mPreferencesHelper.getUserId()
    }

    /**
     * Read-only property; the matching write is setDeviceToken near the end of the class.
     */
    override val deviceToken: String get() = mPreferencesHelper.deviceToken

    /**
     * Calls mApiHelper.fetchCharmStats with the same four arguments in the same order as
     * fetchCharmStats below, so both members send the same request.
     */
    override fun resetTimer(
        userId: String,
        boardId: String,
        itemId: String,
        type: String
    ): Single<AppConfigResponse> = mApiHelper.fetchCharmStats(userId, boardId, itemId, type)

    /**
     * Write-only here; this class exposes no getter that reads the same Preferences value.
     */
    override fun setNotificationsEnabled(value: Boolean) {
        mPreferencesHelper.setNotificationsEnabled(value)
    }

    /**
     * The search text comes first and the user id second, unlike most calls where userId leads.
     */
    override fun fetchTemplates(
        text: String,
        userId: String,
        type: String
    ): Single<SearchSuggestions> = mApiHelper.fetchTemplates(text, userId, type)

    /**
     * Shares its signature with updateSetting but calls the separate AppDao.saveSetting.
     */
    override fun saveSetting(id: String, value: Boolean): Observable<Boolean> = mDbHelper.saveSetting(id, value)

    override var isNotificationsMuted: Boolean
        get() = mPreferencesHelper.isNotificationsMuted
        set(value) { mPreferencesHelper.isNotificationsMuted = value }

    /**
     * query may be null and is passed through as null; no empty-string default is put in its
     * place.
     */
    override fun fetchSearchResults(
        query: String?,
        page: String,
        userId: String,
        type: String
    ): Single<TrendingBoardsResponse> = mApiHelper.fetchSearchResults(query, page, userId, type)

    /**
     * Calls mApiHelper.clearSession with the URL; because of the block body with no return, any
     * result that call produces is dropped, while the clearSession overload at the end of the
     * class returns it.
     */
    override fun trackImpression(impressionUrl: String) {
        mApiHelper.clearSession(impressionUrl)
    }

    /**
     * The count is stored as given, with no increment or bounds check.
     */
    override fun setLoginCount(value: Int) {
        mPreferencesHelper.setLoginCount(value)
    }

    override fun loadFavorites(): Observable<List<TrendingBlogCategory>> = mDbHelper.loadFavorites()

    /**
     * limit is an Int and page a String; both go through unchanged.
     */
    override fun fetchRanking(userId: String, limit: Int, page: String): Single<ActorQuoteListResponse> = mApiHelper.fetchRanking(userId, limit, page)

    /**
     * Read-only flag with no setter on this class.
     */
    override val isReady: Boolean get() = mPreferencesHelper.isReady

    override fun setLastUpdateCheck(value: Long) {
        mPreferencesHelper.setLastUpdateCheck(value)
    }

    override fun deleteAlbum(category: String): Observable<Boolean> = mDbHelper.deleteAlbum(category)

    /**
     * The nullable element type is carried over from the ApiService signature.
     */
    override fun fetchCharmCount(userId: String): Single<TrendingBlogsResponse?> = mApiHelper.fetchCharmCount(userId)

    override fun isEmpty(): Observable<Boolean> = mDbHelper.isEmpty()

    /**
     * deleteByKey and deleteAlbum both take one category String but call different AppDao methods.
     */
    override fun deleteByKey(category: String): Observable<Boolean> = mDbHelper.deleteByKey(category)

    override fun setLastSyncTime(value: Long) {
        mPreferencesHelper.setLastSyncTime(value)
    }

    override fun fetchVerificationStatus(userId: String): Single<TrendingBoardsResponse> = mApiHelper.fetchVerificationStatus(userId)

    /**
     * Read and write both go to Preferences on every access.
     */
    override var region: String
        get() = mPreferencesHelper.region
        set(value) { mPreferencesHelper.region = value }

    /**
     * PostApiResponse is an import alias of ActorQuoteListResponse, so this returns the same type
     * as fetchBundle and fetchRanking; it shares fetchBundle's five parameters but calls
     * fetchChallenge instead.
     */
    override fun fetchChallenge(
        userId: String,
        profileId: String,
        page: String,
        type: String,
        postId: String
    ): Single<PostApiResponse> = mApiHelper.fetchChallenge(userId, profileId, page, type, postId)

    /**
     * Returns the campaign-model ListResponse, not the collection ListResponse, which is imported
     * under the alias CollectionListResponse.
     */
    override fun fetchInbox(
        query: String?,
        page: String,
        userId: String
    ): Single<ListResponse> = mApiHelper.fetchInbox(query, page, userId)

    /**
     * Writes through Preferences.setThemeName while reads use the themeName property; this class
     * does not link the two.
     */
    override fun setThemeName(userPic: String) {
        mPreferencesHelper.setThemeName(userPic)
    }

    override var isVibrationEnabled: Boolean
        get() = mPreferencesHelper.isVibrationEnabled
        set(value) { mPreferencesHelper.isVibrationEnabled = value }

    /**
     * Deletes by Int id; the String-keyed deletes are deleteCharm and deleteByKey.
     */
    override fun deleteById(id: Int): Observable<Boolean> = mDbHelper.deleteById(id)

    /**
     * Paired with the read-only Int property theme; the write goes through a function and the read
     * through a property.
     */
    override fun setTheme(value: Int) {
        mPreferencesHelper.setTheme(value)
    }

    /**
     * The id list, user and flag are forwarded together in one call; an empty list is passed as
     * is.
     */
    override fun blockUsers(
        app: ArrayList<String>,
        userId: String,
        enabled: Boolean
    ): Single<AppConfigResponse> = mApiHelper.blockUsers(app, userId, enabled)

    override val badgeCount: Int get() = mPreferencesHelper.badgeCount

    /**
     * UserDetail, UserApiResponse, UserSearchResponse, UserDetailResponse and
     * UserRecommendationResponse are all aliases of the same network.model.user.ApiResponse class.
     */
    override fun fetchCollections(
        query: String?,
        type: String,
        page: String
    ): Single<UserDetail> = mApiHelper.fetchCollections(query, type, page)

    /**
     * position is an Int and goes through unchanged in last place.
     */
    override fun fetchNotifications(
        userId: String,
        enabled: Boolean,
        profilePic: String,
        type: String,
        position: Int
    ): Single<StatusResponse> = mApiHelper.fetchNotifications(userId, enabled, profilePic, type, position)

    /**
     * The single String argument is stored through Preferences.setFcmToken exactly as given.
     */
    override fun setFcmToken(referalCode: String) {
        mPreferencesHelper.setFcmToken(referalCode)
    }

    // The flag is not forwarded; the API call uses its own default for it.
    override fun saveFbToken(
        token: String,
        userId: String,
        enabled: Boolean
    ): Single<StatusResponse> = mApiHelper.saveFbToken(token, userId)

    override var pushEnabled: Boolean
        get() = mPreferencesHelper.pushEnabled
        set(value) { mPreferencesHelper.pushEnabled = value }

    /**
     * The result is a raw Single of String, so any parsing of the reply is up to the caller.
     */
    override fun submitReport(
        name: String,
        from: String,
        to: String,
        subject_info: String,
        charmid: String
    ): Single<String> = mApiHelper.submitReport(name, from, to, subject_info, charmid)

    /**
     * Four String ids in a fixed order; swapping boardId and anotherUserId would still compile.
     */
    override fun createCharm(
        userId: String,
        boardId: String,
        anotherUserId: String,
        status: String
    ): Single<AppConfigResponse> = mApiHelper.createCharm(userId, boardId, anotherUserId, status)

    /**
     * Calls mApiHelper.updateUserLocation, the same call updateUserLocation below makes; enabled
     * lands in the fourth slot, which that member calls anonymous.
     */
    override fun fetchNearbyPlaces(
        latitude: Double,
        longitude: Double,
        userId: String,
        enabled: Boolean
    ): Single<AppConfigResponse> = mApiHelper.updateUserLocation(latitude, longitude, userId, enabled)

    /**
     * Single-item write; saveUsers is the list form and loadCharms reads Charm items back.
     */
    override fun saveCharm(charm: Charm): Observable<Boolean> = mDbHelper.saveCharm(charm)

    /**
     * The card list is forwarded as one ArrayList together with the board name, description and
     * category.
     */
    override fun updateCharm(
        userId: String,
        board_name: String,
        board_desc: String,
        board_category: String,
        list: ArrayList<CharmItem>
    ): Single<AppConfigResponse> = mApiHelper.updateCharm(userId, board_name, board_desc, board_category, list)

    /**
     * Accepts any List of Charm, unlike most saves here, which require an ArrayList.
     */
    override fun saveUsers(charms: List<Charm>): Observable<Boolean> = mDbHelper.saveUsers(charms)

    /**
     * rating is a Float passed as is; no rounding or bounds are applied here.
     */
    override fun rateCharm(
        userId: String,
        charmId: String,
        rating: Float
    ): Single<AppConfigResponse> = mApiHelper.rateCharm(userId, charmId, rating)

    /**
     * currentVersion is sent as a String alongside the user id.
     */
    override fun fetchSettings(
        userId: String,
        currentVersion: String
    ): Single<FeedResponse> = mApiHelper.fetchSettings(userId, currentVersion)

    override fun setSoundEnabled(value: Boolean) {
        mPreferencesHelper.setSoundEnabled(value)
    }

    /**
     * Another (id, value) update that calls its own AppDao method.
     */
    override fun updateStatus(id: String, value: Boolean): Observable<Boolean> = mDbHelper.updateStatus(id, value)

    override var isLoggedIn: Boolean
        get() = mPreferencesHelper.isLoggedIn
        set(value) { mPreferencesHelper.isLoggedIn = value }

    /**
     * The mobile number is sent before the user id.
     */
    override fun fetchSessionInfo(
        mobileNumber: String,
        userId: String
    ): Single<StatusResponse> = mApiHelper.fetchSessionInfo(mobileNumber, userId)

    override fun setTutorialShown(value: Boolean) {
        mPreferencesHelper.setTutorialShown(value)
    }

    /**
     * categoryId picks the list; page is a String and limit an Int.
     */
    override fun fetchAds(
        userId: String,
        categoryId: String,
        page: String,
        limit: Int
    ): Single<ListResponse> = mApiHelper.fetchAds(userId, categoryId, page, limit)

    override fun fetchFavourites(
        userId: String,
        boardId: String
    ): Single<UserApiResponse> = mApiHelper.fetchFavourites(userId, boardId)

    /**
     * saveDraft and sendFeedback take four Strings in the same shape but call different endpoints;
     * the last parameter is profileId here and reason there.
     */
    override fun saveDraft(
        userId: String,
        type: String,
        id: String,
        profileId: String
    ): Single<AppConfigResponse> = mApiHelper.saveDraft(userId, type, id, profileId)

    override fun sendFeedback(
        userId: String,
        type: String,
        id: String,
        reason: String
    ): Single<AppConfigResponse> = mApiHelper.sendFeedback(userId, type, id, reason)

    /**
     * Read-only Int with no setter on this class.
     */
    override val streak: Int get() = mPreferencesHelper.streak

    /**
     * Returns the ArrayList that Preferences hands back, not a copy made here.
     */
    override fun getRecentSearches(): ArrayList<String> = mPreferencesHelper.getRecentSearches()

    override fun submitVote(
        userId: String,
        itemId: String,
        type: String
    ): Single<AppConfigResponse> = mApiHelper.submitVote(userId, itemId, type)

    override fun fetchFollowing(
        userId: String,
        questionId: String
    ): Single<AppConfigResponse> = mApiHelper.fetchFollowing(userId, questionId)

    /**
     * uploadVideo, uploadImage and uploadFile all take a SignUpRequest and return SignInResponse;
     * only the ApiService method called differs.
     */
    override fun uploadVideo(signInUserRequest: SignUpRequest
    ): Single<SignInResponse> = mApiHelper.uploadVideo(signInUserRequest)

    override fun fetchTagCharms(
        userId: String,
        boardId: String,
        boardName: String,
        boardDescription: String,
        boardCat: String,
        openOption: String,
        position: Int
    ): Single<AppConfigResponse> = mApiHelper.fetchTagCharms(userId, boardId, boardName, boardDescription, boardCat, openOption, position)

    /**
     * Same parameters as saveItemDetail, but this one returns Single of non-null Charm while
     * saveItemDetail returns Single of Charm?.
     */
    override fun saveTaggedItem(
        position: Int,
        userId: String,
        charm: Charm,
        userToken: String
    ): Single<Charm> = mApiHelper.saveTaggedItem(position, userId, charm, userToken)

    /**
     * The language code comes first, then the user id and an Int limit.
     */
    override fun fetchLeaderboard(
        lang: String,
        userId: String,
        limit: Int
    ): Single<TrendingBlogsResponse> = mApiHelper.fetchLeaderboard(lang, userId, limit)

    override fun fetchPlaylistItems(
        userId: String,
        questionId: String
    ): Single<AppConfigResponse> = mApiHelper.fetchPlaylistItems(userId, questionId)

    /**
     * rating, charmCount and coins are Int properties that read and write Preferences on each
     * access, with no clamping here.
     */
    override var rating: Int
        get() = mPreferencesHelper.rating
        set(value) { mPreferencesHelper.rating = value }

    override var charmCount: Int
        get() = mPreferencesHelper.charmCount
        set(value) { mPreferencesHelper.charmCount = value }

    override var timeZone: String
        get() = mPreferencesHelper.timeZone
        set(value) { mPreferencesHelper.timeZone = value }

    /**
     * Write-only here; no getter for this flag exists on this class.
     */
    override fun setReminderEnabled(value: Boolean) {
        mPreferencesHelper.setReminderEnabled(value)
    }

    /**
     * deviceName is read-write, unlike deviceId, which is read-only.
     */
    override var deviceName: String
        get() = mPreferencesHelper.deviceName
        set(value) { mPreferencesHelper.deviceName = value }
    override var coins: Int
        get() = mPreferencesHelper.coins
        set(value) { mPreferencesHelper.coins = value }

    override val country: String get() = mPreferencesHelper.country

    override val createdAt: Long get() = mPreferencesHelper.createdAt

    /**
     * Writes TrendingBanner items, the type loadPinnedItems returns.
     */
    override fun saveBadges(items: List<TrendingBanner>): Observable<Boolean> = mDbHelper.saveBadges(items)

    /**
     * Another (id, value) update calling its own AppDao method.
     */
    override fun updateBoard(id: String, value: Boolean): Observable<Boolean> = mDbHelper.updateBoard(id, value)

    override fun setNickname(url: String) {
        mPreferencesHelper.setNickname(url)
    }

    override fun fetchCollectionItems(
        userId: String,
        profileId: String,
        page: String,
        type: String
    ): Single<TrendingBoardsResponse> = mApiHelper.fetchCollectionItems(userId, profileId, page, type)


    /**
     * Takes a RefreshTokenRequest and yields a TokenResponse, unlike the other upload members,
     * which take a SignUpRequest.
     */
    override fun uploadChunk(refreshTokenRequest: RefreshTokenRequest): Single<TokenResponse> = mApiHelper.uploadChunk(refreshTokenRequest)

    /**
     * HomeFeedResponse is an import alias of feed.model.ApiResponse.
     */
    override fun fetchTheme(
        userId: String,
        lang: String,
        page: String,
        limit: Int
    ): Single<HomeFeedResponse> = mApiHelper.fetchTheme(userId, lang, page, limit)

    /**
     * CollectionListResponse is an alias for the collection-model ListResponse, kept apart from
     * the campaign ListResponse used elsewhere.
     */
    override fun fetchAvatar(
        userId: String,
        id: String
    ): Single<CollectionListResponse> = mApiHelper.fetchAvatar(userId, id)

    /**
     * Seven Strings are forwarded in order, serverKey included, and the reply comes back as a Gson
     * JsonObject with no typed model.
     */
    override fun fetchJsonResponse(
        topic: String,
        message: String,
        title: String,
        photoUrl: String,
        messageSenderId: String,
        messageReceiverId: String,
        serverKey: String
    ): Single<JsonObject> = mApiHelper.fetchJsonResponse(topic, message, title, photoUrl, messageSenderId, messageReceiverId, serverKey)

    override fun fetchMetadata(
        userId: String,
        page: String
    ): Single<BelvaLorResponse> = mApiHelper.fetchMetadata(userId, page)

    /**
     * Plain read from Preferences with no matching setter on this class.
     */
    override fun getDisplayName(): String {
        return mPreferencesHelper.getDisplayName()
    }

    /**
     * selectedCategory picks the themes listed; page and limit control paging.
     */
    override fun fetchThemes(
        userId: String,
        selectedCategory: String,
        page: String,
        limit: Int
    ): Single<ObjectResponse> = mApiHelper.fetchThemes(userId, selectedCategory, page, limit)

    override val isPremium: Boolean get() = mPreferencesHelper.isPremium

    override val isSynced: Boolean get() = mPreferencesHelper.isSynced

    override var locale: String
        get() = mPreferencesHelper.locale
        set(value) { mPreferencesHelper.locale = value }

    /**
     * The whole UserProfile object is read and written through Preferences on every access.
     */
    override var profile: UserProfile
        get() = mPreferencesHelper.profile
        set(value) { mPreferencesHelper.profile = value }

    /**
     * Writes through Preferences.setDeviceId; the read side is the read-only deviceId property.
     */
    override fun setDeviceId(recentSearch: String) {
        mPreferencesHelper.setDeviceId(recentSearch)
    }

    /**
     * Three ids in the order user, charm, sketch; the result type is the card-model ApiResponse,
     * aliased as CardListingApiResponse.
     */
    override fun fetchDownloadInfo(
        userId: String,
        charmId: String,
        sketchId: String
    ): Single<CardListingApiResponse> = mApiHelper.fetchDownloadInfo(userId, charmId, sketchId)

    /**
     * Same five parameters and return type as fetchChallenge, but calls mApiHelper.fetchBundle.
     */
    override fun fetchBundle(
        userId: String,
        profileId: String,
        page: String,
        type: String,
        postId: String
    ): Single<ActorQuoteListResponse> = mApiHelper.fetchBundle(userId, profileId, page, type, postId)

    override fun setDebugMode(value: Boolean) {
        mPreferencesHelper.setDebugMode(value)
    }

    /**
     * The only argument is uid; no user id is sent with it.
     */
    override fun fetchCharmById(uid: String): Single<AppConfigResponse> = mApiHelper.fetchCharmById(uid)

    override fun fetchPreview(
        userId: String,
        followingId: String,
        type: String
    ): Single<AppConfigResponse> = mApiHelper.fetchPreview(userId, followingId, type)

    /**
     * Stored as given; no minimum column count is enforced here.
     */
    override fun setGridColumns(value: Int) {
        mPreferencesHelper.setGridColumns(value)
    }

    /**
     * Long value read and written through Preferences on every access.
     */
    override var subscriptionExpiry: Long
        get() = mPreferencesHelper.subscriptionExpiry
        set(value) { mPreferencesHelper.subscriptionExpiry = value }

    /**
     * Writes Banner items, the type loadCharmHistory returns.
     */
    override fun saveCharmItems(banners: ArrayList<Banner>): Observable<Boolean> = mDbHelper.saveCharmItems(banners)

    override fun uploadImage(signInUserRequest: SignUpRequest): Single<SignInResponse> = mApiHelper.uploadImage(signInUserRequest)

    override fun fetchCharmFeed(
        userId: String,
        selectedTopic: String,
        question: String
    ): Single<AppConfigResponse> = mApiHelper.fetchCharmFeed(userId, selectedTopic, question)

    /**
     * fileName and type go to ApiService, and the reply is an UploadResponse.
     */
    override fun fetchCredits(
        fileName: String,
        type: String
    ): Single<UploadResponse> = mApiHelper.fetchCredits(fileName, type)

    /**
     * Argument order is photoId, cardId, userId, page; userId is third here, not first.
     */
    override fun fetchUserCharms(
        photoId: String,
        cardId: String,
        userId: String,
        page: String
    ): Single<UserDetailResponse> = mApiHelper.fetchUserCharms(photoId, cardId, userId, page)

    /**
     * One of several clear calls on AppDao; each empties what its own DAO method covers.
     */
    override fun clearCache(): Observable<Boolean> = mDbHelper.clearCache()

    /**
     * source and extra may be null; deviceInfo must be a non-null JSONObject.
     */
    override fun sendEvent(
        userId: String,
        title: String,
        description: String,
        deviceInfo: JSONObject,
        source: String?,
        extra: String?
    ): Single<StatusResponse> = mApiHelper.sendEvent(userId, title, description, deviceInfo, source, extra)

    /**
     * Positions are passed as Strings, not numbers, together with the current, previous and next
     * ids.
     */
    override fun createPost(
        userId: String,
        type: String,
        boardId: String,
        fromPosition: String,
        toPosition: String,
        currId: String,
        prevId: String,
        nextId: String
    ): Single<AppConfigResponse> = mApiHelper.createPost(userId, type, boardId, fromPosition, toPosition, currId, prevId, nextId)

    override var autoPlay: Boolean
        get() = mPreferencesHelper.autoPlay
        set(value) { mPreferencesHelper.autoPlay = value }

    /**
     * Returns CharmFeedResponse, as do fetchTrendingCharms, fetchPreferences and fetchCategory.
     */
    override fun fetchCategories(
        userId: String,
        page: String
    ): Single<CharmFeedResponse> = mApiHelper.fetchCategories(userId, page)

    /**
     * updatePost and submitDorroNia share their first seven parameters in the same order.
     * submitDorroNia inserts photoId before type, so type moves from eighth to ninth position
     * between the two.
     */
    override fun updatePost(
        userId: String,
        imageUrl: String,
        charmId: String,
        cardId: String,
        videoId: String,
        comment: String,
        option: String,
        type: String
    ): Single<AppConfigResponse> = mApiHelper.updatePost(userId, imageUrl, charmId, cardId, videoId, comment, option, type)

    /**
     * Int read and written through Preferences on every access.
     */
    override var sortOrder: Int
        get() = mPreferencesHelper.sortOrder
        set(value) { mPreferencesHelper.sortOrder = value }

    /**
     * Paired with setCharmFilter; both go through separate Preferences functions.
     */
    override fun getCharmFilter(): String {
        return mPreferencesHelper.getCharmFilter()
    }

    /**
     * age is the only non-String field; the rest are passed as given, with no trimming or
     * validation.
     */
    override fun fetchFeed(
        userId: String,
        firstName: String,
        lastName: String,
        email: String,
        phone: String,
        gender: String,
        age: Int
    ): Single<StatusResponse> = mApiHelper.fetchFeed(userId, firstName, lastName, email, phone, gender, age)

    override fun setCharmFilter(userGender: String) {
        mPreferencesHelper.setCharmFilter(userGender)
    }

    /**
     * Writes TrendingBoardCategory items, the type loadTagSets returns.
     */
    override fun saveTagSets(items: List<TrendingBoardCategory>): Observable<Boolean> = mDbHelper.saveTagSets(items)

    /**
     * The id is an Int and comes before the user id.
     */
    override fun fetchFilters(
        id: Int,
        userId: String
    ): Single<SketchDetailResponse> = mApiHelper.fetchFilters(id, userId)

    /**
     * Written fully qualified because the simple name ApiResponse is already imported from the
     * charm model package.
     */
    override fun fetchLocale(
        userId: String
    ): Single<com.torreren.android.model.api.ApiResponse> = mApiHelper.fetchLocale(userId)

    /**
     * Also fully qualified; the type lives in a package that is not imported.
     */
    override fun fetchAppContent(userId: String): Single<com.torreren.android.d.e.a.appcontent.AppContentTerms> = mApiHelper.fetchAppContent(userId)

    /**
     * Write side of the read-only pageSize property.
     */
    override fun setPageSize(value: Int) {
        mPreferencesHelper.setPageSize(value)
    }

    /**
     * The HashSet object goes to and from Preferences directly; this class does not copy it.
     */
    override var favoriteCharms: HashSet<String>
        get() = mPreferencesHelper.favoriteCharms
        set(value) { mPreferencesHelper.favoriteCharms = value }

    /**
     * updateAccount and createReply take the same eleven Strings in the same order but call
     * different ApiService methods.
     */
    override fun updateAccount(
        userId: String,
        type: String,
        id: String,
        productUrl: String,
        campaign_id: String,
        category: String,
        videoName: String,
        charm_id: String,
        video_id: String,
        card_id: String,
        blog_id: String
    ): Single<AppConfigResponse> = mApiHelper.updateAccount(userId, type, id, productUrl, campaign_id, category, videoName, charm_id, video_id, card_id, blog_id)

    /**
     * Calls AppDao.clearAll; the narrower clear methods remain separate calls.
     */
    override fun clearAll(): Observable<Boolean> = mDbHelper.clearAll()

    /**
     * userId may be null; the five lists and settingType are forwarded in order.
     */
    override fun submitBulk(
        userId: String?,
        movieStarsArray: ArrayList<String>,
        tvStarsArray: ArrayList<String>,
        sportStarsArray: ArrayList<String>,
        musicStarsArray: ArrayList<String>,
        occassionArray: ArrayList<String>,
        settingType: String
    ): Single<AppConfigResponse> = mApiHelper.submitBulk(userId, movieStarsArray, tvStarsArray, sportStarsArray, musicStarsArray, occassionArray, settingType)

    /**
     * Boolean read and written through Preferences on every access.
     */
    override var isAdsEnabled: Boolean
        get() = mPreferencesHelper.isAdsEnabled
        set(value) { mPreferencesHelper.isAdsEnabled = value }

    /**
     * Read-write; lastAppVersion further down is a separate read-only value.
     */
    override var appVersion: String
        get() = mPreferencesHelper.appVersion
        set(value) { mPreferencesHelper.appVersion = value }

    /**
     * Takes TrendingBlogCategory items, the element type loadFavorites returns; loadMessages emits
     * TrendingBlogSlider items instead.
     */
    override fun saveMessages(items: List<TrendingBlogCategory>): Observable<Boolean> = mDbHelper.saveMessages(items)

    override var isOfflineMode: Boolean
        get() = mPreferencesHelper.isOfflineMode
        set(value) { mPreferencesHelper.isOfflineMode = value }

    /**
     * isBoardsCached and boardsCachedAt are separate Preferences values; this class never updates
     * them together.
     */
    override var isBoardsCached: Boolean
        get() = mPreferencesHelper.isBoardsCached
        set(value) { mPreferencesHelper.isBoardsCached = value }

    override var boardsCachedAt: Long
        get() = mPreferencesHelper.boardsCachedAt
        set(value) { mPreferencesHelper.boardsCachedAt = value }

    /**
     * Read side of setPageSize.
     */
    override val pageSize: Int get() = mPreferencesHelper.pageSize

    /**
     * Returns the trending ApiListResponse for a user and video id.
     */
    override fun fetchCharmPreviews(
        userId: String,
        videoId: String
    ): Single<ApiListResponse> = mApiHelper.fetchCharmPreviews(userId, videoId)

    /**
     * file is sent first, then the user and photo ids.
     */
    override fun fetchShareLink(
        file: String,
        userId: String,
        photoId: String
    ): Single<AppConfigResponse> = mApiHelper.fetchShareLink(file, userId, photoId)

    /**
     * Writes Question items, the type loadNotifications returns.
     */
    override fun saveNotifications(data: ArrayList<Question>): Observable<Boolean> = mDbHelper.saveNotifications(data)

    /**
     * Three ids in the order user, charm, card.
     */
    override fun fetchAlbum(
        userId: String,
        charmId: String,
        cardId: String
    ): Single<StatusResponse> = mApiHelper.fetchAlbum(userId, charmId, cardId)

    /**
     * Int offset read and written through Preferences on every access.
     */
    override var pageOffset: Int
        get() = mPreferencesHelper.pageOffset
        set(value) { mPreferencesHelper.pageOffset = value }

    /**
     * Margins are Floats and the colors are Ints; all are forwarded untouched.
     */
    override fun generateShareImage(
        videoId: String,
        topMargin: Float,
        bottomMargin: Float,
        textColor: Int,
        backgroundColor: Int,
        uniqueId: String
    ): Single<String> = mApiHelper.generateShareImage(videoId, topMargin, bottomMargin, textColor, backgroundColor, uniqueId)

    /**
     * This deleteCharm takes one String and goes to AppDao; the three-argument overload goes to
     * ApiService.
     */
    override fun deleteCharm(id: String): Observable<Boolean> = mDbHelper.deleteCharm(id)

    /**
     * The page is an Int here, unlike the String pages of remote calls.
     */
    override fun loadCharmsByPage(page: Int): Observable<List<TrendingBlog>> = mDbHelper.loadCharmsByPage(page)

    /**
     * Read-write, unlike the read-only country property.
     */
    override var countryCode: String
        get() = mPreferencesHelper.countryCode
        set(value) { mPreferencesHelper.countryCode = value }

    /**
     * Same eleven-parameter shape as updateAccount but calls mApiHelper.createReply.
     */
    override fun createReply(
        userId: String,
        type: String,
        id: String,
        productUrl: String,
        campaign_id: String,
        category: String,
        videoName: String,
        charm_id: String,
        video_id: String,
        card_id: String,
        blog_id: String
    ): Single<AppConfigResponse> = mApiHelper.createReply(userId, type, id, productUrl, campaign_id, category, videoName, charm_id, video_id, card_id, blog_id)

    /**
     * Boolean read and written through Preferences on every access.
     */
    override var isLocationEnabled: Boolean
        get() = mPreferencesHelper.isLocationEnabled
        set(value) { mPreferencesHelper.isLocationEnabled = value }

    /**
     * Emits TrendingBlogSlider items, the type saveCharmHistory accepts.
     */
    override fun loadMessages(): Observable<List<TrendingBlogSlider>> = mDbHelper.loadMessages()

    /**
     * query may be null; page, userId and type follow in that order.
     */
    override fun fetchTrendingCharms(
        query: String?,
        page: String,
        userId: String,
        type: String
    ): Single<CharmFeedResponse> = mApiHelper.fetchTrendingCharms(query, page, userId, type)

    override var isWifiOnly: Boolean
        get() = mPreferencesHelper.isWifiOnly
        set(value) { mPreferencesHelper.isWifiOnly = value }

    /**
     * Removes by a single String id, named questionId here.
     */
    override fun deleteUser(questionId: String): Observable<Boolean> = mDbHelper.deleteUser(questionId)

    override fun loadNotifications(): Observable<List<Question>> = mDbHelper.loadNotifications()

    /**
     * Exposed as a function, while isEmailVerified is a property; each reads its own Preferences
     * member.
     */
    override fun isVerified(): Boolean = mPreferencesHelper.isVerified()

    override fun fetchUserPosts(
        userId: String,
        page: String,
        type: String
    ): Single<TrendingBoardsResponse> = mApiHelper.fetchUserPosts(userId, page, type)

    /**
     * The nullable JsonObject element type comes from ApiService.
     */
    override fun fetchWallet(
        localId: String,
        userToken: String
    ): Single<JsonObject?> = mApiHelper.fetchWallet(localId, userToken)

    /**
     * Writes TrendingBoardSlider items, the type loadAllUsers returns.
     */
    override fun saveAlbumItems(items: ArrayList<TrendingBoardSlider>): Observable<Boolean> = mDbHelper.saveAlbumItems(items)

    /**
     * Mirrors saveTaggedItem but calls saveItemDetail and has a nullable Charm element type.
     */
    override fun saveItemDetail(
        position: Int,
        userId: String,
        charm: Charm,
        userToken: String
    ): Single<Charm?> = mApiHelper.saveItemDetail(position, userId, charm, userToken)

    /**
     * Returns the shared user ApiResponse type under its UserDetail alias.
     */
    override fun fetchFollowCount(
        userId: String,
        profileId: String,
        type: String
    ): Single<UserDetail> = mApiHelper.fetchFollowCount(userId, profileId, type)

    override fun fetchRewards(userId: String): Single<CategoryListResponse> = mApiHelper.fetchRewards(userId)

    override var lastSeen: Long
        get() = mPreferencesHelper.lastSeen
        set(value) { mPreferencesHelper.lastSeen = value }

    /**
     * Emits FeedHeader items, the type saveAlbums writes.
     */
    override fun loadSettings(): Observable<List<FeedHeader>> = mDbHelper.loadSettings()

    /**
     * Order is boardId, page, userId, the same as fetchMentions and fetchPolls.
     */
    override fun fetchPreferences(
        boardId: String,
        page: String,
        userId: String
    ): Single<CharmFeedResponse> = mApiHelper.fetchPreferences(boardId, page, userId)

    /**
     * Calls AppDao.hasCachedData, which is separate from isEmpty.
     */
    override fun hasCachedData(): Observable<Boolean> = mDbHelper.hasCachedData()

    override var searchQuery: String
        get() = mPreferencesHelper.searchQuery
        set(value) { mPreferencesHelper.searchQuery = value }

    /**
     * Paired with getStatusMessage; both go through Preferences functions.
     */
    override fun setStatusMessage(userUrl: String) {
        mPreferencesHelper.setStatusMessage(userUrl)
    }

    /**
     * Writes TrendingBlogSlider items, the type loadMessages returns.
     */
    override fun saveCharmHistory(items: ArrayList<TrendingBlogSlider>): Observable<Boolean> = mDbHelper.saveCharmHistory(items)

    override fun getStatusMessage(): String {
        return mPreferencesHelper.getStatusMessage()
    }

    /**
     * This ProductListResponse comes from the d.e.a.card package; the product-package class with
     * the same simple name is aliased as BoardCardsResponse.
     */
    override fun fetchProfileDetails(
        userId: String,
        charmId: String,
        cardId: String
    ): Single<ProductListResponse> = mApiHelper.fetchProfileDetails(userId, charmId, cardId)

    override val isEmailVerified: Boolean get() = mPreferencesHelper.isEmailVerified

    /**
     * TrendingCharmResponse is one of three aliases of the same search-charm ApiResponse.
     */
    override fun fetchMediaItem(userId: String): Single<TrendingCharmResponse> = mApiHelper.fetchMediaItem(userId)

    /**
     * String read and written through Preferences on every access.
     */
    override var sessionToken: String
        get() = mPreferencesHelper.sessionToken
        set(value) { mPreferencesHelper.sessionToken = value }

    override var deepLinkId: String
        get() = mPreferencesHelper.deepLinkId
        set(value) { mPreferencesHelper.deepLinkId = value }
    /**
     * Read-write String through Preferences, with no processing here.
     */
    override var auid: String
        get() = mPreferencesHelper.auid
        set(value) { mPreferencesHelper.auid = value }

    /**
     * Database delete by Int id, separate from deleteById and deleteComment.
     */
    override fun deleteBoard(id: Int): Observable<Boolean> = mDbHelper.deleteBoard(id)

    /**
     * All four parameters may be null and are passed through as null.
     */
    override fun fetchUserHistory(
        type: String?,
        slice: String?,
        code: String?,
        resultFile: String?
    ): Single<UserDetail> = mApiHelper.fetchUserHistory(type, slice, code, resultFile)

    override val isBackgroundSync: Boolean get() = mPreferencesHelper.isBackgroundSync

    /**
     * The Int overload goes to AppDao; the three-String deleteComment goes to ApiService.
     */
    override fun deleteComment(id: Int): Observable<Boolean> = mDbHelper.deleteComment(id)

    override fun fetchCharmPoster(
        userId: String,
        answerId: String,
        questionId: String
    ): Single<AppConfigResponse?> = mApiHelper.fetchCharmPoster(userId, answerId, questionId)

    /**
     * tagKey, playlistTitle and audio may be null; the other six are required.
     */
    override fun fetchSponsoredItem(
         userId: String,
         position: Int,
         comment: String,
         selectedImageUrl: String,
         category: String,
         tagKey: String?,
         playlistTitle: String?,
         audio: String?,
         cardId: String
    ): Single<CommentDetailResponse?> = mApiHelper.fetchSponsoredItem(userId, position, comment, selectedImageUrl, category, tagKey, playlistTitle, audio, cardId)

    /**
     * Calls mApiHelper.deleteComment with the same arguments as the remote deleteComment overload
     * below.
     */
    override fun updateAnswer(
        userId: String,
        answerId: String,
        questionId: String
    ): Single<AppConfigResponse?> = mApiHelper.deleteComment(userId, answerId, questionId)

    /**
     * Stored as given through Preferences.
     */
    override fun setCharmScore(value: Int) {
        mPreferencesHelper.setCharmScore(value)
    }

    /**
     * Takes no arguments and returns the campaign ResponseWrapper.
     */
    override fun getAppConfig(): Single<ResponseWrapper> = mApiHelper.getAppConfig()

    /**
     * Read side of setRetryCount.
     */
    override val retryCount: Int get() = mPreferencesHelper.retryCount

    /**
     * The selected cards go over as one ArrayList of CharmItem.
     */
    override fun uploadBelvaLor(
        userId: String,
        selectedCards: ArrayList<CharmItem>
    ): Single<AppConfigResponse> = mApiHelper.uploadBelvaLor(userId, selectedCards)

    /**
     * Stores the value through Preferences.setAuthToken; the token read back is getAccessToken, a
     * separate Preferences function.
     */
    override fun setAuthToken(referalCode: String) {
       mPreferencesHelper.setAuthToken(referalCode)
    }

    override fun loadPinnedItems(): Observable<List<TrendingBanner>> = mDbHelper.loadPinnedItems()

    override val isOnboarded: Boolean get() = mPreferencesHelper.isOnboarded

    /**
     * SearchCharmApiResponse is an alias of the search-charm ApiResponse.
     */
    override fun fetchFeedItems(
        query: String?,
        page: String,
        userId: String,
        type: String
    ): Single<SearchCharmApiResponse> = mApiHelper.fetchFeedItems(query, page, userId, type)

    /**
     * followType goes through unchanged as the last argument.
     */
    override fun followUser(
        userId: String,
        boardId: String,
        ownerId: String,
        followType: String
    ): Single<AppConfigResponse> = mApiHelper.followUser(userId, boardId, ownerId, followType)

    override fun fetchTrending(
        userId: String,
        page: String
    ): Single<SerialListResponse> = mApiHelper.fetchTrending(userId, page)

    /**
     * String read and written through Preferences on every access.
     */
    override var avatarUrl: String
        get() = mPreferencesHelper.avatarUrl
        set(value) { mPreferencesHelper.avatarUrl = value }

    /**
     * page is an Int and comes before userId.
     */
    override fun fetchBanner(
        page: Int,
        userId: String
    ): Single<CharacterDetail> = mApiHelper.fetchBanner(page, userId)

    override val language: String get() = mPreferencesHelper.language

    /**
     * SubmittedCardsResponse aliases card.ApiResponse, not the card.model ApiResponse.
     */
    override fun fetchRecommendations(
        userId: String,
        page: String,
        type: String
    ): Single<SubmittedCardsResponse> = mApiHelper.fetchRecommendations(userId, page, type)

    /**
     * Calls mApiHelper.searchUsers, the same call searchUsers below makes; query may be null.
     */
    override fun fetchUserCards(
        userId: String,
        query: String?,
        page: String
    ): Single<UserSearchResponse> = mApiHelper.searchUsers(userId, query, page)

    /**
     * Same (file, userId, second String) shape as fetchShareLink, but calls fetchHashtags.
     */
    override fun fetchHashtags(
        file: String,
        userId: String,
        type: String
    ): Single<AppConfigResponse> = mApiHelper.fetchHashtags(file, userId, type)

    override var userName: String
        get() = mPreferencesHelper.userName
        set(value) { mPreferencesHelper.userName = value }

    /**
     * Calls mApiHelper.reportPhoto with the same nine arguments, in the same order, as reportPhoto
     * below.
     */
    override fun submitDorroNia(
        userId: String,
        imageUrl: String,
        charmId: String,
        cardId: String,
        videoId: String,
        comment: String,
        option: String,
        photoId: String,
        type: String
    ): Single<AppConfigResponse> = mApiHelper.reportPhoto(userId, imageUrl, charmId, cardId, videoId, comment, option, photoId, type)

    override var profileImage: String
        get() = mPreferencesHelper.profileImage
        set(value) { mPreferencesHelper.profileImage = value }

    /**
     * FeaturedBoardsResponse is an alias of TrendingItemResponse.
     */
    override fun fetchComments(
        userId: String,
        category: String,
        page: String,
        limit: Int
    ): Single<FeaturedBoardsResponse> = mApiHelper.fetchComments(userId, category, page, limit)

    /**
     * Calls mApiHelper.submitFrames, the same call submitFrames below makes; FrameImage aliases
     * LayoutConfig and FrameSubmitResponse aliases StatusInfo.
     */
    override fun fetchPlaylist(
        userId: String,
        videoId: String,
        listImages: ArrayList<FrameImage>,
        width: Int,
        height: Int
    ): Single<FrameSubmitResponse> = mApiHelper.submitFrames(userId, videoId, listImages, width, height)

    /**
     * BoardCardsResponse aliases the product-package ProductListResponse.
     */
    override fun fetchPolls(
        boardId: String,
        page: String,
        userId: String
    ): Single<BoardCardsResponse> = mApiHelper.fetchPolls(boardId, page, userId)

    /**
     * String read and written through Preferences on every access.
     */
    override var lastCharm: String
        get() = mPreferencesHelper.lastCharm
        set(value) { mPreferencesHelper.lastCharm = value }

    /**
     * ownerId is already a String, so toString() returns the same value and it passes through
     * unchanged.
     */
    override fun createComment(userId: String, type: String, id: String, cardId: String, ownerId: String): Single<AppConfigResponse> = mApiHelper.createComment(userId, type, id, cardId, ownerId.toString())

    override fun uploadFile(signInUserRequest: SignUpRequest): Single<SignInResponse> = mApiHelper.uploadFile(signInUserRequest)

    override var preferredSize: String
        get() = mPreferencesHelper.preferredSize
        set(value) { mPreferencesHelper.preferredSize = value }

    /**
     * This ApiResponse is the charm-model class, imported without an alias.
     */
    override fun fetchBadges(
        videoId: String,
        userId: String
    ): Single<ApiResponse> = mApiHelper.fetchBadges(videoId, userId)

    /**
     * Returns the shared user ApiResponse under its UserRecommendationResponse alias.
     */
    override fun fetchLikes(
        userId: String,
        page: String
    ): Single<UserRecommendationResponse> = mApiHelper.fetchLikes(userId, page)

    /**
     * Calls mApiHelper.deleteCharm with the same arguments as the remote deleteCharm overload;
     * answer goes in third place.
     */
    override fun submitAnswer(
        userId: String,
        questionId: String,
        answer: String
    ): Single<AppConfigResponse> = mApiHelper.deleteCharm(userId, questionId, answer)

    /**
     * As in createComment, toString() on the String ownerId leaves it unchanged.
     */
    override fun updateProfile(
        userId: String,
        type: String,
        id: String,
        cardId: String,
        charmId: String,
        ownerId: String
    ): Single<AppConfigResponse> = mApiHelper.updateProfile(userId, type, id, cardId, charmId, ownerId.toString())


    /**
     * Separate from setCacheExpiry, which calls a different Preferences function.
     */
    override var expiryTime: Long
        get() = mPreferencesHelper.expiryTime
        set(value) { mPreferencesHelper.expiryTime = value }

    /**
     * Returns a raw OkHttp ResponseBody; whoever consumes it must close it to release the
     * connection, as OkHttp requires.
     */
    override fun downloadImage(
        userName: String,
        size: Int,
        key: String
    ): Single<ResponseBody> = mApiHelper.downloadImage(userName, size, key)


    /**
     * Reply is an untyped Gson JsonArray.
     */
    override fun fetchRawJson(vid: String): Single<JsonArray> = mApiHelper.fetchRawJson(vid)

    /**
     * Fully qualified type, the same class that BoardCardsResponse aliases.
     */
    override fun fetchTrendingTags(
        query: String?,
        page: String,
        userId: String,
        type: String
    ): Single<com.torreren.android.product.ProductListResponse> = mApiHelper.fetchTrendingTags(query, page, userId, type)

    /**
     * Returns a JobResult for the given request id.
     */
    override fun fetchLinks(
        userId: String,
        requestId: String
    ): Single<JobResult> = mApiHelper.fetchLinks(userId, requestId)

    override fun fetchSearchHistory(
        userId: String,
        blogId: String
    ): Single<ListResponse> = mApiHelper.fetchSearchHistory(userId, blogId)

    /**
     * Boolean read and written through Preferences on every access.
     */
    override var analyticsEnabled: Boolean
        get() = mPreferencesHelper.analyticsEnabled
        set(value) { mPreferencesHelper.analyticsEnabled = value }

    /**
     * cardId comes before userId and page.
     */
    override fun fetchTopics(cardId: String, userId: String, page: String): Single<UserApiResponse> = mApiHelper.fetchTopics(cardId, userId, page)

    /**
     * Long read and written through Preferences on every access.
     */
    override var startTime: Long
        get() = mPreferencesHelper.startTime
        set(value) { mPreferencesHelper.startTime = value }

    /**
     * Four Strings in the order user, type, item, profile.
     */
    override fun reportCharm(
        userId: String,
        type: String,
        itemId: String,
        profileId: String
    ): Single<AppConfigResponse> = mApiHelper.reportCharm(userId, type, itemId, profileId)


    /**
     * Eleven Strings are forwarded positionally; the compiler cannot catch a swapped pair.
     */
    override fun createAccount(
        userId: String,
        sgstProductTitle: String,
        sgstCharmId: String,
        sgstCardId: String,
        sgstVideoId: String,
        productUrl: String,
        discreption: String,
        comment: String,
        option: String,
        contact: String,
        location: String
    ): Single<AppConfigResponse> = mApiHelper.createAccount(userId, sgstProductTitle, sgstCharmId, sgstCardId, sgstVideoId, productUrl, discreption, comment, option, contact, location)


    /**
     * Emits Banner items, the type saveCharmItems writes.
     */
    override fun loadCharmHistory(): Observable<List<Banner>> = mDbHelper.loadCharmHistory()

    /**
     * AnswersResponse aliases the question-model ApiResponse.
     */
    override fun fetchPromotions(
        userId: String,
        questionId: String,
        page: String
    ): Single<AnswersResponse> = mApiHelper.fetchPromotions(userId, questionId, page)

    override fun clearHistory(): Observable<Boolean> = mDbHelper.clearHistory()

    /**
     * Read side of saveBoards.
     */
    override fun loadBoards(): Observable<List<FeedData>> = mDbHelper.loadBoards()

    override fun fetchUserStats(userId: String, page: String, type: String): Single<ListResponse> = mApiHelper.fetchUserStats(userId, page, type)

    /**
     * Filters by category and emits TrendingBoard items, the type saveComments writes.
     */
    override fun loadCommentsByUser(category: String): Observable<List<TrendingBoard>> = mDbHelper.loadCommentsByUser(category)

    /**
     * Writes TrendingBlog items, the type loadCharmsByPage returns.
     */
    override fun saveCardItems(items: List<TrendingBlog>): Observable<Boolean> = mDbHelper.saveCardItems(items)

    /**
     * The single String is stored through Preferences.setReferralCode as given.
     */
    override fun setReferralCode(videoId: String) { mPreferencesHelper.setReferralCode(videoId) }

    override fun clearTags(): Observable<Boolean> = mDbHelper.clearTags()

    override fun saveAlbums(headers: ArrayList<FeedHeader>): Observable<Boolean> = mDbHelper.saveAlbums(headers)

    override fun clearNotifications(): Observable<Boolean> = mDbHelper.clearNotifications()

    /**
     * String read and written through Preferences on every access.
     */
    override var currency: String
        get() = mPreferencesHelper.currency
        set(value) { mPreferencesHelper.currency = value }

    /**
     * query and filter may be null.
     */
    override fun fetchSponsors(
        userId: String,
        query: String?,
        filter: String?
    ): Single<ColorOptionsResponse> = mApiHelper.fetchSponsors(userId, query, filter)

    /**
     * Fully qualified trending ApiResponse; page is a String and limit an Int.
     */
    override fun fetchRelated(userId: String, page: String, limit: Int): Single<com.torreren.android.data.trending.ApiResponse> = mApiHelper.fetchRelated(userId, page, limit)

    override fun fetchUserSettings(userId: String, brandId: String): Single<BrandResponse> = mApiHelper.fetchUserSettings(userId, brandId)

    override fun updateSettings(userId: String, photoId: String, cardId: String, charmId: String, type: String): Single<AppConfigResponse> = mApiHelper.updateSettings(userId, photoId, cardId, charmId, type)

    /**
     * Returns a PageCursor for the given url and token.
     */
    override fun fetchHistory(userId: String, url: String, token: String): Single<PageCursor> = mApiHelper.fetchHistory(userId, url, token)

    /**
     * page is an Int and comes first, and userId comes last among the seven arguments.
     */
    override fun fetchQuizResults(page: Int, subsub_category: String, main_category: String, category: String, sub_category: String, campaign_id: String, userId: String): Single<DataResponse> = mApiHelper.fetchQuizResults(page, subsub_category, main_category, category, sub_category, campaign_id, userId)

    /**
     * Boolean read and written through Preferences on every access.
     */
    override var betaUser: Boolean
        get() = mPreferencesHelper.betaUser
        set(value) { mPreferencesHelper.betaUser = value }

    override val updatedAt: Long get() = mPreferencesHelper.updatedAt

    override fun getAccessToken(): String = mPreferencesHelper.getAccessToken()

    override fun clearAlbums(): Observable<Boolean> = mDbHelper.clearAlbums()

    override fun fetchCategory(userId: String): Single<CharmFeedResponse> = mApiHelper.fetchCategory(userId)

    /**
     * Calls mApiHelper.fetchThread with its three nullable arguments in order, the same call
     * fetchThread below makes.
     */
    override fun submitForm(userId: String?, itemId: String?, type: String?): Single<AppConfigResponse> = mApiHelper.fetchThread(userId, itemId, type)

    override fun clearUserData() { mPreferencesHelper.clearUserData() }

    /**
     * Calls mApiHelper.sendAnalytics, the same call sendAnalytics below makes.
     */
    override fun fetchUserList(userId: String, page: String, type: String): Single<com.torreren.android.feed.model2.ApiResponse> = mApiHelper.sendAnalytics(userId, page, type)

    override fun loadCharms(): Observable<List<Charm>> = mDbHelper.loadCharms()

    /**
     * This is the only mApiHelper call in this class that returns Observable, the type the database
     * methods return, rather than Single like every other remote call. Callers handle it like a
     * database read.
     */
    override fun fetchVideoCast(videoId: String, userId: String): Observable<List<AllCast>> = mApiHelper.fetchCharmsSingle(videoId, userId)

    /**
     * Calls mApiHelper.searchCharms, the same call searchCharms below makes.
     */
    override fun addCardsToBoards(
        userId: String,
        selectedCards: ArrayList<CharmItem>,
        selectedBoards: ArrayList<String>
    ): Single<AppConfigResponse?> = mApiHelper.searchCharms(userId, selectedCards, selectedBoards)

    /**
     * Calls mApiHelper.fetchCharmPage; the Int status goes in the slot that fetchCharmPage below
     * calls commentId.
     */
    override fun updateRequest(userId: String, requestType: String, status: Int): Single<AppConfigResponse?> = mApiHelper.fetchCharmPage(userId, requestType, status)

    /**
     * Read-only; writes go through setDeviceId.
     */
    override val deviceId: String get() = mPreferencesHelper.deviceId

    override val theme: Int get() = mPreferencesHelper.theme

    /**
     * Separate from isFirstRun; each reads and writes its own Preferences member.
     */
    override var isFirstLaunch: Boolean
        get() = mPreferencesHelper.isFirstLaunch
        set(value) { mPreferencesHelper.isFirstLaunch = value }

    override val accountAge: Long get() = mPreferencesHelper.accountAge

    /**
     * Read-only, separate from the read-write appVersion.
     */
    override val lastAppVersion: String get() = mPreferencesHelper.lastAppVersion

    /**
     * Expression body, so it returns whatever Preferences.setDeviceToken returns.
     */
    override fun setDeviceToken(deviceToken: String) = mPreferencesHelper.setDeviceToken(deviceToken)

    /**
     * Write side for sync state; isSynced reads a separately named Preferences member.
     */
    override fun setSyncStatus(status: Boolean) = mPreferencesHelper.setSyncStatus(status)

    override fun setCacheExpiry(expiryTime: Long) = mPreferencesHelper.setCacheExpiry(expiryTime)

    override fun setRetryCount(count: Int) = mPreferencesHelper.setRetryCount(count)

    /**
     * Expression body forwarding to Preferences, like the setters above it.
     */
    override fun resetPreferences() = mPreferencesHelper.resetPreferences()

    override fun sendAnalytics(userId: String, page: String, type: String): Single<com.torreren.android.feed.model2.ApiResponse> = mApiHelper.sendAnalytics(userId, page, type)

    override fun searchCharms(userId: String, selectedCards: ArrayList<CharmItem>, selectedBoards: ArrayList<String>): Single<AppConfigResponse?> = mApiHelper.searchCharms(userId, selectedCards, selectedBoards)

    override fun updateUserLocation(latitude: Double, longitude: Double, userId: String, anonymous: Boolean): Single<AppConfigResponse> = mApiHelper.updateUserLocation(latitude, longitude, userId, anonymous)

    override fun submitFrames(userId: String, videoId: String, listImages: ArrayList<FrameImage>, width: Int, height: Int): Single<FrameSubmitResponse> = mApiHelper.submitFrames(userId, videoId, listImages, width, height)

    override fun searchUsers(userId: String, searchParams: String?, page: String): Single<UserSearchResponse> = mApiHelper.searchUsers(userId, searchParams, page)

    /**
     * Returns an Observable list, as ApiService declares; fetchVideoCast uses the same call.
     */
    override fun fetchCharmsSingle(videoId: String, userId: String): Observable<List<AllCast>> = mApiHelper.fetchCharmsSingle(videoId, userId)

    override fun fetchCharmStats(userId: String, boardId: String, itemId: String, type: String): Single<AppConfigResponse> = mApiHelper.fetchCharmStats(userId, boardId, itemId, type)

    override fun deleteCharm(userId: String, questionId: String, answer: String): Single<AppConfigResponse> = mApiHelper.deleteCharm(userId, questionId, answer)

    override fun reportPhoto(userId: String, imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String, option: String, photoId: String, type: String): Single<AppConfigResponse> = mApiHelper.reportPhoto(userId, imageUrl, charmId, cardId, videoId, comment, option, photoId, type)

    override fun fetchThread(userId: String?, aboutMe: String?, profileUrl: String?): Single<AppConfigResponse> = mApiHelper.fetchThread(userId, aboutMe, profileUrl)

    override fun deleteComment(userId: String, answerId: String, questionId: String): Single<AppConfigResponse?> = mApiHelper.deleteComment(userId, answerId, questionId)

    override fun fetchCharmPage(userId: String, requestType: String, commentId: Int): Single<AppConfigResponse?> = mApiHelper.fetchCharmPage(userId, requestType, commentId)

    /**
     * Expression body, so it returns whatever ApiService.clearSession returns, unlike
     * trackImpression, which drops it.
     */
    override fun clearSession(impressionUrl: String) = mApiHelper.clearSession(impressionUrl)
}
