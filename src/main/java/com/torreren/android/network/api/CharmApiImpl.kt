/*
 * Implements the app's network service as one class in which each method builds one HTTP request
 * with the Rx2 AndroidNetworking builder. Most methods return it as an RxJava Single of a parsed
 * response model; one returns an Observable and one returns nothing. Most methods first write a
 * non-empty caller id into the protected header object held by the injected ApiHeaders and mark it
 * signed in, then attach that object as the request headers. Because that object is shared, an id
 * written by one call stays on it for every later call until another call overwrites it. Requests
 * that pass the injected OkHttpClient get its timeouts, logging and authenticator, while the rest
 * run on the library's default client. Bodies go out as form fields, as hand-built JSONObjects or
 * as whole objects handed to the library, and many requests ask for a cache max-age of 640000 ms.
 */
package com.torreren.android.network.api

import com.torreren.android.campaign.model.ResponseWrapper
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.question.ApiResponse as AnswersResponse
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmItem
import com.torreren.android.model.response.ItemListResponse
import com.torreren.android.model.response.SerialListResponse
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.network.model.search.charm.ApiResponse as SearchCharmApiResponse
import com.torreren.android.network.model.user.ApiResponse as UserDetail
import com.torreren.android.data.model.image.StatusWithData
import com.torreren.android.utils.AppConfig
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.network.comments.CommentListResponse
import com.torreren.android.model.collection.TrendingItemResponse as FeaturedBoardsResponse
import com.torreren.android.product.ProductListResponse as BoardCardsResponse
import com.torreren.android.data.model.image.LayoutConfig as FrameImage
import com.torreren.android.data.model.image.StatusInfo as FrameSubmitResponse
import com.torreren.android.card.model.ActorQuoteListResponse as PostApiResponse
import com.torreren.android.card.ApiResponse as SubmittedCardsResponse
import com.torreren.android.network.model.user.ApiResponse as UserSearchResponse
import com.torreren.android.campaign.model.DataResponse
import com.torreren.android.campaign.model.PageCursor
import com.torreren.android.brand.model.BrandResponse
import com.torreren.android.network.model.user.ApiResponse as UserApiResponse
import com.rx2androidnetworking.Rx2AndroidNetworking
import okhttp3.OkHttpClient
import java.util.Random
import java.net.URLEncoder
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.torreren.android.model.auth.RequestHeaders
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.auth.signup.SignUpRequest
import com.torreren.android.model.auth.token.RefreshTokenRequest
import com.torreren.android.model.auth.TokenResponse
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.ListResponse as CollectionListResponse
import com.torreren.android.feed.model.ApiResponse as HomeFeedResponse
import com.torreren.android.push.keys.PushKeys
import com.torreren.android.model.question.ObjectResponse
import com.torreren.android.model.response.BelvaLorResponse
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.torreren.android.model.auth.UploadResponse
import com.torreren.android.card.model.ActorQuoteListResponse
import com.torreren.android.card.model.ApiResponse as CardListingApiResponse
import com.torreren.android.model.response.CharmFeedResponse
import com.torreren.android.network.model.user.ApiResponse as UserDetailResponse
import com.torreren.android.card.model.SketchDetailResponse
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.trending.ApiListResponse
import com.torreren.android.network.search.SearchSuggestions
import io.reactivex.Observable
import com.torreren.android.d.e.a.card.ProductListResponse
import com.torreren.android.network.model.search.charm.ApiResponse as TrendingCharmResponse
import com.torreren.android.network.comments.CommentDetailResponse
import com.torreren.android.model.question.CategoryListResponse

/**
 * Outside code can only use the secondary constructor, which builds a new OkHttpClient for each
 * instance with connect, read and write timeouts from AppConfig, an AuthInterceptor as OkHttp's
 * authenticator (consulted when a response demands authentication) and a logging interceptor. The
 * private primary constructor keeps that client and hands both it and the headers to
 * ApiServiceImpl. Calls below that skip setOkHttpClient therefore get none of these settings.
 */
class CharmApiImpl private constructor(private val mApiHeader: ApiHeaders, private val httpClient: OkHttpClient) : ApiServiceImpl(mApiHeader, httpClient) {

    // Shared client with the app's timeouts and interceptors
    constructor(mApiHeader: ApiHeaders) : this(mApiHeader, OkHttpClient().newBuilder()
        .connectTimeout(AppConfig.timeoutSeconds, AppConfig.timeUnit)
        .readTimeout(AppConfig.timeoutSeconds, AppConfig.timeUnit)
        .writeTimeout(AppConfig.timeoutSeconds, AppConfig.timeUnit)
        .authenticator(AuthInterceptor())
        .addInterceptor(com.androidnetworking.interceptors.HttpLoggingInterceptor())
        .build())

    // The parts below name the header "session"; it is the same ApiHeaders as mApiHeader.
    private val session = mApiHeader

    /**
     * Sends an HTTP DELETE with a JSON body to the user's collection endpoint, listing the item
     * ids to act on, grouped by kind. Example: items charm/5, video/7 and any other kind/9 give
     * {"userId": id, "charm": [5], "video": [7], "card": [9]}. An empty list still sends all three
     * keys with empty arrays, because putOpt only skips null values, not empty arrays.
     */
    override fun uploadBelvaLor(userId:String,selectedCards:ArrayList<CharmItem>): Single<AppConfigResponse> {
        var belvaLor = JSONArray()
        var videoList = JSONArray()
        var cardList = JSONArray()

        val jsonObj = JSONObject()
        try {
            jsonObj.put("userId", userId)

            // Group the selected ids by their content type
            for (i in 0 until selectedCards.size) {
                // The comparison is exact and case-sensitive, so a contentType of "Charm", "card"
                // or null all land in the card array.
                if (selectedCards[i].contentType == "charm") {
                    belvaLor.put( selectedCards[i].contentId  )
                } else if (selectedCards[i].contentType == "video") {
                    videoList.put(selectedCards[i].contentId)
                } else {
                    cardList.put(selectedCards[i].contentId)
                }
            }

            jsonObj.putOpt("charm", belvaLor)
            jsonObj.putOpt("video", videoList)
            jsonObj.putOpt("card", cardList)

        } catch (e: JSONException) {
        }

        // The header update has to come before addHeaders below so that the request carries this
        // id. The check is true only for a non-empty id, and an empty id leaves whatever an
        // earlier call stored in the shared header.
        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        // The cache max-age of 640000 ms is 640 seconds, about ten and a half minutes. The same
        // figure recurs on most requests in this class.
        return Rx2AndroidNetworking.delete("https://mapi.service.example/v3.6/user/$userId/collection")
            .addHeaders(mApiHeader.getProtectedHeader())
            .addJSONObjectBody(jsonObj)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Sends a GET to the submit_video path under AppConfig.baseUrl, with the user id, a URL and
     * the user's token as query parameters, and parses the reply as StatusWithData. Unlike most
     * calls here, it sets no cache max-age.
     */
    override fun fetchProfile(userId: String, url: String, userToken:String): Single<StatusWithData> {


        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return Rx2AndroidNetworking.get("${AppConfig.baseUrl}usvapi/submit_video/")
            .addHeaders(mApiHeader.getProtectedHeader())
            .addQueryParameter("userId", userId)
            .addQueryParameter("url", url)
            .addQueryParameter("token", userToken)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(StatusWithData::class.java)
    }

    /**
     * Searches charms with a GET. searchParams is nullable and is passed through unchanged, while
     * page, userId and type go out as given. No cache max-age is requested.
     */
    override fun fetchFeedItems(searchParams: String?, page: String, userId: String, type: String): Single<SearchCharmApiResponse> {

        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }
        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/search/charm")

            .addHeaders(mApiHeader.getProtectedHeader())
            .addQueryParameter("searchParams", searchParams)
            .addQueryParameter("page", page)
            .addQueryParameter("userId", userId)
            .addQueryParameter("type", type)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(SearchCharmApiResponse::class.java)
    }


    /**
     * Fetches one page of the followers list for profileId, with a fixed page size of 20 and
     * connectionType user. It leaves the shared header untouched, so the request carries whatever
     * id an earlier call stored. profileId is nullable and is put into the path by a string
     * template, so a null id becomes the text null in the URL.
     */
    override fun fetchCollections(profileId: String?, type: String, page: String): Single<UserDetail> {
        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/user/$profileId/followers")

            .addHeaders(mApiHeader.getProtectedHeader())
            .addQueryParameter("profileId", profileId)
            .addQueryParameter("requestType", type)
            .addQueryParameter("total", "20")
            .addQueryParameter("page", page)
            .addQueryParameter("connectionType", "user")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(UserDetail::class.java)
    }


    /**
     * Posts board settings as form fields: the open option, the visibility and type fixed to
     * setting. The path holds userId, and the board is named only by the boardId body field.
     * visibility is an Int sent as decimal text, so 1 becomes "1".
     */
    override fun fetchPagedCharms(userId: String, boardId: String, openWith:String, visibility:Int): Single<AppConfigResponse> {

        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return Rx2AndroidNetworking.post("https://mapi.service.example/v3.6/board/$userId/setting")
            .addHeaders(mApiHeader.getProtectedHeader())
            .addBodyParameter("userId", userId)
            .addBodyParameter("boardId", boardId)
            .addBodyParameter("boardOpenOption", openWith)
            .addBodyParameter("boardVisibility", "$visibility")
            .addBodyParameter("type", "setting")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Updates the user record with a PUT of form fields. The single flag argument goes out twice,
     * as tutorial and as is_visible, each as the text "true" or "false". type becomes settingType,
     * and verified is sent as decimal text.
     */
    override fun fetchNotifications(userId: String, flag:Boolean, profilePic:String,type:String,verified:Int): Single<StatusResponse> {

        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }


        return Rx2AndroidNetworking.put("https://mapi.service.example/v3.6/user/$userId?")
            .addHeaders(mApiHeader.getProtectedHeader())
            .addBodyParameter("userId", userId)
            .addBodyParameter("settingType",type)
            .addBodyParameter("profilePic",profilePic)
            .addBodyParameter("tutorial",flag.toString())
            .addBodyParameter("is_visible",flag.toString())
            .addBodyParameter("verified","$verified")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(StatusResponse::class.java)
    }

