/*
 * Declares the app's remote calls as one interface, whose implementation does the transport. Each
 * method takes values, request models or lists and, with one exception, returns a reactive result
 * typed to the model its response is parsed into. Several import aliases name the same class.
 * UserApiResponse, UserSearchResponse, UserDetail, UserDetailResponse and
 * UserRecommendationResponse are one type. TrendingCharmResponse, BoardCharmResponse and
 * SearchCharmApiResponse are another, and PostApiResponse is ActorQuoteListResponse. Most
 * parameters are plain Strings, so arguments passed in the wrong order still compile.
 */
package com.torreren.android.network.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torreren.android.brand.model.BrandResponse
import com.torreren.android.campaign.model.ColorOptionsResponse
import com.torreren.android.campaign.model.DataResponse
import com.torreren.android.campaign.model.FeedResponse
import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.campaign.model.PageCursor
import com.torreren.android.campaign.model.ResponseWrapper
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.card.model.ActorQuoteListResponse
import com.torreren.android.card.model.SketchDetailResponse
import com.torreren.android.d.e.a.card.ProductListResponse
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsResponse
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.data.model.image.JobResult
import com.torreren.android.data.model.image.StatusWithData
import com.torreren.android.data.trending.ApiListResponse
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.auth.TokenResponse
import com.torreren.android.model.auth.UploadResponse
import com.torreren.android.model.auth.signup.SignUpRequest
import com.torreren.android.model.auth.token.RefreshTokenRequest
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.ListResponse as CollectionListResponse
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.feed.model.ApiResponse as HomeFeedResponse
import com.torreren.android.model.question.CategoryListResponse
import com.torreren.android.model.question.ObjectResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.BelvaLorResponse
import com.torreren.android.model.response.CharmFeedResponse
import com.torreren.android.model.response.CharmItem
import com.torreren.android.model.response.ItemListResponse
import com.torreren.android.model.response.SerialListResponse
import com.torreren.android.network.comments.CommentDetailResponse
import com.torreren.android.network.comments.CommentListResponse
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
import com.torreren.android.network.search.SearchSuggestions
import io.reactivex.Observable
import io.reactivex.Single
import java.util.ArrayList
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Every call but storeValue and fetchCharmsSingle returns a Single of its parsed response type. The
 * caller decides when that result is used.
 */
public interface ApiService {

    /**
     * Resolves to AppConfigResponse, which many calls here share, so the result type alone does
     * not tell which call produced it.
     */
    fun uploadBelvaLor(userId: String, selectedCards: ArrayList<CharmItem>): Single<AppConfigResponse>

    /**
     * url and userToken travel as plain Strings next to the user id; the result is the image
     * package's StatusWithData.
     */
    fun fetchProfile(userId: String, url: String, userToken: String): Single<StatusWithData>

    /**
     * searchParams may be null, while page, userId and type are required; the result is the search
     * charm ApiResponse under its SearchCharmApiResponse alias.
     */
    fun fetchFeedItems(searchParams: String?, page: String, userId: String, type: String): Single<SearchCharmApiResponse>

    /**
     * profileId is nullable; the result is the user ApiResponse under its UserDetail alias.
     */
    fun fetchCollections(profileId: String?, type: String, page: String): Single<UserDetail>

    /**
     * visibility is an Int while the board fields are Strings, so callers convert a visibility
     * setting to its number before the call.
     */
    fun fetchPagedCharms(userId: String, boardId: String, openWith: String, visibility: Int): Single<AppConfigResponse>

    fun fetchNotifications(userId: String, flag: Boolean, profilePic: String, type: String, verified: Int): Single<StatusResponse>

    fun followUser(userId: String, boardId: String, ownerId: String, followType: String): Single<AppConfigResponse>

    /**
     * page is a String, so a numeric page index is turned into text by the caller, for example 2
     * becomes "2".
     */
    fun fetchSuggestions(userId: String, page: String): Single<ItemListResponse>

    fun fetchTrending(userId: String, page: String): Single<SerialListResponse>

    /**
     * cardId is an Int here, while calls such as fetchTopics take the card id as a String.
     */
    fun fetchBanner(cardId: Int, userId: String): Single<CharacterDetail>

    /**
     * Uses the same parameter order as fetchFeedItems and fetchTrendingCharms, with searchParams
     * first and userId third, but parses into TrendingBoardsResponse.
     */
    fun fetchSearchResults(searchParams: String?, page: String, userId: String, type: String): Single<TrendingBoardsResponse>

