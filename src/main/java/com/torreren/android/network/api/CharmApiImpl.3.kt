package com.torreren.android.network.api

import com.torreren.android.campaign.model.DataResponse
import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.campaign.model.PageCursor
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.brand.model.BrandResponse
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.data.model.user.ApiResponse
import com.rxandroidnetworking.Rx2AndroidNetworking
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Each call with a non-empty userId writes that id and the logged-in flag into the shared
 * protected header, and the values stay there. A later call with an empty userId leaves them
 * unchanged and sends the earlier user's values.
 */
class CharmApiImpl(private val session: ApiHeaders, private val httpClient: OkHttpClient) : CharmApi {

    override fun registerDevice(userId: String?, firstName: String?, lastName: String?,
                                mobile: String?, preferredName: String?, provider: String?,
                                live: Int?, email: String?, deviceInfo: JSONObject, referedBy: String): Single<StatusResponse> {
        // Unlike the other methods, userId may be null here. A null or empty id leaves the header
        // untouched.
        if (userId != null && userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        // Random avatar colour, the first one stays if the pick fails
        var colorString = "#0288D1"
        try {
            // nextInt(8) returns 0 to 7, so keep the bound equal to this array's size. While they
            // match, the catch never runs; a larger bound would make it fall back to the first
            // colour.
            val colors = arrayOf("#0288D1", "#004D40", "#F4511E", "#EC407A", "#0097A7", "#C2185B", "#5D4037", "#EF6C00")
            colorString = colors[Random().nextInt(8)]
        }catch (exception : java.lang.IndexOutOfBoundsException){}

        val call = Rx2AndroidNetworking.post("https://api.brandsite.example/v3.6/user/" + userId)
                .u(session.getProtectedHeader())
                .t("userId", userId)
                .t("firstName", firstName ?: "")
                .t("lastName", lastName)
                .t("mobile", mobile ?: "")
                .t("profileURL", preferredName ?: "")
                .t("provider", provider)
                .t("verified", live.toString())
                .t("email", email ?: "")
                .t("deviceInfo", deviceInfo.toString())
                .t("referral_code", referedBy)
                .t("avatar_color", colorString)
                .A(40 * 16000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(StatusResponse::class.java)
    }

    override fun fetchSearchHistory(userId: String, blogId: String): Single<ListResponse> {

        // A site URL is sent as "url" with article id 0, anything else is the article id itself
        var blogFeedUrl = ""
        var id = ""
        if (blogId.contains("brandsite")) {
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
                .p(session.getProtectedHeader())
                .s("url", blogFeedUrl)
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(ListResponse::class.java)
    }

    override fun fetchTopics(cardId: String, userId: String, page: String): Single<ApiResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/card/" + cardId + "/likeUserList")
                .p(session.getProtectedHeader())
                .s("cardId", cardId)
                .s("total", "20")
                .s("page", page)
                .s("connectionType", "user")
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(ApiResponse::class.java)

    }

    override fun reportCharm(userId: String, type: String, itemId: String, profileId: String): Single<AppConfigResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        // This uses the same path and body as saveDraft, but with DELETE instead of POST. Keep the
        // two methods in step if the path changes.
        val url = "https://api.brandsite.example/v3.6/content/" + itemId + "/block/" + type
        val postRequest = Rx2AndroidNetworking.delete(url)
                .u(session.getProtectedHeader())
                .t("contentType", type)
                .t("contentId", itemId)
                .t("profileId", profileId)
                .t("platform", "android")
                .setOkHttpClient(httpClient)
        return postRequest
                .build()
                .getObjectSingle(AppConfigResponse::class.java)

    }

    override fun fetchRelated(userId: String, page: String, total: Int): Single<com.torreren.android.network.data.model.trending.ApiResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        // Unlike the card and board lists, the page size here comes from the caller.
        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/video")
                .p(session.getProtectedHeader())
                .s("userId", userId)
                .s("page", page)
                .s("total", total.toString())
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(com.torreren.android.network.data.model.trending.ApiResponse::class.java)
    }