    /**
     * Posts a follow of boardId by userId. Both ids appear in the path and the body, along with
     * ownerId, followType and a fixed lang of en.
     */
    override fun followUser(userId:String,boardId: String,ownerId:String,followType:String): Single<AppConfigResponse> {

        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return Rx2AndroidNetworking.post("https://mapi.service.example/v3.6/board/$boardId/follow/$userId")
            .addHeaders(mApiHeader.getProtectedHeader())
            .addBodyParameter("userId", userId)
            .addBodyParameter("boardId", boardId)
            .addBodyParameter("ownerId", ownerId)
            .addBodyParameter("lang", "en")
            .addBodyParameter("followType", followType)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Reads one page of the user's collection, ten per page, filtered to contentType card within
     * listType charm. fetchTrending, fetchUserStats, fetchMetadata and fetchCategories use the
     * same collection path and differ only in these two filters, the page size and the response
     * model.
     */
    override fun fetchSuggestions(userId: String, page: String): Single<ItemListResponse> {

        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/user/$userId/collection")

            .addHeaders(mApiHeader.getProtectedHeader())
            .addQueryParameter("userId", userId)
            .addQueryParameter("page", page)
            .addQueryParameter("total", "10")
            .addQueryParameter("contentType", "card")
            .addQueryParameter("listType", "charm")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(ItemListResponse::class.java)
    }

    /**
     * Same collection read as fetchSuggestions, but filtered to contentType charm and parsed as
     * SerialListResponse.
     */
    override fun fetchTrending(userId: String, page: String): Single<SerialListResponse> {

        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/user/$userId/collection")

            .addHeaders(mApiHeader.getProtectedHeader())
            .addQueryParameter("userId", userId)
            .addQueryParameter("page", page)
            .addQueryParameter("total", "10")
            .addQueryParameter("contentType", "charm")
            .addQueryParameter("listType", "charm")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(SerialListResponse::class.java)
    }



    /**
     * Fetches a single cast card, with the Int cardId formatted into the path as decimal text.
     * userId only updates the shared header and is not sent as a parameter.
     */
    override fun fetchBanner(cardId: Int,userId: String): Single<CharacterDetail> {
        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/castCard/$cardId")
            .setMaxAgeCacheControl(640000,TimeUnit.MILLISECONDS)
            .addHeaders(mApiHeader.getProtectedHeader())
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(CharacterDetail::class.java)
    }

    /**
     * Board search with the same four query parameters as fetchFeedItems, parsed as
     * TrendingBoardsResponse and with no cache max-age.
     */
    override fun fetchSearchResults(searchParams: String?, page:String,userId:String,type:String): Single<TrendingBoardsResponse> {
        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/search/board")
            .addHeaders(mApiHeader.getProtectedHeader())
            .addQueryParameter("searchParams", searchParams)
            .addQueryParameter("page", page)
            .addQueryParameter("userId", userId)
            .addQueryParameter("type", type)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(TrendingBoardsResponse::class.java)
    }


    /**
     * Registers a push token for the user, with active sent as "true" or "false".
     */
    override fun saveFbToken(token: String, userId: String, active: Boolean): Single<StatusResponse> {

        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        // anonymous is the negation of the shared header's hasLoggedIn, read after the update
        // above. With a non-empty userId it is therefore "false". With an empty id it is "true"
        // unless an earlier call had already marked the header signed in, because any value other
        // than true counts as not signed in.
        return Rx2AndroidNetworking.post("https://mapi.service.example/v3.6/token")
            .addBodyParameter("type", "token")
            .addBodyParameter("userId", userId)
            .addBodyParameter("userToken", token)
            .addBodyParameter("active", active.toString())
            .addBodyParameter("anonymous", (mApiHeader.getProtectedHeader().hasLoggedIn != true).toString())
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .addHeaders(mApiHeader.getProtectedHeader())
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(StatusResponse::class.java)
    }


    /**
     * Fetches answers to a question, 50 per page. userId only updates the shared header and is not
     * sent as a parameter.
     */
    override fun fetchPromotions(userId:String, questionId: String, page: String): Single<AnswersResponse> {

        if (userId?.isNotEmpty() == true) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/question/$questionId/answer")

            .addHeaders(mApiHeader.getProtectedHeader())
            .addQueryParameter("page", page)
            .addQueryParameter("total", "50")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(AnswersResponse::class.java)
    }

    /**
     * Sent without any header object, only through the injected client, so nothing stored in the
     * shared header reaches this request.
     */
    override fun getAppConfig(): Single<ResponseWrapper> {

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/fcmToken")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(ResponseWrapper::class.java)


    }

    /**
     * The chain has no protected header and no httpClient. The request is sent and its answer
     * dropped, so callers get nothing back.
     */
    override fun clearSession(impressionUrl: String) {
        // subscribe starts the request at once. Both handlers are empty, so success and failure
        // both end here without reaching the caller.
        Rx2AndroidNetworking.get(impressionUrl)
            .build().getObjectSingle(StatusResponse::class.java).subscribe({}, {})
    }

    /**
     * Sends a mail through a GET with every field as a query parameter. The name argument travels
     * as text, and the reply body is parsed as a plain String. The shared header is attached as it
     * stands, without an update.
     */
    override fun submitReport(name: String, from: String, to: String, subject_info: String, charmid: String): Single<String> {
        return Rx2AndroidNetworking.get("https://api.service.example/v3/sendmail")
            .addHeaders(mApiHeader.getProtectedHeader())
            .addQueryParameter("text", name)
            .addQueryParameter("from", from)
            .addQueryParameter("to", to)
            .addQueryParameter("subject", subject_info)
            .addQueryParameter("charmId", charmid)
            .setOkHttpClient(httpClient)
            .build().getObjectSingle(String::class.java)
    }


    /**
     * Lists a profile's posts, 20 per page, across all content types. fetchBundle uses the same
     * posts path and also sends type and photoId.
     */
    override fun fetchChallenge(userId: String, profileId: String, page: String, type: String, postId: String): Single<PostApiResponse> {
        // a non-empty user id marks the shared headers as belonging to a signed-in user
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.get("https://mapi.example/v3.6/profile/" + profileId + "/posts")
        request.addHeaders(this.session.protectedHeader)
        request.addQueryParameter("page", page)
        request.addQueryParameter("contentType", "all")
        request.addQueryParameter("total", "20")
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(PostApiResponse::class.java)
    }

    /**
     * Changes only the profile picture: a PUT to the user record with settingType profilePic and
     * the file value as profilePic. No cache max-age is requested.
     */
    override fun fetchHashtags(file: String, userId: String, type: String): Single<AppConfigResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.put("https://mapi.example/v3.6/user/" + userId)
        request.addHeaders(this.session.protectedHeader)
        request.addBodyParameter("userId", userId)
        request.addBodyParameter("profilePic", file)
        request.addBodyParameter("settingType", "profilePic")
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Pages through a board's cards. boardId appears both in the path and as a query parameter.
     */
    override fun fetchPolls(boardId: String, page: String, userId: String): Single<BoardCardsResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.get("https://mapi.example/v3.6/board/" + boardId + "/card")
        request.addHeaders(this.session.protectedHeader)
        request.addQueryParameter("boardId", boardId)
        request.addQueryParameter("page", page)
        request.addQueryParameter("userId", userId)
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(BoardCardsResponse::class.java)
    }

    /**
     * PUTs a collaboration request for a board as JSON, with the other user as collaborator and
     * status sent as requestType. If a put throws JSONException, the keys after it are skipped and
     * the partial object is still sent.
     */
    override fun createCharm(userId: String, boardId: String, anotherUserId: String, status: String): Single<AppConfigResponse> {
        val obj = JSONObject()
        try {
            obj.put("collaborator", anotherUserId)
            obj.put("boardId", boardId)
            obj.put("requestType", status)
        } catch (ignore: JSONException) {
        }

        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.put("https://mapi.example/v3.6/board/" + boardId + "/collab")
        request.addHeaders(this.session.protectedHeader)
        request.addJSONObjectBody(obj)
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Fetches the comments for a charm. The charm id is the path segment and is repeated as the
     * charmId query parameter.
     */
    override fun fetchCharmDetail(userId: String, charmId: String): Single<CommentListResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.get("https://mapi.example/v3.6/comments/" + charmId)
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.addHeaders(this.session.protectedHeader)
        request.addQueryParameter("charmId", charmId)
        request.addQueryParameter("userId", userId)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(CommentListResponse::class.java)
    }