    /**
     * Callers that omit active send true; an overriding implementation inherits this default and
     * cannot declare its own.
     */
    fun saveFbToken(token: String, userId: String, active: Boolean = true): Single<StatusResponse>

    fun fetchPromotions(userId: String, questionId: String, page: String): Single<AnswersResponse>

    /**
     * The only call with no parameters; it resolves to the campaign ResponseWrapper.
     */
    fun getAppConfig(): Single<ResponseWrapper>

    /**
     * Returns Unit instead of a Single, so the caller has no result stream to subscribe to.
     */
    fun clearSession(impressionUrl: String)

    /**
     * Resolves to a bare String rather than a parsed model; generateShareImage is the only other
     * call typed this way.
     */
    fun submitReport(name: String, from: String, to: String, subject_info: String, charmid: String): Single<String>

    /**
     * Resolves to ActorQuoteListResponse through the PostApiResponse alias, the same type that
     * fetchBundle and fetchRanking return by name.
     */
    fun fetchChallenge(userId: String, profileId: String, page: String, type: String, postId: String): Single<PostApiResponse>

    fun fetchHashtags(file: String, userId: String, type: String): Single<AppConfigResponse>

    /**
     * Puts boardId first and userId last, the same order as fetchMentions and fetchPreferences,
     * unlike most calls, which start with userId.
     */
    fun fetchPolls(boardId: String, page: String, userId: String): Single<BoardCardsResponse>

    fun createCharm(userId: String, boardId: String, anotherUserId: String, status: String): Single<AppConfigResponse>

    fun fetchCharmDetail(userId: String, charmId: String): Single<CommentListResponse>

    /**
     * Board name, description and category are separate Strings followed by the CharmItem list, so
     * the argument order must match exactly.
     */
    fun updateCharm(userId: String, board_name: String, board_desc: String, board_category: String, list: ArrayList<CharmItem>): Single<AppConfigResponse>

    fun fetchComments(userId: String, category: String, page: String, total: Int): Single<FeaturedBoardsResponse>

    fun fetchRecommendations(userId: String, page: String, type: String): Single<SubmittedCardsResponse>

    fun fetchUserStats(userId: String, page: String, type: String): Single<ListResponse>

    /**
     * Coordinates are Doubles in latitude-then-longitude order; passing them swapped still
     * compiles.
     */
    fun updateUserLocation(latitude: Double, longitude: Double, userId: String, anonymous: Boolean): Single<AppConfigResponse>

    fun searchUsers(userId: String, searchParams: String?, page: String): Single<UserSearchResponse>

    /**
     * Takes nine String parameters in a row, and any two swapped arguments compile without error,
     * so named arguments from Kotlin keep the ids in their slots.
     */
    fun reportPhoto(userId: String, imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String, option: String, photoId: String, type: String): Single<AppConfigResponse>

    fun rateCharm(userId: String, charmId: String, rating: Float): Single<AppConfigResponse>

    /**
     * width and height are Ints sent with the FrameImage list, which is LayoutConfig under an
     * alias; the result is StatusInfo under its FrameSubmitResponse alias.
     */
    fun submitFrames(userId: String, videoId: String, listImages: ArrayList<FrameImage>, width: Int, height: Int): Single<FrameSubmitResponse>

    /**
     * The profile fields and live may all be null, but deviceInfo is a non-null org.json
     * JSONObject rather than Gson's JsonObject, and referedBy is required.
     */
    fun registerDevice(userId: String?, firstName: String?, lastName: String?, mobile: String?, preferredName: String?, provider: String?, live: Int?, email: String?, deviceInfo: JSONObject, referedBy: String): Single<StatusResponse>

    fun fetchSearchHistory(userId: String, blogId: String): Single<ListResponse>

    fun fetchTopics(cardId: String, userId: String, page: String): Single<UserApiResponse>

    fun reportCharm(userId: String, type: String, itemId: String, profileId: String): Single<AppConfigResponse>

    /**
     * The return type is fully qualified because the simple name ApiResponse already refers to the
     * imported model.charm class.
     */
    fun fetchRelated(userId: String, page: String, total: Int): Single<com.torreren.android.data.trending.ApiResponse>