    override fun createAccount(userId: String, sgstProductTitle: String, sgstCharmId: String, sgstCardId: String, sgstVideoId: String,
                               productUrl: String, discreption: String, comment: String, option: String, contact: String, location: String): Single<AppConfigResponse> {

        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        val call = Rx2AndroidNetworking.post("https://api.brandsite.example/v3.6/user/" + userId + "/cardSuggestion")
                .u(session.getProtectedHeader())
                .t("title", sgstProductTitle)
                .t("userId", userId)
                .t("charmId", sgstCharmId)
                .t("cardId", sgstCardId)
                .t("videoId", sgstVideoId)
                .t("productUrl", productUrl)
                .t("description", discreption)
                .t("reason", comment)
                .t("option", option)
                .t("contact", contact)
                .t("location", location)
                .A(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    override fun fetchUserSettings(userId: String, brandId: String): Single<BrandResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/brand/" + brandId)
                .p(session.getProtectedHeader())
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(BrandResponse::class.java)
    }

    override fun fetchFavourites(userId: String, boardId: String): Single<ApiResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        val url = "board/" + boardId + "/collaborator"
        // The page is fixed at 1 with 20 rows, so at most the first 20 collaborators come back.
        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/" + url)
                .p(session.getProtectedHeader())
                .s("boardId", boardId)
                .s("total", "20")
                .s("page", "1")
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(ApiResponse::class.java)
    }

    override fun saveDraft(userId: String, type: String, id: String, profileId: String): Single<AppConfigResponse> {

        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        // This is the POST counterpart of the DELETE in reportCharm on the same path.
        val url = "https://api.brandsite.example/v3.6/content/" + id + "/block/" + type
        val postRequest = Rx2AndroidNetworking.post(url)
                .u(session.getProtectedHeader())
                .t("contentType", type)
                .t("contentId", id)
                .t("profileId", profileId)
                .t("platform", "android")
                .setOkHttpClient(httpClient)

        return postRequest
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    override fun sendFeedback(userId: String, type: String, id: String, reason: String): Single<AppConfigResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        // This is the same content path as the block calls, with "report" in place of "block".
        val url = "https://api.brandsite.example/v3.6/content/" + id + "/report/" + type
        val postRequest = Rx2AndroidNetworking.post(url)
                .u(session.getProtectedHeader())
                .t("contentType", type)
                .t("contentId", id)
                .t("reason", reason)
                .t("platform", "android")
                .setOkHttpClient(httpClient)
        return postRequest
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    override fun updateSettings(userId: String, photoId: String, cardId: String, charmId: String, type: String): Single<AppConfigResponse> {
        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }
        // The photo id goes both in the path and in the body.
        val call = Rx2AndroidNetworking.delete("https://api.brandsite.example/v3.6/photo/" + photoId)
                .u(session.getProtectedHeader())
                .t("userId", userId)
                .t("photoId", photoId)
                .t("cardId", cardId)
                .t("charmId", charmId)
                .t("type", type)
                .A(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
        return call
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

    /**
     * This is the only call that sends no session header and ignores userId. It uses a different
     * host from the rest of the class.
     */
    override fun fetchHistory(userId: String, url: String, token: String): Single<PageCursor> {

        val headers = JSONObject()
        // If a put throws, the body is sent with whatever entries were added before it.
        try {
            headers.put("Content-Type", "application/json")
            headers.put("url", url)
        } catch (e: JSONException) {
        }
        // The url is sent twice: appended to the query string exactly as given, and as the "url"
        // field of the JSON body.
        val aFinalUrl = "https://signer.brandsite.example/prod/" + "?url=" + url
        val call = Rx2AndroidNetworking.post(aFinalUrl).A(640000, TimeUnit.MILLISECONDS)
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
        // An empty campaign id is sent as "0"; any other value passes through unchanged.
        val t = if (campaign_id == "") "0" else campaign_id

        // categoryId joins four parts with underscores in the order main, category, sub, subsub.
        // For example, "a", "b", "c", "d" gives "a_b_c_d" with ssub=d. Empty parts still keep
        // their separators, so only main "a" gives "a___". The parameters are written into the URL
        // here rather than added separately, and cardId appears in both the path and the query.
        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/" + "card" + "/" + cardId + "/" + "interim" + "?cardId=" + cardId + "&campaignId=" + t + "&categoryId=" + main_category + "_" + category + "_" + sub_category + "_" + subsub_category + "&ssub=" + subsub_category)
                .p(session.getProtectedHeader())
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(DataResponse::class.java)
    }

    override fun fetchVerificationStatus(userId: String): Single<TrendingBoardsResponse> {

        if (userId.isNotEmpty()) {
            session.getProtectedHeader().setUserId(userId)
            session.getProtectedHeader().setLoggedIn(true)
        }

        // Unlike the other GET calls, this one passes no numeric value before the client is set.
        val call = Rx2AndroidNetworking.get("https://api.brandsite.example/v3.6/trendingBoard")
                .p(session.getProtectedHeader())
                .setOkHttpClient(httpClient)

        return call
                .build()
                .getObjectSingle(TrendingBoardsResponse::class.java)
    }
}