    /**
     * Creates a board with a POST of one JSON object. It holds the name, description and category,
     * fixed values Custom and Charm for boardType and boardOpenOption, and the chosen items split
     * into charm, video and card arrays. Unlike most calls, it does not update the shared header:
     * the id travels only in the body, and the request carries whatever id the header already
     * holds.
     */
    override fun updateCharm(userId: String, board_name: String, board_desc: String, board_category: String, list: ArrayList<CharmItem>): Single<AppConfigResponse> {
        var i = 0
        val obj = JSONObject()
        try {
            obj.put("userId", userId)
            obj.put("boardName", board_name)
            obj.put("boardCategory", board_category)
            obj.put("boardType", "Custom")
            obj.put("boardOpenOption", "Charm")
            obj.put("boardDescription", board_desc)
            val charmsArray = JSONArray()
            val videoArray = JSONArray()
            val cardArray = JSONArray()

            // sort the items into charm, video and card entries by their content type
            val size: Int = list.size
            // Example: a charm item, a video item and an item of any other kind yield one entry in
            // each array. The video entry takes its id from the item's video field, while charm
            // and card entries use videoId. An empty list sends three empty arrays.
            while (i < size) {
                if (list[i].contentType == "charm") {
                    val charmObj = JSONObject()
                    // charmId and cardId go through toString, so a value of 12 is sent as the
                    // string "12". videoId, contentId and category keep their own JSON types.
                    charmObj.put("charm_id", list[i].charmId.toString())
                    charmObj.put("video_id", list[i].videoId)
                    charmObj.put("content_id", list[i].contentId)

                    charmsArray.put(charmObj)
                } else if (list[i].contentType == "video") {
                    val videoObj = JSONObject()
                    videoObj.put("video_id", list[i].video)
                    videoObj.put("content_id", list[i].contentId)
                    videoArray.put(videoObj)
                } else {
                    val savedObj: JSONObject = JSONObject()
                    savedObj.put("card_id", list[i].cardId.toString())
                    savedObj.put("category", list[i].category)
                    savedObj.put("charm_id", list[i].charmId.toString())
                    savedObj.put("video_id", list[i].videoId)
                    savedObj.put("content_id", list[i].contentId)
                    cardArray.put(savedObj)
                }
                i++
            }

            obj.putOpt("charm", charmsArray)
            obj.putOpt("video", videoArray)
            obj.putOpt("card", cardArray)

        } catch (ignore: JSONException) {
        }

        val request = Rx2AndroidNetworking.post("https://mapi.example/v3.6/board")
        request.addHeaders(this.session.protectedHeader)
        request.addJSONObjectBody(obj)
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Fetches featured boards in a category. total is the caller's page size, sent as decimal
     * text.
     */
    override fun fetchComments(userId: String, category: String, page: String, total: Int): Single<FeaturedBoardsResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.get("https://mapi.example/v3.6/featuredBoard")
        request.addHeaders(this.session.protectedHeader)
        request.addQueryParameter("category", category)
        request.addQueryParameter("page", page)
        request.addQueryParameter("total", total.toString())
        request.addQueryParameter("userId", userId)
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(FeaturedBoardsResponse::class.java)
    }

