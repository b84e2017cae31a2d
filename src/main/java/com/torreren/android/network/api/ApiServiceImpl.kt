/*
 * Builds Rx2AndroidNetworking requests against several remote endpoints and returns each parsed
 * response as an RxJava Single. Before building a request, most methods write the caller's user id
 * into the shared protectedHeader object held by session and enable it. The same header object is
 * then attached to every request, so header state set by one method stays in place for later
 * calls. Most requests run on the injected httpClient and many add a max-age cache-control value;
 * uploadFile and downloadImage set neither a client nor cache control.
 */
package com.torreren.android.network.api

import com.torreren.android.network.api.ApiKeyProvider
import com.torreren.android.campaign.model.ColorOptionsResponse
import com.torreren.android.campaign.model.FeedResponse
import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.auth.signup.SignUpRequest
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.model.search.charm.ApiResponse as BoardCharmResponse
import com.torreren.android.product.ProductListResponse
import com.torreren.android.data.model.image.JobResult
import com.torreren.android.network.model.user.ApiResponse as UserRecommendationResponse
import com.torreren.android.model.charm.ApiResponse
import com.torreren.android.utils.AppConfig
import com.google.gson.JsonArray
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

// Rx-based ApiService built on Rx2AndroidNetworking. When a user id is known it is
// stored in the shared header object before the request is made.
abstract class ApiServiceImpl(
    private val session: ApiHeaders,
    private val httpClient: OkHttpClient
) : ApiService {


    /**
     * Sends a GET to the appVersion endpoint with the user id, the client's version and a fixed
     * platform value "android" as query parameters, and parses the reply as FeedResponse.
     */
    override fun fetchSettings(
        userId: String,
        currentVersion: String
    ): Single<FeedResponse> {

        // This guard runs before addHeaders so the id is on the header when it is attached. With
        // an empty id the header is left untouched and keeps whatever state it already holds.
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }

        // The 640000 ms max-age equals 640 seconds. The same value is repeated in every request
        // that sets cache control.
        return Rx2AndroidNetworking.get("https://api.service.example/v3.6/appVersion")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("userId", userId)
            .addQueryParameter("version", currentVersion)
            .addQueryParameter("platform", "android")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(FeedResponse::class.java)
    }

    /**
     * Sends a DELETE to the card's likePhoto path. The DELETE carries the same body fields as the
     * POST in updateProfile, except for charmId.
     */
    override fun createComment(
        userId: String,
        type: String,
        id: String,
        cardId: String,
        ownerId: String
    ): Single<AppConfigResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }
        // cardId is concatenated into the path without encoding and is also sent again as a body
        // parameter.
        return Rx2AndroidNetworking.delete("https://api.service.example/v3.6/card/" + cardId + "/likePhoto")
            .addHeaders(session.protectedHeader)
            .addBodyParameter("userId", userId)
            .addBodyParameter("photoId", id)
            .addBodyParameter("cardId", cardId)
            .addBodyParameter("ownerId", ownerId)
            .addBodyParameter("type", type)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Sends the SignUpRequest as a JSON body to the identity toolkit signupNewUser endpoint. The
     * query key comes from ApiKeyProvider. No user id is set on the header here, so any id set by
     * an earlier call is still attached.
     */
    override fun uploadFile(signInUserRequest: SignUpRequest): Single<SignInResponse> {
        // No setOkHttpClient call is made, so this request is not bound to httpClient, unlike most
        // methods here.
        return Rx2AndroidNetworking.post("https://www.googleapis.com/identitytoolkit/v3/relyingparty/signupNewUser")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("key", ApiKeyProvider.apiKey)
            .addApplicationJsonBody(signInUserRequest)
            .build()
            .getObjectSingle(SignInResponse::class.java)
    }

    /**
     * Queries the blog search endpoint with searchParams and page. userId only affects the header
     * and is not sent as a parameter.
     */
    override fun fetchInbox(
        searchParams: String?, page: String,
        userId: String
    ): Single<ListResponse> {


        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }

        return Rx2AndroidNetworking.get("https://api.service.example/v3.6/search/blog")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("searchParams", searchParams)
            .addQueryParameter("page", page)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(ListResponse::class.java)
    }

    /**
     * Fetches charm data for one video and parses it as the ApiResponse type imported from the
     * charm model package.
     */
    override fun fetchBadges(
        videoId: String,
        userId: String
    ): Single<ApiResponse> {


        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }
        // videoId goes into the path and is also repeated as the video_id query parameter. For
        // videoId "42", the path ends in /video/42/charm.
        return Rx2AndroidNetworking.get("https://api.service.example/v3.6/video/" + videoId + "/charm")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("video_id", videoId)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(ApiResponse::class.java)

    }

    /**
     * The user id is used three times: for the header, in the path and, through that path, to
     * select the recommendations. The page size is fixed by the constant total of 20.
     */
    override fun fetchLikes(
        userId: String,
        page: String
    ): Single<UserRecommendationResponse> {

        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }
        return Rx2AndroidNetworking.get("https://api.service.example/v3.6/user/" + userId + "/recommendation")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("page", page)
            .addQueryParameter("total", 20.toString())
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(UserRecommendationResponse::class.java)
    }

    /**
     * Posts the answer to the question's answer endpoint. userId reaches the server only through
     * the header, not in the body.
     */
    override fun deleteCharm(
        userId: String,
        questionId: String,
        answer: String
    ): Single<AppConfigResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }
        return Rx2AndroidNetworking.post("https://api.service.example/v3.6/question/" + questionId + "/answer")
            .addHeaders(session.protectedHeader)
            .addBodyParameter("answer", answer)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Posts to the card's likePhoto path with the full set of body fields, including charmId. The
     * reply is parsed as AppConfigResponse.
     */
    override fun updateProfile(
        userId: String,
        type: String,
        id: String,
        cardId: String,
        charmId: String,
        ownerId: String
    ): Single<AppConfigResponse> {


        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }
        return Rx2AndroidNetworking.post("https://api.service.example/v3.6/card/" + cardId + "/likePhoto")
            .addHeaders(session.protectedHeader)
            .addBodyParameter("userId", userId)
            .addBodyParameter("photoId", id)
            .addBodyParameter("cardId", cardId)
            .addBodyParameter("charmId", charmId)
            .addBodyParameter("ownerId", ownerId)
            .addBodyParameter("type", type)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Performs a PUT that updates a user's bio fields: aboutme and profileURL, with settingType
     * fixed to "bio". This is the only method that accepts a nullable userId, so its guard uses
     * isNullOrEmpty.
     */
    override fun fetchThread(
        userId: String?,
        aboutMe: String?,
        profileUrl: String?
    ): Single<AppConfigResponse> {


        if (!userId.isNullOrEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }

        // The URL is built by plain concatenation followed by a literal "?". The user id is also
        // repeated as a body parameter.
        return Rx2AndroidNetworking.put("https://api.service.example/v3.6/user/" + userId + "?")
            .addHeaders(session.protectedHeader)
            .addBodyParameter("userId", userId)
            .addBodyParameter("aboutme", aboutMe)
            .addBodyParameter("profileURL", profileUrl)
            .addBodyParameter("settingType", "bio")
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * Sends a DELETE for one object under a user name on the realtime host, passing key as the
     * auth query parameter. The raw ResponseBody is returned without mapping it to a model.
     */
    override fun downloadImage(
        userName: String,
        objectId: Int,
        key: String
    ): Single<ResponseBody> {
        // Neither httpClient nor cache control is set, and the header user id is not updated
        // before this request.
        return Rx2AndroidNetworking.delete("https://realtime.service.example/mobile-android/$userName/$objectId.json")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("auth", key)
            .build()
            .getObjectSingle(ResponseBody::class.java)

    }

    /**
     * Downloads a per-id tag file and returns it as a Gson JsonArray rather than a typed model.
     * vid forms the file name prefix before "_tag_v3.json".
     */
    override fun fetchRawJson(vid: String): Single<JsonArray> {

        return Rx2AndroidNetworking.get("https://static.service.example/tf/" + vid + "_tag_v3.json?fdhsjkfhsk")
            .addHeaders(session.protectedHeader)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(JsonArray::class.java)


    }

    /**
     * Queries the card search endpoint with searchParams, page, userId and type as query
     * parameters. The result is parsed as ProductListResponse.
     */
    override fun fetchTrendingTags(
        searchParams: String?,
        page: String,
        userId: String,
        type: String
    ): Single<ProductListResponse> {


        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }

        return Rx2AndroidNetworking.get("https://api.service.example/v3.6/search/card")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("searchParams", searchParams)
            .addQueryParameter("page", page)
            .addQueryParameter("userId", userId)
            .addQueryParameter("type", type)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(ProductListResponse::class.java)
    }

    /**
     * Posts to verifyUser with the mobile number placed both in the path and in the body. The
     * reply is parsed as StatusResponse.
     */
    override fun fetchSessionInfo(
        mobileNumber: String,
        userId: String
    ): Single<StatusResponse> {


        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }

        return Rx2AndroidNetworking.post("https://api.service.example/v3.6/verifyUser/" + mobileNumber)
            .addHeaders(session.protectedHeader)
            .addBodyParameter("mobile", mobileNumber)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(StatusResponse::class.java)
    }

    /**
     * Sends a DELETE on a board. The body carries itemId as contentId and type as contentType, so
     * it identifies which content the request targets on that board.
     */
    override fun fetchCharmStats(
        userId: String,
        boardId: String,
        itemId: String,
        type: String
    ): Single<AppConfigResponse> {


        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }
        return Rx2AndroidNetworking.delete("https://api.service.example/v3.6/board/" + boardId)
            .addHeaders(session.protectedHeader)
            .addBodyParameter("userId", userId)
            .addBodyParameter("boardId", boardId)
            .addBodyParameter("contentId", itemId)
            .addBodyParameter("contentType", type)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(AppConfigResponse::class.java)
    }

    override fun fetchLinks(
        userId: String,
        requestId: String
    ): Single<JobResult> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }
        return Rx2AndroidNetworking.get(AppConfig.baseUrl + "celery-progress/" + requestId + "/")
            .addHeaders(session.protectedHeader)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(JobResult::class.java)
    }

    /**
     * Pages through charms on a board. boardId appears in the path and again as a query parameter.
     */
    override fun fetchMentions(
        boardId: String,
        page: String,
        userId: String
    ): Single<BoardCharmResponse> {


        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }
        return Rx2AndroidNetworking.get("https://api.service.example/v3.6/board/" + boardId + "/charm")
            .addHeaders(session.protectedHeader)
            .addQueryParameter("boardId", boardId)
            .addQueryParameter("page", page)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(BoardCharmResponse::class.java)
    }

    /**
     * Only cardId reaches the request, through the path. userId only updates the header, and
     * contentId is not read by this method.
     */
    override fun fetchSponsors(
        userId: String,
        contentId: String?,
        cardId: String?
    ): Single<ColorOptionsResponse> {


        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }

        return Rx2AndroidNetworking.get("https://api.service.example/v3.6/card/" + cardId + "/lipstick")
            .addHeaders(session.protectedHeader)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(ColorOptionsResponse::class.java)
    }

    /**
     * Fetches one page of articles in a category. total is an Int, so it is turned into text by
     * string concatenation.
     */
    override fun fetchAds(
        userId: String,
        categoryId: String,
        page: String,
        total: Int
    ): Single<ListResponse> {


        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setEnabled(true)
        }

        // The query string is written into the URL by hand instead of through addQueryParameter,
        // so values are not encoded. For categoryId "7", page "2", userId "u1" and total 20, the
        // URL ends with /category/7/article?page=2&userId=u1&categoryId=7&fromUrl=false&total=20.
        return Rx2AndroidNetworking.get("https://api.service.example/v3.6/category/" + categoryId + "/article?page=" + page + "&userId=" + userId + "&categoryId=" + categoryId + "&fromUrl=false&total=" + total)
            .addHeaders(session.protectedHeader)
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS)
            .setOkHttpClient(httpClient)
            .build()
            .getObjectSingle(ListResponse::class.java)
    }


}