    /**
     * Takes eleven String parameters, so named arguments keep the product, charm, card and video
     * ids from landing in each other's slots.
     */
    fun createAccount(userId: String, sgstProductTitle: String, sgstCharmId: String, sgstCardId: String, sgstVideoId: String, productUrl: String, discreption: String, comment: String, option: String, contact: String, location: String): Single<AppConfigResponse>

    fun fetchUserSettings(userId: String, brandId: String): Single<BrandResponse>

    fun fetchFavourites(userId: String, boardId: String): Single<UserApiResponse>

    fun saveDraft(userId: String, type: String, id: String, profileId: String): Single<AppConfigResponse>

    fun sendFeedback(userId: String, type: String, id: String, reason: String): Single<AppConfigResponse>

    fun updateSettings(userId: String, photoId: String, cardId: String, charmId: String, type: String): Single<AppConfigResponse>

    fun fetchHistory(userId: String, url: String, token: String): Single<PageCursor>

    /**
     * cardId is the only Int; the six category, campaign and user values after it are Strings in
     * this exact order.
     */
    fun fetchQuizResults(cardId: Int, subsub_category: String, main_category: String, category: String, sub_category: String, campaign_id: String, userId: String): Single<DataResponse>

    fun fetchVerificationStatus(userId: String): Single<TrendingBoardsResponse>

    fun submitVote(userId: String, itemId: String, type: String): Single<AppConfigResponse>

    fun fetchFollowing(userId: String, questionId: String): Single<AppConfigResponse>

    /**
     * The String list comes first, followed by the user id and the anonymousUser flag.
     */
    fun blockUsers(app: ArrayList<String>, userId: String, anonymousUser: Boolean): Single<AppConfigResponse>

    /**
     * uploadVideo, uploadImage and uploadFile share this exact signature, taking a SignUpRequest
     * and returning a SignInResponse, so the compiler cannot catch a mix-up between them.
     */
    fun uploadVideo(signInUserRequest: SignUpRequest): Single<SignInResponse>

    fun fetchTagCharms(userId: String, boardId: String, boardName: String, boardDescription: String, boardCat: String, openOption: String, visibility: Int): Single<AppConfigResponse>

    /**
     * position is an Int sent with the Charm model and userToken; the result is typed as a
     * non-null Charm, unlike saveItemDetail.
     */
    fun saveTaggedItem(position: Int, userId: String, charm: Charm, userToken: String): Single<Charm>

    fun fetchLeaderboard(lang: String, userId: String, total: Int): Single<TrendingBlogsResponse>

    fun fetchPlaylistItems(userId: String, questionId: String): Single<AppConfigResponse>

    fun fetchCollectionItems(userId: String, profileId: String, page: String, type: String): Single<TrendingBoardsResponse>

    fun uploadChunk(refreshTokenRequest: RefreshTokenRequest): Single<TokenResponse>

    /**
     * HomeFeedResponse is the feed.model ApiResponse under an alias.
     */
    fun fetchTheme(userId: String, lang: String, page: String, total: Int): Single<HomeFeedResponse>

    /**
     * CollectionListResponse is the model.collection ListResponse, a different class from the
     * campaign ListResponse that fetchUserStats returns.
     */
    fun fetchAvatar(userId: String, id: String): Single<CollectionListResponse>

    /**
     * Resolves to an unparsed Gson JsonObject, so the caller reads the fields it needs by name.
     */
    fun fetchJsonResponse(topic: String, message: String, title: String, photoUrl: String, messageSenderId: String, messageReceiverId: String, serverKey: String): Single<JsonObject>

    fun fetchMetadata(userId: String, page: String): Single<BelvaLorResponse>

    fun fetchThemes(userId: String, selectedCategory: String, page: String, total: Int): Single<ObjectResponse>

    fun fetchDownloadInfo(userId: String, charmId: String, sketchId: String): Single<CardListingApiResponse>

    fun fetchBundle(userId: String, profileId: String, page: String, type: String, postId: String): Single<ActorQuoteListResponse>

    fun fetchCharmById(userId: String): Single<AppConfigResponse>

    fun fetchPreview(userId: String, followingId: String, type: String): Single<AppConfigResponse>

    fun uploadImage(signInUserRequest: SignUpRequest): Single<SignInResponse>

    fun fetchCharmFeed(userId: String, selectedTopic: String, question: String): Single<AppConfigResponse>

    fun fetchCredits(fileName: String, type: String): Single<UploadResponse>

    fun fetchUserCharms(photoId: String, cardId: String, userId: String, page: String): Single<UserDetailResponse>