    /**
     * Lists cards the user submitted, ten per page, with the same type value sent as both
     * contentType and listType.
     */
    override fun fetchRecommendations(userId: String, page: String, type: String): Single<SubmittedCardsResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.get("https://mapi.example/v3.6/user/" + userId + "/userSubmittedCard")
        request.addHeaders(this.session.protectedHeader)
        request.addQueryParameter("total", "10")
        request.addQueryParameter("page", page)
        request.addQueryParameter("userId", userId)
        request.addQueryParameter("contentType", type)
        request.addQueryParameter("listType", type)
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(SubmittedCardsResponse::class.java)
    }

    /**
     * Same collection read as fetchSuggestions, but both filters take the caller's type, and the
     * reply is parsed as ListResponse.
     */
    override fun fetchUserStats(userId: String, page: String, type: String): Single<ListResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.get("https://mapi.example/v3.6/user/" + userId + "/collection")
        request.addHeaders(this.session.protectedHeader)
        request.addQueryParameter("total", "10")
        request.addQueryParameter("page", page)
        request.addQueryParameter("userId", userId)
        request.addQueryParameter("contentType", type)
        request.addQueryParameter("listType", type)
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(ListResponse::class.java)
    }

    /**
     * Posts the coordinates as strings, so 12.5 is sent as "12.5", with anonymousUser as a JSON
     * boolean. No client is set, so the library's default client runs it without the timeouts and
     * authenticator built in the constructor. No cache max-age is requested.
     */
    override fun updateUserLocation(latitude: Double, longitude: Double, userId: String, anonymous: Boolean): Single<AppConfigResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val obj = JSONObject()
        obj.put("anonymousUser", anonymous)
        obj.put("latitude", latitude.toString())
        obj.put("longitude", longitude.toString())
        val request = Rx2AndroidNetworking.post("https://mapi.example/v3.6/user/" + userId + "/location")
        request.addHeaders(this.session.protectedHeader)
        request.addJSONObjectBody(obj)
        return request.build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * User search, 20 per page. userId only updates the shared header.
     */
    override fun searchUsers(userId: String, searchParams: String?, page: String): Single<UserSearchResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.get("https://mapi.example/v3.6/search/user")
        request.addHeaders(this.session.protectedHeader)
        request.addQueryParameter("searchParams", searchParams)
        request.addQueryParameter("page", page)
        request.addQueryParameter("total", "20")
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(UserSearchResponse::class.java)
    }

    /**
     * Reports a photo with a PUT keyed by photoId in the path. The comment argument is sent as
     * reason, alongside the related charm, card and video ids.
     */
    override fun reportPhoto(userId: String, imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String, option: String, photoId: String, type: String): Single<AppConfigResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.put("https://mapi.example/v3.6/photo/" + photoId)
        request.addHeaders(this.session.protectedHeader)
        request.addBodyParameter("userId", userId)
        request.addBodyParameter("charmId", charmId)
        request.addBodyParameter("cardId", cardId)
        request.addBodyParameter("videoId", videoId)
        request.addBodyParameter("imageUrl", imageUrl)
        request.addBodyParameter("reason", comment)
        request.addBodyParameter("option", option)
        request.addBodyParameter("type", type)
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Posts a rating for a charm, with ratingMax fixed at 5. rating is a Float sent through
     * toString, so 4f becomes "4.0" and 3.5f stays "3.5".
     */
    override fun rateCharm(userId: String, charmId: String, rating: Float): Single<AppConfigResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.post("https://mapi.example/v3.6/charm/" + charmId + "/rating")
        request.addHeaders(this.session.protectedHeader)
        request.addBodyParameter("userId", userId)
        request.addBodyParameter("contentId", charmId)
        request.addBodyParameter("rating", rating.toString())
        request.addBodyParameter("contentType", "charm")
        request.addBodyParameter("ratingMax", "5")
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Posts the chosen video frames as JSON to the frame service under
     * AppConfig.frameServiceBaseUrl. width and height go in as JSON numbers, and the reply is
     * parsed as FrameSubmitResponse.
     */
    override fun submitFrames(userId: String, videoId: String, listImages: ArrayList<FrameImage>, width: Int, height: Int): Single<FrameSubmitResponse> {
        val obj = JSONObject()
        try {
            obj.put("userId", userId)
            obj.put("vid", videoId)
            obj.put("width", width)
            obj.put("height", height)
            val framesArray = JSONArray()
            // only the selected frames are sent
            for (frame in listImages) {
                // Example: three frames with the middle one disabled send two entries. obj_id
                // comes from columns and the two coordinates from widthRatio and heightRatio. If
                // no frame is enabled, an empty frames array is still sent.
                if (frame.isEnabled) {
                    val frameObj = JSONObject()
                    frameObj.put("obj_id", frame.columns)
                    frameObj.put("X_cor", frame.widthRatio)
                    frameObj.put("Y_cor", frame.heightRatio)
                    framesArray.put(frameObj)
                }
            }
            obj.putOpt("frames", framesArray)
        } catch (ignore: JSONException) {
        }

        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = Rx2AndroidNetworking.post(AppConfig.frameServiceBaseUrl + "usvapi/submit_frames/")
        request.addHeaders(this.session.protectedHeader)
        request.addJSONObjectBody(obj)
        request.setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
        request.setOkHttpClient(this.httpClient)
        return request.build().getObjectSingle(FrameSubmitResponse::class.java)
    }


    /**
     * Posts profile fields to the user record: names, contact data, deviceInfo as JSON text, the
     * referral code and an avatar colour picked at random. A null userId skips the header update
     * and is appended to the path as the text null. firstName, mobile, preferredName and email
     * fall back to "" when null, while lastName and provider are passed as they are. live goes
     * through toString, so a null becomes "null".
     */
    override fun registerDevice(userId: String?, firstName: String?, lastName: String?,
                                mobile: String?, preferredName: String?, provider: String?,
                                live: Int?, email: String?, deviceInfo: JSONObject, referedBy: String): Single<StatusResponse> {
        if (userId != null && userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        // Random avatar colour, the first one stays if the pick fails
        var colorString = "#0288D1"
        try {
            val colors = arrayOf("#0288D1", "#004D40", "#F4511E", "#EC407A", "#0097A7", "#C2185B", "#5D4037", "#EF6C00")
            // nextInt(8) returns 0 to 7, one index for each of the eight colours, so each colour
            // is equally likely.
            colorString = colors[Random().nextInt(8)]
        }catch (exception : java.lang.IndexOutOfBoundsException){}

        // 40 * 16000 is 640000 ms, the same max-age used elsewhere. preferredName is sent under
        // the field name profileURL.
        val call = Rx2AndroidNetworking.post("https://api.brandsite.example/v3.6/user/" + userId)
                .addHeaders(session.getProtectedHeader())
                .addBodyParameter("userId", userId)
                .addBodyParameter("firstName", firstName ?: "")
                .addBodyParameter("lastName", lastName)
                .addBodyParameter("mobile", mobile ?: "")
                .addBodyParameter("profileURL", preferredName ?: "")
                .addBodyParameter("provider", provider)
                .addBodyParameter("verified", live.toString())
                .addBodyParameter("email", email ?: "")
                .addBodyParameter("deviceInfo", deviceInfo.toString())
                .addBodyParameter("referral_code", referedBy)
                .addBodyParameter("avatar_color", colorString)
                .setMaxAgeCacheControl(40 * 16000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(StatusResponse::class.java)
    }

    override fun fetchSearchHistory(userId: String, blogId: String): Single<ListResponse> {

        // A site URL (an article link) is sent as "url" with article id 0, anything else is the article id itself
        var blogFeedUrl = ""
        var id = ""
        // Example: an https article address gives path id 0 and puts the full address in url,
        // while a plain id such as 42 gives path 42 and an empty url parameter. An id that merely
        // contains the site word is also treated as a link.
        if (blogId.contains("brandsite") || blogId.contains("://")) {
            id = "0"
            blogFeedUrl = blogId
        } else {
            id = blogId
        }

        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/article/" + id + "/detail")
                .addHeaders(session.getProtectedHeader())
                .addQueryParameter("url", blogFeedUrl)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(ListResponse::class.java)
    }

    /**
     * Lists users who liked a card, 20 per page, with cardId in the path and as a query parameter.
     */
    override fun fetchTopics(cardId: String, userId: String, page: String): Single<UserApiResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/card/" + cardId + "/likeUserList")
                .addHeaders(session.getProtectedHeader())
                .addQueryParameter("cardId", cardId)
                .addQueryParameter("total", "20")
                .addQueryParameter("page", page)
                .addQueryParameter("connectionType", "user")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(UserApiResponse::class.java)

    }

    /**
     * Sends a DELETE to the content block endpoint built from itemId and then type, for example id
     * 9 and type card give content/9/block/card, with platform fixed to android. saveDraft POSTs
     * the same fields to the same URL, so the two differ only in HTTP method. Neither sets a cache
     * max-age.
     */
    override fun reportCharm(userId: String, type: String, itemId: String, profileId: String): Single<AppConfigResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        val url = "https://api.brandsite.example/v3.6/content/" + itemId + "/block/" + type
        val postRequest = Rx2AndroidNetworking.delete(url)
                .addHeaders(session.getProtectedHeader())
                .addBodyParameter("contentType", type)
                .addBodyParameter("contentId", itemId)
                .addBodyParameter("profileId", profileId)
                .addBodyParameter("platform", "android")
                .setOkHttpClient(httpClient)
        return postRequest
                .build()
                .getObjectSingle(AppConfigResponse::class.java)

    }

    /**
     * Pages through videos, with total as the caller's page size sent as decimal text, and parses
     * a trending ApiResponse.
     */
    override fun fetchRelated(userId: String, page: String, total: Int): Single<com.torreren.android.data.trending.ApiResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/video")
                .addHeaders(session.getProtectedHeader())
                .addQueryParameter("userId", userId)
                .addQueryParameter("page", page)
                .addQueryParameter("total", total.toString())
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(com.torreren.android.data.trending.ApiResponse::class.java)
    }

    /**
     * Posts a card suggestion to the user's cardSuggestion endpoint. sgstProductTitle is sent as
     * title, discreption as description and comment as reason, with the related charm, card and
     * video ids.
     */
    override fun createAccount(userId: String, sgstProductTitle: String, sgstCharmId: String, sgstCardId: String, sgstVideoId: String,
                               productUrl: String, discreption: String, comment: String, option: String, contact: String, location: String): Single<AppConfigResponse> {

        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        val call = Rx2AndroidNetworking.post("https://api.brandsite.example/v3.6/user/" + userId + "/cardSuggestion")
                .addHeaders(session.getProtectedHeader())
                .addBodyParameter("title", sgstProductTitle)
                .addBodyParameter("userId", userId)
                .addBodyParameter("charmId", sgstCharmId)
                .addBodyParameter("cardId", sgstCardId)
                .addBodyParameter("videoId", sgstVideoId)
                .addBodyParameter("productUrl", productUrl)
                .addBodyParameter("description", discreption)
                .addBodyParameter("reason", comment)
                .addBodyParameter("option", option)
                .addBodyParameter("contact", contact)
                .addBodyParameter("location", location)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Fetches a brand record by brandId. userId only updates the shared header.
     */
    override fun fetchUserSettings(userId: String, brandId: String): Single<BrandResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/brand/" + brandId)
                .addHeaders(session.getProtectedHeader())
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(BrandResponse::class.java)
    }

    /**
     * Lists a board's collaborators, fixed to page 1 with 20 per page. There is no argument to ask
     * for a later page.
     */
    override fun fetchFavourites(userId: String, boardId: String): Single<UserApiResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        val url = "board/" + boardId + "/collaborator"
        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/" + url)
                .addHeaders(session.getProtectedHeader())
                .addQueryParameter("boardId", boardId)
                .addQueryParameter("total", "20")
                .addQueryParameter("page", "1")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(UserApiResponse::class.java)
    }

    /**
     * POST counterpart of reportCharm, using the same path and the same four form fields.
     */
    override fun saveDraft(userId: String, type: String, id: String, profileId: String): Single<AppConfigResponse> {

        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        val url = "https://api.brandsite.example/v3.6/content/" + id + "/block/" + type
        val postRequest = Rx2AndroidNetworking.post(url)
                .addHeaders(session.getProtectedHeader())
                .addBodyParameter("contentType", type)
                .addBodyParameter("contentId", id)
                .addBodyParameter("profileId", profileId)
                .addBodyParameter("platform", "android")
                .setOkHttpClient(httpClient)

        return postRequest
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Posts a content report to a path built from id and then type, with the reason and platform
     * android as form fields. No cache max-age is requested.
     */
    override fun sendFeedback(userId: String, type: String, id: String, reason: String): Single<AppConfigResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        val url = "https://api.brandsite.example/v3.6/content/" + id + "/report/" + type
        val postRequest = Rx2AndroidNetworking.post(url)
                .addHeaders(session.getProtectedHeader())
                .addBodyParameter("contentType", type)
                .addBodyParameter("contentId", id)
                .addBodyParameter("reason", reason)
                .addBodyParameter("platform", "android")
                .setOkHttpClient(httpClient)
        return postRequest
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Deletes a photo with a DELETE that carries form fields. photoId is both the path segment and
     * a body field.
     */
    override fun updateSettings(userId: String, photoId: String, cardId: String, charmId: String, type: String): Single<AppConfigResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        val call = Rx2AndroidNetworking.delete("https://api.brandsite.example/v3.6/photo/" + photoId)
                .addHeaders(session.getProtectedHeader())
                .addBodyParameter("userId", userId)
                .addBodyParameter("photoId", photoId)
                .addBodyParameter("cardId", cardId)
                .addBodyParameter("charmId", charmId)
                .addBodyParameter("type", type)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Posts to a signing service without any header object, so nothing from the shared header
     * reaches it. The Content-Type entry in the JSON object is a body field, not an HTTP header.
     * The reply is parsed as PageCursor.
     */
    override fun fetchHistory(userId: String, url: String, token: String): Single<PageCursor> {

        val headers = JSONObject()
        try {
            headers.put("Content-Type", "application/json")
            headers.put("url", url)
        } catch (e: JSONException) {
        }
        // The url is sent twice: URL-encoded in the query string, and as the "url"
        // field of the JSON body.
        val aFinalUrl = "https://signer.brandsite.example/prod/" + "?url=" + URLEncoder.encode(url, "UTF-8")
        // URLEncoder.encode with UTF-8 turns a space into + and a slash into %2F, so the input a/b
        // c becomes a%2Fb+c in the query string.
        val call = Rx2AndroidNetworking.post(aFinalUrl).setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .addJSONObjectBody(headers).setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(PageCursor::class.java)

    }

    override fun fetchQuizResults(cardId: Int, subsub_category: String, main_category: String, category: String, sub_category: String, campaign_id: String, userId: String): Single<DataResponse> {

        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        // Only an empty campaign id is replaced, by 0. Any other value, including one of spaces,
        // is sent unchanged.
        val t = if (campaign_id == "") "0" else campaign_id

        // All values are joined into the URL as they are, with no URL encoding, so none of them
        // may contain &, # or ?. categoryId joins four parts with underscores: main a, category b,
        // sub c and subsub d give a_b_c_d, and ssub repeats d.
        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/" + "card" + "/" + cardId + "/" + "interim" + "?cardId=" + cardId + "&campaignId=" + t + "&categoryId=" + main_category + "_" + category + "_" + sub_category + "_" + subsub_category + "&ssub=" + subsub_category)
                .addHeaders(session.getProtectedHeader())
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(DataResponse::class.java)
    }

    /**
     * Fetches trending boards, with no paging parameters and no cache max-age. userId only updates
     * the shared header.
     */
    override fun fetchVerificationStatus(userId: String): Single<TrendingBoardsResponse> {

        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/trendingBoard")
                .addHeaders(session.getProtectedHeader())
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(TrendingBoardsResponse::class.java)
    }

    // API client: requests to the backend, the Google identity and token services,
    // the Firebase database and FCM.

    override fun submitVote(userId: String,itemId : String,type: String): Single<AppConfigResponse> {
        // From here to fetchMetadata the header is written through setXUserId and
        // setXAuthenticated instead of setUserId and setLoggedIn. This method removes one item
        // from the user's collection with a DELETE carrying userId, contentId and contentType as
        // form fields.
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .delete("https://mapi.app.example/v3.6/user/" + userId + "/collection")
                .addHeaders(session.protectedHeader)
                .addBodyParameter("userId",userId)
                .addBodyParameter("contentId",itemId)
                .addBodyParameter("contentType",type)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }



    /**
     * Withdraws a question upvote with a DELETE. fetchPlaylistItems POSTs to the same path to add
     * the upvote.
     */
    override fun fetchFollowing(userId: String, questionId: String): Single<AppConfigResponse> {

        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }

        return Rx2AndroidNetworking
                .delete("https://mapi.app.example/v3.6/question/" + questionId + "/upvote")
                .addHeaders(session.protectedHeader)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build().getObjectSingle(AppConfigResponse::class.java)
    }
    /**
     * Posts the given app names to the user's apps endpoint as a JSON array in list order, with
     * anonymousUser as a JSON boolean. No client is set, so the library's default client runs it.
     */
    override fun blockUsers(app: ArrayList<String>, userId: String, anonymousUser: Boolean): Single<AppConfigResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        val jsonObject = JSONObject()
        try {
            val jsonApp = JSONArray()
            for (i in 0 until app.size) {
                jsonApp.put(app[i])
            }
            jsonObject.putOpt("anonymousUser", anonymousUser)
            jsonObject.putOpt("apps", jsonApp)

        } catch (e: JSONException) {
        }

        return Rx2AndroidNetworking
                .post("https://mapi.app.example/v3.6/user/" + userId + "/apps")
                .addHeaders(session.protectedHeader)
                .addJSONObjectBody(jsonObject)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }


    /**
     * Password sign-in through the Google Identity Toolkit verifyPassword endpoint. The request
     * object is passed to addBodyParameter(Object), which lets the library turn it into form
     * fields. The key query parameter comes from ApiKeyProvider. It uses neither the shared header
     * nor the injected client.
     */
    override fun uploadVideo(signInUserRequest: SignUpRequest): Single<SignInResponse> {
        return Rx2AndroidNetworking
                .post("https://www.googleapis.com/identitytoolkit/v3/relyingparty/verifyPassword")
                .addHeaders("apiKey", "YOUR_API_KEY")
                .addQueryParameter("key", ApiKeyProvider.apiKey)
                .addBodyParameter(signInUserRequest)
                .build()
                .getObjectSingle(SignInResponse::class.java)
    }


    /**
     * Edits a board's settings with a POST of name, description, category, open option and
     * visibility, with type fixed to edit. Here the path holds boardId, whereas fetchPagedCharms
     * puts userId in the same position and sends type setting.
     */
    override fun fetchTagCharms(userId : String,boardId: String, boardName: String, boardDescription : String,boardCat: String,openOption : String,visibility : Int): Single<AppConfigResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .post("https://mapi.app.example/v3.6/board/" + boardId + "/setting")
                .addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .addBodyParameter("boardId", boardId)
                .addBodyParameter("boardName", boardName)
                .addBodyParameter("boardDescription", boardDescription)
                .addBodyParameter("boardCategory", boardCat)
                .addBodyParameter("boardOpenOption", openOption)
                .addBodyParameter("boardVisibility", visibility.toString())
                .addBodyParameter("type", "edit")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }


    /**
     * Writes one charm to the Firebase Realtime Database through its REST interface: a PUT to a
     * .json path keyed by userId and the numeric position, with the user's token as the auth
     * parameter. A REST PUT replaces whatever is stored at that path, and the reply is parsed back
     * as a Charm.
     */
    override fun saveTaggedItem(position: Int, userId: String, charm: Charm, userToken : String): Single<Charm> {
        return Rx2AndroidNetworking.put("https://YOUR_DATABASE.firebaseio.com/mycharm-android/" + userId + "/" + position + ".json")
                .addHeaders("apiKey", "YOUR_API_KEY")
                .addQueryParameter("auth", userToken)
                .addBodyParameter(charm)
                .build()
                .getObjectSingle(Charm::class.java)
    }

    /**
     * Fetches article categories for a language, fixed to page 1 with the caller's total as page
     * size.
     */
    override fun fetchLeaderboard( lang: String, userId : String ,total :Int   ): Single<TrendingBlogsResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .get("https://mapi.app.example/v3.6/articleCategory")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("lang",lang)
                .addQueryParameter("page","1")
                .addQueryParameter("total",total.toString())
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(TrendingBlogsResponse::class.java)
    }



    /**
     * Adds a question upvote. It has the same path as fetchFollowing, but uses POST.
     */
    override fun fetchPlaylistItems(userId: String, questionId: String): Single<AppConfigResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .post("https://mapi.app.example/v3.6/question/" + questionId + "/upvote")
                .addHeaders(session.protectedHeader)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Lists boards under the user's path, ten per page. userId selects the path, while profileId
     * and type go out as query parameters.
     */
    override fun fetchCollectionItems(userId: String, profileId : String, page: String, type :String): Single<TrendingBoardsResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .get("https://mapi.app.example/v3.6/user/" + userId + "/board")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("total", "10")
                .addQueryParameter("page",page)
                .addQueryParameter("profileId",profileId)
                .addQueryParameter("boardType",type)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(TrendingBoardsResponse::class.java)
    }





    /**
     * Exchanges a refresh token at Google's secure token endpoint. Like uploadVideo, it bypasses
     * the shared header and the injected client.
     */
    override fun uploadChunk(refreshTokenRequest: RefreshTokenRequest): Single<TokenResponse> {
        return Rx2AndroidNetworking
                .post("https://securetoken.googleapis.com/v1/token")
                .addHeaders("apiKey", "YOUR_API_KEY")
                .addQueryParameter("key",ApiKeyProvider.apiKey)
                .addBodyParameter(refreshTokenRequest)
                .build()
                .getObjectSingle(TokenResponse::class.java)
    }

    /**
     * Fetches a page of the home feed for a language. isLoginUser uses the same test as the header
     * update: an empty id gives "false" and any other id gives "true".
     */
    override fun fetchTheme(userId: String, lang: String, page : String,total: Int): Single<HomeFeedResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .get("https://mapi.app.example/v3.6/homefeed")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("lang", lang)
                .addQueryParameter("isLoginUser", (!userId.isEmpty()).toString())
                .addQueryParameter("platform", "android")
                .addQueryParameter("page",page)
                .addQueryParameter("total",total.toString())
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(HomeFeedResponse::class.java)
    }

    /**
     * Fetches one board. id appears in the path and again as the boardId query parameter.
     */
    override fun fetchAvatar( userId: String,id: String): Single<CollectionListResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .get("https://mapi.app.example/v3.6/board/" + id)
                .addHeaders(session.protectedHeader)
                .addQueryParameter("userId", userId)
                .addQueryParameter("boardId",id)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(CollectionListResponse::class.java)
    }

    /**
     * Sends a push message through the FCM HTTP v1 send endpoint, authorised by a Bearer token
     * built from serverKey, and returns the raw reply as a Gson JsonObject. The nested JSON body
     * is built below, with every key taken from PushKeys constants.
     */
    override fun fetchJsonResponse(topic: String, message: String, title: String, photoUrl: String, messageSenderId: String, messageReceiverId: String, serverKey: String
    ): Single<JsonObject> {
        val headers = RequestHeaders()
        headers.setAuthorization("Bearer $serverKey")
        headers.setContentType("application/json")


        val gsonBuilder = GsonBuilder()
        gsonBuilder.excludeFieldsWithoutExposeAnnotation()
        val gson = gsonBuilder.create()
        // setParserFactory is a global setting of the networking library. After this call, every
        // later request in the process, not only this one, serialises and parses with a Gson that
        // skips fields without an Expose annotation. Each call to this method installs a new
        // factory of the same kind.
        AndroidNetworking.setParserFactory(GsonParserFactory(gson))


        val jsonbody = JSONObject()
        var jsonObjectData = JSONObject()
        var jsonObjectNotification = JSONObject()
        var jsonObjectDataFields = JSONObject()
        var jsonObjectExtra = JSONObject()
        var jsonObjectAlert = JSONObject()
        var jsonObjectAps = JSONObject()
        var jsonObjectAlertBody =JSONObject()
        var jsonObjectApns = JSONObject()

        var jsonObjectApnsHeaders = JSONObject()

        try {

            // Resulting shape: the body holds one message object, which contains the topic, the
            // notification object, an APNS object and a data object with the sender id.
            jsonObjectData.put(PushKeys.TOPIC, topic)


            jsonObjectNotification.put(PushKeys.PLAYER_ID,messageSenderId)
            jsonObjectNotification.put(PushKeys.SOUND, "Account")
            jsonObjectNotification.put(PushKeys.title, title)
            jsonObjectNotification.put(PushKeys.CONTENT, message)
            jsonObjectNotification.put(PushKeys.IMAGE_URL, photoUrl)
            jsonObjectNotification.put(PushKeys.USER_ID, messageSenderId)
            jsonObjectNotification.put(PushKeys.TAGGED_USER, messageReceiverId)
            // The chat flag and tag are the strings "true", not JSON booleans.
            jsonObjectNotification.put(PushKeys.TYPE_CHAT, "true")
            jsonObjectNotification.put(PushKeys.message, message)
            jsonObjectNotification.put(PushKeys.tag, "true")
            // The action link joins the sender id and the title without escaping, so a title
            // containing a space or slash goes into the path as is.
            val url = "https://www.app.example/chat/" + messageSenderId + "/" + title
            jsonObjectNotification.put(PushKeys.ACTION_BUTTONS, url)


            jsonObjectData.put(PushKeys.NOTIFCATION, jsonObjectNotification)

            jsonObjectAlert.put(PushKeys.title, title)
            jsonObjectAlert.put(PushKeys.BODY, message)

            // The iOS part nests alert (title and body) inside an object with a sound name and a
            // mutable-content value of 1. That object goes under PushKeys.APS in the payload,
            // beside a headers object whose topic is the sender id.
            jsonObjectAlertBody.put(PushKeys.ALERT,jsonObjectAlert)
            jsonObjectAlertBody.put(PushKeys.APNS_SOUND, "chats")
            jsonObjectAlertBody.put(PushKeys.MUTABLECONTENT, 1)

            jsonObjectApnsHeaders.put(PushKeys.YOR_TOPIC, messageSenderId)
            jsonObjectApns.put(PushKeys.HEADERS, jsonObjectApnsHeaders)

            jsonObjectAps.put(PushKeys.APS, jsonObjectAlertBody)
            jsonObjectApns.put(PushKeys.PAYLOAD, jsonObjectAps)

            jsonObjectData.put(PushKeys.APNS, jsonObjectApns)

            jsonObjectDataFields.put(PushKeys.SENDER_ID, messageSenderId)
            jsonObjectData.put(PushKeys.DATA,jsonObjectDataFields)

            // If any put throws JSONException, everything after it is skipped. A failure before
            // this line leaves the body empty, and that empty body is still posted.
            jsonbody.put(PushKeys.message, jsonObjectData)

        }catch (e: JSONException) {

        }




        // No client is set, so the library's default client sends this. The RequestHeaders object
        // supplies the Authorization and Content-Type values set above instead of the shared
        // header.
        return Rx2AndroidNetworking
                .post("https://fcm.googleapis.com/v1/projects/YOUR_PROJECT_ID/messages:send")
                 .addHeaders(headers)
                .addJSONObjectBody(jsonbody)
                .build()
                .getObjectSingle(JsonObject::class.java)
    }

    /**
     * Reads the whole collection, all content and list types, 30 per page, with no cache max-age.
     */
    override fun fetchMetadata( userId: String, page: String): Single<BelvaLorResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .get("https://mapi.app.example/v3.6/user/" + userId + "/collection")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("userId",userId)
                .addQueryParameter("page", page)
                .addQueryParameter("total", "30")
                .addQueryParameter("contentType","all")
                .addQueryParameter("listType","all")
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(BelvaLorResponse::class.java)
    }

    /**
     * Lists questions in the chosen category, with the caller's total as page size.
     */
    override fun fetchThemes(userId: String, selectedCategory: String, page: String, total: Int): Single<ObjectResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .get("https://mapi.app.example/v3.6/question")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("category", selectedCategory)
                .addQueryParameter("page", page)
                .addQueryParameter("total",total.toString())
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build().getObjectSingle(ObjectResponse::class.java)
    }


    /**
     * Fetches content related to a charm, fixed to page 1. From here on the header is again
     * written through setUserId and setLoggedIn.
     */
    override fun fetchDownloadInfo(userId: String, charmId: String, sketchId: String): Single<CardListingApiResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/charm/" + charmId + "/related").addHeaders(session.protectedHeader)
                .addQueryParameter("userId", userId)
                .addQueryParameter("sketchId", sketchId)
                .addQueryParameter("charmId", charmId)
                .addQueryParameter("page", "1")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient).build().getObjectSingle(CardListingApiResponse::class.java)
    }

    /**
     * Same profile posts request as fetchChallenge, additionally sending type and the postId
     * argument under the name photoId.
     */
    override fun fetchBundle(userId: String, profileId: String, page: String, type: String,
                             postId: String): Single<ActorQuoteListResponse> {

        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/profile/" + profileId + "/posts")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("page", page)
                .addQueryParameter("total", "20")
                .addQueryParameter("type", type)
                .addQueryParameter("photoId", postId)
                .addQueryParameter("contentType", "all")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient).build().getObjectSingle(ActorQuoteListResponse::class.java)
    }

    /**
     * Sends a DELETE to the user record itself, with userId in the path and the body, and no cache
     * max-age.
     */
    override fun fetchCharmById(userId: String): Single<AppConfigResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        return Rx2AndroidNetworking.delete("https://mapi.service.example/v3.6/user/" + userId).addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .setOkHttpClient(httpClient).build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Follows another user: followingId goes out as friendId together with the followType.
     */
    override fun fetchPreview(userId: String, followingId: String, type: String): Single<AppConfigResponse> {

        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        return Rx2AndroidNetworking.post("https://mapi.service.example/v3.6/user/" + userId + "/follow").addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .addBodyParameter("friendId", followingId)
                .addBodyParameter("followType", type)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient).build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Creates an account through the Identity Toolkit signupNewUser endpoint. Unlike uploadVideo's
     * form fields, the request object is sent as a JSON body with an explicit UTF-8 JSON content
     * type. The shared header is attached, but the injected client is not.
     */
    override fun uploadImage(signInUserRequest: SignUpRequest): Single<SignInResponse> {

        return Rx2AndroidNetworking.post("https://www.googleapis.com/identitytoolkit/v3/relyingparty/signupNewUser").addApplicationJsonBody(signInUserRequest)
                .addHeaders(session.protectedHeader)
                .addQueryParameter("key", ApiKeyProvider.apiKey)
                .setContentType("application/json; charset=utf-8")
                .build().getObjectSingle(SignInResponse::class.java)
    }

    /**
     * Posts a new question, with the chosen topic as category. userId only updates the shared
     * header.
     */
    override fun fetchCharmFeed(userId: String, selectedTopic: String, question: String): Single<AppConfigResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        return Rx2AndroidNetworking.post("https://mapi.service.example/v3.6/question").addHeaders(session.protectedHeader)
                .addBodyParameter("question", question)
                .addBodyParameter("category", selectedTopic)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient).build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Requests a presigned upload URL for fileName, with type sent as ftype. The shared header is
     * attached without an update.
     */
    override fun fetchCredits(fileName: String, type: String): Single<UploadResponse> {

        return Rx2AndroidNetworking.get("https://api.service.example/v3/generatepresignedurl").addHeaders(session.protectedHeader)
                .addQueryParameter("filename", fileName)
                .addQueryParameter("ftype", type)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient).build().getObjectSingle(UploadResponse::class.java)
    }

    /**
     * Lists users who liked a photo, 20 per page. photoId selects the path, and cardId goes out as
     * a query parameter.
     */
    override fun fetchUserCharms(photoId: String, cardId: String,
                                 userId: String, page: String): Single<UserDetailResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/photo/" + photoId + "/likeUser")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("cardId", cardId)
                .addQueryParameter("total", "20")
                .addQueryParameter("page", page)
                .addQueryParameter("connectionType", "user")
                .addQueryParameter("contentType", "all")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient).build().getObjectSingle(UserDetailResponse::class.java)

    }

    /**
     * Posts user feedback: title as reason, the description, the nullable contentType and
     * contentId passed through as they are, and deviceInfo serialised with JSONObject.toString.
     */
    override fun sendEvent(userId: String, title: String, description: String, deviceInfo: JSONObject, contentType: String?, contentId: String?): Single<StatusResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.post("https://mapi.service.example/v3.6/user/" + userId + "/feedback")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .addBodyParameter("reason", title)
                .addBodyParameter("description", description)
                .addBodyParameter("contentType", contentType)
                .addBodyParameter("contentId", contentId)
                .addBodyParameter("deviceInfo", deviceInfo.toString())
                .setOkHttpClient(httpClient).build().getObjectSingle(StatusResponse::class.java)
    }

    /**
     * Moves an element within a board by posting its old position, the target place and the ids of
     * the moved element and its new neighbours. type is sent as container, and userId only updates
     * the shared header.
     */
    override fun createPost(userId: String, type: String, boardId: String, fromPosition: String,
                            toPosition: String, currId: String, prevId: String, nextId: String): Single<AppConfigResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }


        return Rx2AndroidNetworking.post("https://mapi.service.example/v3.6/board/" + boardId + "/rearrangeBoard")
                .addHeaders(session.protectedHeader)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .addBodyParameter("container", type)
                .addBodyParameter("fromPosition", fromPosition)
                .addBodyParameter("place", toPosition)
                .addBodyParameter("currEleId", currId)
                .addBodyParameter("prevEleId", prevId)
                .addBodyParameter("nextEleId", nextId)
                .setOkHttpClient(httpClient).build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Reads the collection filtered to videos within listType charm, ten per page.
     */
    override fun fetchCategories(userId: String, page: String): Single<CharmFeedResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/user/" + userId + "/collection")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("userId", userId)
                .addQueryParameter("page", page)
                .addQueryParameter("total", "10")
                .addQueryParameter("contentType", "video")
                .addQueryParameter("listType", "charm")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient).build().getObjectSingle(CharmFeedResponse::class.java)
    }

    /**
     * Submits a photo with the same fields as reportPhoto, but POSTed to the user's
     * photoSubmission endpoint instead of a PUT keyed by photo.
     */
    override fun updatePost(userId: String, imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String,
                            option: String, type: String): Single<AppConfigResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        return Rx2AndroidNetworking.post("https://mapi.service.example/v3.6/user/" + userId + "/photoSubmission").addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .addBodyParameter("charmId", charmId)
                .addBodyParameter("cardId", cardId)
                .addBodyParameter("videoId", videoId)
                .addBodyParameter("imageUrl", imageUrl)
                .addBodyParameter("reason", comment)
                .addBodyParameter("option", option)
                .addBodyParameter("type", type)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient).build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Updates the profile with a PUT of settingType profile. phone is sent as mobile, and verified
     * as decimal text.
     */
    override fun fetchFeed(userId: String, firstName: String, lastName: String, email: String, phone: String, gender: String,
                           verified: Int): Single<StatusResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        return Rx2AndroidNetworking.put("https://mapi.service.example/v3.6/user/" + userId)
                .addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .addBodyParameter("settingType", "profile")
                .addBodyParameter("firstName", firstName)
                .addBodyParameter("lastName", lastName)
                .addBodyParameter("email", email)
                .addBodyParameter("mobile", phone)
                .addBodyParameter("gender", gender)
                .addBodyParameter("verified", verified.toString())
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient).build().getObjectSingle(StatusResponse::class.java)
    }

    /**
     * Fetches trending videos, with no paging and no cache max-age.
     */
    override fun fetchCategory(userId: String): Single<CharmFeedResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.service.example/v3.6/trendingVideo")
                .addHeaders(session.protectedHeader)
                .setOkHttpClient(httpClient).build().getObjectSingle(CharmFeedResponse::class.java)
    }

    // Builds the request singles for the app's REST endpoints, sending the session headers
    // through the given HTTP client.

    override fun fetchTemplates(text: String, userId: String, type: String): Single<SearchSuggestions> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // Fetches search suggestions for the typed text, with page fixed at "0" and the caller's
        // type.
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/autosuggestion").addHeaders(session.protectedHeader)
                .addQueryParameter("page", "0")
                .addQueryParameter("userId", userId)
                .addQueryParameter("type", type)
                .addQueryParameter("searchParams", text)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(SearchSuggestions::class.java)
    }

    /**
     * Reads the user's activity feed, ten per page, with the id in the path and in the query.
     */
    override fun sendAnalytics(userId: String, page: String, type: String): Single<com.torreren.android.feed.model2.ApiResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/activityFeed/" + userId).addHeaders(session.protectedHeader)
                .addQueryParameter("userId", userId)
                .addQueryParameter("page", page)
                .addQueryParameter("total", "10")
                .addQueryParameter("type", type)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(com.torreren.android.feed.model2.ApiResponse::class.java)
    }

    /**
     * Fetches a charm's details, with the Int id formatted into the path and repeated as charmId.
     */
    override fun fetchFilters(charmId: Int, userId: String): Single<SketchDetailResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // The userId value here is read back from the shared header after the update above, so
        // this order matters. With an empty argument, the request carries whatever id an earlier
        // call stored.
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/charm/" + charmId).addHeaders(session.protectedHeader)
                .addQueryParameter("charmId", charmId.toString())
                .addQueryParameter("userId", session.protectedHeader.getUserId().toString())
                .addQueryParameter("contentType", "all")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(SketchDetailResponse::class.java)
    }

    /**
     * Fetches the English app config. lang=en is written into the URL, while userId is added by
     * the builder. fetchAppContent sends the same request and parses it as AppContentTerms.
     */
    override fun fetchLocale(userId: String): Single<com.torreren.android.model.api.ApiResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/appConfig?lang=en").addHeaders(session.protectedHeader)
                .addQueryParameter("userId", userId).setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(com.torreren.android.model.api.ApiResponse::class.java)
    }

    override fun fetchAppContent(userId: String): Single<com.torreren.android.d.e.a.appcontent.AppContentTerms> {
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/appConfig?lang=en").addHeaders(session.protectedHeader)
                .addQueryParameter("userId", userId).setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(com.torreren.android.d.e.a.appcontent.AppContentTerms::class.java)
    }

    /**
     * Likes a piece of content by posting its id and every related id to the card like endpoint
     * keyed by id. createReply sends the same fields to the user's collection endpoint instead.
     */
    override fun updateAccount(userId: String, type: String, id: String, productUrl: String, campaign_id: String, category: String, videoName: String, charm_id: String, video_id: String, card_id: String, blog_id: String): Single<AppConfigResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.post("https://mapi.shop.example/v3.6/card/" + id + "/like")
                .addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .addBodyParameter("contentId", id)
                .addBodyParameter("charmId", charm_id)
                .addBodyParameter("cardId", card_id)
                .addBodyParameter("blogId", blog_id)
                .addBodyParameter("videoId", video_id)
                .addBodyParameter("contentType", type)
                .addBodyParameter("productUrl", productUrl)
                .addBodyParameter("productUrl", productUrl)
                .addBodyParameter("campaignId", campaign_id)
                .addBodyParameter("categoryId", category)
                .addBodyParameter("videoName", videoName)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Saves preference choices with a PUT of JSON that carries the settingType, a celeb array of
     * integers and an occasions array of strings.
     */
    override fun submitBulk(userId: String?, movieStarsArray: ArrayList<String>, tvStarsArray: ArrayList<String>, sportStarsArray: ArrayList<String>, musicStarsArray: ArrayList<String>, occassionArray: ArrayList<String>, settingType: String): Single<AppConfigResponse> {
        var userId = userId
        val postObject = JSONObject()
        try {
            postObject.put("settingType", settingType)
            postObject.put("userId", userId)

            val celebArray = JSONArray()
            // The lists are merged in the order movie, tv, sport, music: movie ["12", "7"] and tv
            // ["3"] give celeb [12, 7, 3]. Each entry must be a decimal integer string.
            // Integer.parseInt throws NumberFormatException on anything else, the JSONException
            // catch does not cover it, and so the exception leaves this method before any request
            // is built.
            for (i in movieStarsArray.indices) {
                val item = movieStarsArray[i]
                celebArray.put(Integer.parseInt(item))
            }
            for (i in tvStarsArray.indices) {
                val item = tvStarsArray[i]
                celebArray.put(Integer.parseInt(item))
            }
            for (i in sportStarsArray.indices) {
                val item = sportStarsArray[i]
                celebArray.put(Integer.parseInt(item))
            }
            for (i in musicStarsArray.indices) {
                val item = musicStarsArray[i]
                celebArray.put(Integer.parseInt(item))
            }
            postObject.putOpt("celeb", celebArray)

            val occasionArrayObject = JSONArray()
            for (i in occassionArray.indices) {
                (occasionArrayObject).put(occassionArray[i])
            }

            postObject.putOpt("occasions", occasionArrayObject)
        } catch (e: JSONException) {
            // the request is still sent with whatever was filled in
        }

        // A null userId skips the header update but is still appended to the path as the text
        // null. org.json's put with a null value removes the key, so the body then has no userId.
        if (userId != null && !userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.put("https://mapi.shop.example/v3.6/user/" + userId)
                .addHeaders(session.protectedHeader)
                .addJSONObjectBody(postObject)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * The only method that returns an Observable. It parses a JSON array reply into a list of
     * AllCast through getObjectListObservable, from a path with a different version segment.
     */
    override fun fetchCharmsSingle(videoId: String, userId: String): Observable<List<AllCast>> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.shop.example/2/cards/getcastforvideo/" + videoId)
                .addHeaders(session.protectedHeader)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectListObservable(AllCast::class.java)
    }

    /**
     * Fetches one video, with the id in the path and as the videoId query parameter.
     */
    override fun fetchCharmPreviews(userId: String, videoId: String): Single<ApiListResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/video/" + videoId)
                .addHeaders(session.protectedHeader)
                .addQueryParameter("videoId", videoId)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(ApiListResponse::class.java)
    }

    /**
     * Replaces a photo's image: photoId is sent as oldImageURl and file as imageUrl. No client is
     * set, so the library's default client runs it.
     */
    override fun fetchShareLink(file: String, userId: String, photoId: String): Single<AppConfigResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.put("https://mapi.shop.example/v3.6/photoImage")
                .addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .addBodyParameter("oldImageURl", photoId)
                .addBodyParameter("imageUrl", file)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Signs the user up for an out-of-stock notice for a card, sending the user, charm and card
     * ids.
     */
    override fun fetchAlbum(userId: String, charmId: String, cardId: String): Single<StatusResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.post("https://mapi.shop.example/v3.6/card/" + cardId + "/subscribeOutOfStock")
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .addBodyParameter("charmId", charmId)
                .addBodyParameter("cardId", cardId)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(StatusResponse::class.java)
    }

    /**
     * GETs a render for the video from another host, with the id prefixed by vid_. Floats go
     * through toString, so 0.5f is "0.5" and 1f is "1.0", and the reply is parsed as a plain
     * String. The shared header is attached without an update.
     */
    override fun generateShareImage(videoId: String, posX: Float, posY: Float, frame: Int, fps: Int, uniqueId: String): Single<String> {
        return Rx2AndroidNetworking.get("https://bi.shop.example/video/vid_" + videoId)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .addHeaders(session.protectedHeader)
                .addQueryParameter("x", posX.toString())
                .addQueryParameter("y", posY.toString())
                .addQueryParameter("inputframe", frame.toString())
                .addQueryParameter("fps", fps.toString())
                .addQueryParameter("uid", uniqueId)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(String::class.java)

    }

    /**
     * Same form fields as updateAccount, posted to the user's collection endpoint rather than the
     * card like endpoint.
     */
    override fun createReply(userId: String, type: String, id: String, productUrl: String, campaign_id: String, category: String, videoName: String, charm_id: String, video_id: String, card_id: String, blog_id: String): Single<AppConfigResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.post("https://mapi.shop.example/v3.6/user/" + userId + "/collection")
                .addHeaders(session.protectedHeader)
                .addBodyParameter("userId", userId)
                .addBodyParameter("contentId", id)
                .addBodyParameter("charmId", charm_id)
                .addBodyParameter("cardId", card_id)
                .addBodyParameter("blogId", blog_id)
                .addBodyParameter("videoId", video_id)
                .addBodyParameter("contentType", type)
                .addBodyParameter("productUrl", productUrl)
                .addBodyParameter("productUrl", productUrl)
                .addBodyParameter("campaignId", campaign_id)
                .addBodyParameter("categoryId", category)
                .addBodyParameter("videoName", videoName)
                .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Video search with the same four query parameters as fetchFeedItems, parsed as
     * CharmFeedResponse and with no cache max-age.
     */
    override fun fetchTrendingCharms(searchParams: String?, page: String, userId: String, type: String): Single<CharmFeedResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/search/video").addHeaders(session.protectedHeader)
                .addQueryParameter("searchParams", searchParams)
                .addQueryParameter("page", page)
                .addQueryParameter("userId", userId)
                .addQueryParameter("type", type)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(CharmFeedResponse::class.java)
    }


    /**
     * Lists the user's boards of the given boardType, ten per page.
     */
    override fun fetchUserPosts(userId: String, page: String, type: String): Single<TrendingBoardsResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/user/" + userId + "/boardList").addHeaders(session.protectedHeader)
            .addQueryParameter("total", "10")
            .addQueryParameter("page", page)
            .addQueryParameter("userId", userId)
            .addQueryParameter("boardType", type)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(httpClient).build()
            .getObjectSingle(TrendingBoardsResponse::class.java)
    }

    /**
     * Reads a .json node keyed by localId, with the user's token as the auth parameter, and
     * returns the raw JsonObject. The shared header is attached, but the injected client is not.
     */
    override fun fetchWallet(localId: String, userToken: String): Single<JsonObject?> {
        return Rx2AndroidNetworking.get("https://demo-app.firebaseio.example/mycharm-android/" + localId + ".json")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("auth", userToken)
            .build()
            .getObjectSingle(JsonObject::class.java)

    }

    override fun fetchRanking(userId: String, cardId: Int, page: String): Single<ActorQuoteListResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/card/" + cardId + "/photos")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("page", page)
            .addQueryParameter("contentType", "all")
            .addQueryParameter("total", "20")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(httpClient).build()
            .getObjectSingle(ActorQuoteListResponse::class.java)
    }

    /**
     * Writes a charm as a JSON body to a .json node keyed by userId and charmId, under a different
     * root node from saveTaggedItem, with the token as auth. The reply is parsed back as a Charm.
     */
    override fun saveItemDetail(
        charmId: Int,
        userId: String,
        charm: Charm,
        userToken: String
    ): Single<Charm?> {
        return Rx2AndroidNetworking.put("https://demo-app.firebaseio.example/delcharm-android/" + userId + "/" + charmId + ".json")
            .addQueryParameter("auth", userToken).addHeaders("apiKey", "YOUR_API_KEY").addApplicationJsonBody(charm).build()
            .getObjectSingle(Charm::class.java)
    }

    override fun fetchFollowCount(
        userId: String,
        profileId: String,
        type: String
    ): Single<UserDetail> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        var version = "user/" + userId
        // Only the exact value LOGIN selects the user/{id}/login path. Any other value, lowercase
        // login included, selects user/{id}.
        if (type == "LOGIN") version = "user/" + userId + "/login"
        // Fills the header's id only when it is null or empty, so an id stored earlier is kept.
        // After a non-empty userId, the block above has already set it.
        if (session.protectedHeader.getUserId().isNullOrEmpty()) session.protectedHeader.setUserId(userId)
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/" + version)
            .addHeaders(session.protectedHeader)
            .addQueryParameter("userId", userId)
            .addQueryParameter("profileId", profileId)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(UserDetail::class.java)
    }

    /**
     * Fetches question categories. userId only updates the shared header.
     */
    override fun fetchRewards(userId: String): Single<CategoryListResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/questionCategory")
            .addHeaders(session.protectedHeader)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(httpClient).build()
            .getObjectSingle(CategoryListResponse::class.java)
    }

    /**
     * Adds the chosen items to existing boards with a PUT of one JSON body. The body uses the same
     * charm, video and card split as updateCharm, plus a boards array of integer ids.
     */
    override fun searchCharms(
        userId: String,
        selectedCards: ArrayList<CharmItem>,
        selectedBoards: ArrayList<String>
    ): Single<AppConfigResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        val bodyObj = JSONObject()
        try {
            bodyObj.put("userId", userId)
            bodyObj.put("boardOpenOption", "Charm")
            val charm = JSONArray()
            val video = JSONArray()
            val card = JSONArray()
            val boards = JSONArray()
            for (j in selectedCards.indices) {
                if (selectedCards[j].contentType =="charm") {
                    val innerCharm = JSONObject()
                    innerCharm.put("charm_id", "${selectedCards[j].charmId}")
                    innerCharm.put("video_id", selectedCards[j].videoId)
                    innerCharm.put("content_id", selectedCards[j].contentId)
                    charm.put(innerCharm)
                } else if (selectedCards[j].contentType =="video") {
                    val innerVideo = JSONObject()
                    innerVideo.put("video_id", selectedCards[j].video)
                    innerVideo.put("content_id", selectedCards[j].contentId)
                    video.put(innerVideo)
                } else {
                    val innerCard = JSONObject()
                    innerCard.put("card_id", "${selectedCards[j].cardId}")
                    innerCard.put("category", selectedCards[j].category)
                    innerCard.put("charm_id", "${selectedCards[j].charmId}")
                    innerCard.put("video_id", selectedCards[j].videoId)
                    innerCard.put("content_id", selectedCards[j].contentId)
                    card.put(innerCard)
                }
            }
            bodyObj.putOpt("charm", charm)
            bodyObj.putOpt("video", video)
            bodyObj.putOpt("card", card)
            for (board in selectedBoards) {
                // Board ids must be decimal strings: "12" becomes 12, but "12a" makes toInt throw
                // NumberFormatException. That exception is not a JSONException, so it leaves this
                // method instead of being caught.
                boards.put(board.toInt())
            }
            bodyObj.putOpt("boards", boards)

        } catch (e: JSONException) {
            // the body is sent with whatever was filled in before the failure
        }
        return Rx2AndroidNetworking.put("https://api.mobileapp.example/v3.6/board").addHeaders(session.protectedHeader)
            .addJSONObjectBody(bodyObj).setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(httpClient)
            .build().getObjectSingle(AppConfigResponse::class.java)

    }

    /**
     * Pages through a board's videos, ten per page, with boardId in the path and the query.
     */
    override fun fetchPreferences(
        boardId: String,
        page: String,
        userId: String
    ): Single<CharmFeedResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/board/$boardId/video")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("boardId", boardId)
            .addQueryParameter("page", page)
            .addQueryParameter("total", "10")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(httpClient).build()
            .getObjectSingle(CharmFeedResponse::class.java)
    }

    /**
     * Posts a like or unlike for a comment according to requestType. The Int commentId is sent as
     * decimal text in both the path and the body.
     */
    override fun fetchCharmPage(
        userId: String,
        requestType: String,
        commentId: Int
    ): Single<AppConfigResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.post("https://api.mobileapp.example/v3.6/comments/" + "$commentId" + "/likeComment")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).addHeaders(session.protectedHeader)
            .addBodyParameter("userId", userId)
            .addBodyParameter("requestType", requestType)
            .addBodyParameter("commentId", "" + commentId).setOkHttpClient(httpClient)
            .build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Fetches cards similar to cardId, which is sent in the path and the query.
     */
    override fun fetchProfileDetails(
        userId: String,
        charmId: String,
        cardId: String
    ): Single<ProductListResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/card/" + "$cardId" + "/similar")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .addHeaders(session.protectedHeader)
            .addQueryParameter("userId", userId)
            .addQueryParameter("cardId", cardId).setOkHttpClient(httpClient).build()
            .getObjectSingle(ProductListResponse::class.java)
    }

    /**
     * Fetches trending charms. userId only updates the shared header.
     */
    override fun fetchMediaItem(userId: String): Single<TrendingCharmResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/trendingCharm")
            .addHeaders(session.protectedHeader).setOkHttpClient(httpClient).build()
            .getObjectSingle(TrendingCharmResponse::class.java)
    }

    /**
     * Logs a user in by posting to user/{id}/login. It does not set the signed-in flag, and it
     * fills the header id only when none is stored. A null userId becomes the text null in the
     * path, and null mobile or email values are sent as empty strings.
     */
    override fun fetchUserHistory(
        userId: String?,
        mobile: String?,
        provider: String?,
        email: String?
    ): Single<UserDetail> {
        if (session.protectedHeader.getUserId().isNullOrEmpty()) session.protectedHeader.setUserId(userId)
        return Rx2AndroidNetworking.post("https://api.mobileapp.example/v3.6/user/" + "$userId" + "/login")
            .addHeaders(session.protectedHeader).addBodyParameter("userId", userId)
            .addBodyParameter(
                "mobile",
                mobile ?: ""
            )
            .addBodyParameter("provider", provider)
            .addBodyParameter(
                "email",
                email ?: ""
            )
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(httpClient)
            .build().getObjectSingle(UserDetail::class.java)
    }

    /**
     * Fetches trending articles, with no paging and no cache max-age.
     */
    override fun fetchCharmCount(userId: String): Single<TrendingBlogsResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/trendingArticle")
            .addHeaders(session.protectedHeader).setOkHttpClient(httpClient).build()
            .getObjectSingle(TrendingBlogsResponse::class.java)

    }

    /**
     * Upvotes an answer to a question with a POST. deleteComment sends a DELETE to the same path
     * to withdraw it.
     */
    override fun fetchCharmPoster(
        userId: String,
        answerId: String,
        questionId: String
    ): Single<AppConfigResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.post("https://api.mobileapp.example/v3.6/question/" + "$questionId" + "/answer/" + "$answerId" + "/upvote")
            .addHeaders(session.protectedHeader).setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(httpClient)
            .build().getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Posts a comment on a charm. Every optional field that is empty, or null where nullable, is
     * sent as the text none: an empty cardId gives imageId none and a null title gives title none.
     * The Int charmId is sent as decimal text.
     */
    override fun fetchSponsoredItem(
        userId: String,
        charmId: Int,
        comment: String,
        selectedImageUrl: String,
        category: String,
        subCategory: String?,
        subsubCategory: String?,
        title: String?,
        cardId: String
    ): Single<CommentDetailResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.post("https://api.mobileapp.example/v3.6/comment")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).addHeaders(session.protectedHeader)
            .addBodyParameter("charmId", "$charmId").addBodyParameter(
                "userId",
                userId
            ).addBodyParameter(
                "comment",
                comment
            ).addBodyParameter("imageId", cardId.ifEmpty { "none" }).addBodyParameter(
                "imageUrl",
                selectedImageUrl.ifEmpty { "none" }).addBodyParameter(
                "category", category.ifEmpty { "none" }
            ).addBodyParameter(
                "sub_category",
                if (subCategory.isNullOrEmpty()) "none" else subCategory
            ).addBodyParameter(
                "subsub_category", if (subsubCategory.isNullOrEmpty()) "none" else subsubCategory
            ).addBodyParameter(
                "title",
                if (title.isNullOrEmpty()) "none" else title
            )
            .setOkHttpClient(httpClient).build().getObjectSingle(CommentDetailResponse::class.java)

    }

    /**
     * Withdraws an answer upvote, using the same path as fetchCharmPoster.
     */
    override fun deleteComment(
        userId: String,
        answerId: String,
        questionId: String
    ): Single<AppConfigResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.delete("https://api.mobileapp.example/v3.6/question/" + "$questionId" + "/answer/" + "$answerId" + "/upvote")
            .addHeaders(session.protectedHeader).setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(AppConfigResponse::class.java)
    }
}