    fun sendEvent(userId: String, title: String, description: String, deviceInfo: JSONObject, contentType: String?, contentId: String?): Single<StatusResponse>

    fun createPost(userId: String, type: String, boardId: String, fromPosition: String, toPosition: String, currId: String, prevId: String, nextId: String): Single<AppConfigResponse>

    fun fetchCategories(userId: String, page: String): Single<CharmFeedResponse>

    fun updatePost(userId: String, imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String, option: String, type: String): Single<AppConfigResponse>

    fun fetchFeed(userId: String, firstName: String, lastName: String, email: String, phone: String, gender: String, verified: Int): Single<StatusResponse>

    fun fetchCategory(userId: String): Single<CharmFeedResponse>

    fun fetchTemplates(text: String, userId: String, type: String): Single<SearchSuggestions>

    /**
     * Fully qualified because this feed.model2 ApiResponse shares its simple name with the
     * imported charm ApiResponse.
     */
    fun sendAnalytics(userId: String, page: String, type: String): Single<com.torreren.android.feed.model2.ApiResponse>

    fun fetchFilters(charmId: Int, userId: String): Single<SketchDetailResponse>

    /**
     * The model.api ApiResponse is written out in full for the same name clash.
     */
    fun fetchLocale(userId: String): Single<com.torreren.android.model.api.ApiResponse>

    /** The app's content pages (community standards, data policy) from the same app config. */
    fun fetchAppContent(userId: String): Single<com.torreren.android.d.e.a.appcontent.AppContentTerms>

    /**
     * createReply has the same eleven parameters and the same result type, so the two calls are
     * interchangeable at compile time.
     */
    fun updateAccount(userId: String, type: String, id: String, productUrl: String, campaign_id: String, category: String, videoName: String, charm_id: String, video_id: String, card_id: String, blog_id: String): Single<AppConfigResponse>

    /**
     * userId may be null; each of the five star and occasion lists is its own ArrayList<String>,
     * and settingType is required.
     */
    fun submitBulk(userId: String?, movieStarsArray: ArrayList<String>, tvStarsArray: ArrayList<String>, sportStarsArray: ArrayList<String>, musicStarsArray: ArrayList<String>, occassionArray: ArrayList<String>, settingType: String): Single<AppConfigResponse>

    /**
     * Returns an Observable instead of a Single, which may emit several lists or none before
     * completing, so callers subscribe for a stream rather than one value.
     */
    fun fetchCharmsSingle(videoId: String, userId: String): Observable<List<AllCast>>

    fun fetchCharmPreviews(userId: String, videoId: String): Single<ApiListResponse>

    fun fetchShareLink(file: String, userId: String, photoId: String): Single<AppConfigResponse>

    fun fetchAlbum(userId: String, charmId: String, cardId: String): Single<StatusResponse>

    /**
     * Position is given as two Floats and timing as the frame and fps Ints; the reply is a bare
     * String.
     */
    fun generateShareImage(videoId: String, posX: Float, posY: Float, frame: Int, fps: Int, uniqueId: String): Single<String>

    fun createReply(userId: String, type: String, id: String, productUrl: String, campaign_id: String, category: String, videoName: String, charm_id: String, video_id: String, card_id: String, blog_id: String): Single<AppConfigResponse>

    fun fetchTrendingCharms(searchParams: String?, page: String, userId: String, type: String): Single<CharmFeedResponse>

    fun fetchUserPosts(userId: String, page: String, type: String): Single<TrendingBoardsResponse>

    /**
     * The element type is a nullable JsonObject, so a Kotlin caller null-checks the value before
     * reading from it.
     */
    fun fetchWallet(localId: String, userToken: String): Single<JsonObject?>

    fun fetchRanking(userId: String, cardId: Int, page: String): Single<ActorQuoteListResponse>

    /**
     * Takes the same inputs as saveTaggedItem except for an Int charmId, but the element type is
     * Charm?, so Kotlin callers handle a null value.
     */
    fun saveItemDetail(charmId: Int, userId: String, charm: Charm, userToken: String): Single<Charm?>

    fun fetchFollowCount(userId: String, profileId: String, type: String): Single<UserDetail>

    fun fetchRewards(userId: String): Single<CategoryListResponse>

    /**
     * Sends two lists, the CharmItem list and the board id Strings; the AppConfigResponse element
     * is nullable.
     */
    fun searchCharms(userId: String, selectedCards: ArrayList<CharmItem>, selectedBoards: ArrayList<String>): Single<AppConfigResponse?>

    fun fetchPreferences(boardId: String, page: String, userId: String): Single<CharmFeedResponse>

    /**
     * commentId is an Int, while requestType is a String; the AppConfigResponse element is
     * nullable.
     */
    fun fetchCharmPage(userId: String, requestType: String, commentId: Int): Single<AppConfigResponse?>

    /**
     * ProductListResponse here is the d.e.a.card class, not the product package class behind
     * BoardCardsResponse and fetchTrendingTags.
     */
    fun fetchProfileDetails(userId: String, charmId: String, cardId: String): Single<ProductListResponse>

    fun fetchMediaItem(userId: String): Single<TrendingCharmResponse>

    /**
     * Every parameter is nullable, so the call compiles even with no identifying value at all.
     */
    fun fetchUserHistory(userId: String?, mobile: String?, provider: String?, email: String?): Single<UserDetail>

    fun fetchCharmCount(userId: String): Single<TrendingBlogsResponse?>

    fun fetchCharmPoster(userId: String, answerId: String, questionId: String): Single<AppConfigResponse?>

    /**
     * Mixes an Int charmId, required Strings and a nullable subCategory, subsubCategory and title;
     * cardId, last, is required again.
     */
    fun fetchSponsoredItem(userId: String, charmId: Int, comment: String, selectedImageUrl: String, category: String, subCategory: String?, subsubCategory: String?, title: String?, cardId: String): Single<CommentDetailResponse?>

    fun deleteComment(userId: String, answerId: String, questionId: String): Single<AppConfigResponse?>

    fun fetchSettings(userId: String, currentVersion: String): Single<FeedResponse>

    fun createComment(userId: String, type: String, id: String, cardId: String, ownerId: String): Single<AppConfigResponse>

    fun uploadFile(signInUserRequest: SignUpRequest): Single<SignInResponse>

    fun fetchInbox(searchParams: String?, page: String, userId: String): Single<ListResponse>

    /**
     * ApiResponse resolves to the imported model.charm class, not this package's ApiResponse,
     * because an explicit import takes precedence over a same-package class.
     */
    fun fetchBadges(videoId: String, userId: String): Single<ApiResponse>

    fun fetchLikes(userId: String, page: String): Single<UserRecommendationResponse>

    fun deleteCharm(userId: String, questionId: String, answer: String): Single<AppConfigResponse>

    fun updateProfile(userId: String, type: String, id: String, cardId: String, charmId: String, ownerId: String): Single<AppConfigResponse>

    fun fetchThread(userId: String?, aboutMe: String?, profileUrl: String?): Single<AppConfigResponse>

    /**
     * Returns the raw OkHttp ResponseBody, which the caller must close after reading so that the
     * connection is released.
     */
    fun downloadImage(userName: String, objectId: Int, key: String): Single<ResponseBody>

    /**
     * vid is the only input; the reply stays a Gson JsonArray for the caller to walk.
     */
    fun fetchRawJson(vid: String): Single<JsonArray>

    /**
     * Spelled out in full because ProductListResponse is already imported from d.e.a.card; this is
     * the same class as the BoardCardsResponse alias.
     */
    fun fetchTrendingTags(searchParams: String?, page: String, userId: String, type: String): Single<com.torreren.android.product.ProductListResponse>

    /**
     * mobileNumber comes before userId, the reverse of most calls here.
     */
    fun fetchSessionInfo(mobileNumber: String, userId: String): Single<StatusResponse>

    fun fetchCharmStats(userId: String, boardId: String, itemId: String, type: String): Single<AppConfigResponse>

    fun fetchLinks(userId: String, requestId: String): Single<JobResult>

    /**
     * The result is the search charm ApiResponse under its BoardCharmResponse alias.
     */
    fun fetchMentions(boardId: String, page: String, userId: String): Single<BoardCharmResponse>

    /**
     * contentId and cardId may be null; the result is ColorOptionsResponse.
     */
    fun fetchSponsors(userId: String, contentId: String?, cardId: String?): Single<ColorOptionsResponse>

    /**
     * categoryId is required and total is an Int next to the String page; the result is the
     * campaign ListResponse.
     */
    fun fetchAds(userId: String, categoryId: String, page: String, total: Int): Single<ListResponse>
}
