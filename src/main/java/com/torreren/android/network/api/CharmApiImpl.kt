package com.torreren.android.network.api

import com.torreren.android.campaign.model.ResponseWrapper
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.network.model.remote.answer.AnswersResponse
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmItem
import com.torreren.android.model.response.ItemListResponse
import com.torreren.android.model.response.SerialListResponse
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.network.model.remote.search.charm.ApiResponse
import com.torreren.android.network.model.remote.user.UserDetail
import com.torreren.android.data.model.image.StatusWithData
import com.torreren.android.utils.AppConfig

import g.c.o

import k.x

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Every method that takes a userId writes it, with hasLoggedIn = true, into the protected header
 * before building the request. Nothing in this class clears those fields, so an empty userId
 * leaves the earlier values in place.
 */
class CharmApiImpl(private val mApiHeader: ApiHeaders) : ApiService {

    // Shared client with the app's timeouts and interceptors
    private val httpClient: x = x().y()
        .g(AppConfig.timeoutSeconds, AppConfig.timeUnit)
        .h(AppConfig.timeoutSeconds, AppConfig.timeUnit)
        .i(AppConfig.timeoutSeconds, AppConfig.timeUnit)
        .c(AuthInterceptor())
        .a(e.a.f.a())
        .d()

    override fun uploadBelvaLor(userId:String,selectedCards:ArrayList<CharmItem>): o<AppConfigResponse> {
        // Each selected card lands in exactly one of these arrays, keeping its order. An empty
        // selection sends three empty arrays.
        var belvaLor = JSONArray()
        var videoList = JSONArray()
        var cardList = JSONArray()

        val jsonObj = JSONObject()
        // If a put throws, the exception is dropped and the body goes out with only the keys added
        // before it.
        try {
            jsonObj.put("userId", userId)

            // Group the selected ids by their content type
            for (i in 0 until selectedCards.size) {
                if (selectedCards[i].contentType == "charm") {
                    belvaLor.put( selectedCards[i].contentId  )
                } else if (selectedCards[i].contentType == "video") {
                    videoList.put(selectedCards[i].contentId)
                } else {
                    cardList.put(selectedCards[i].contentId)
                }
            }

            // The arrays are never null, so putOpt always adds all three keys, even when a list is
            // empty.
            jsonObj.putOpt("charm", belvaLor)
            jsonObj.putOpt("video", videoList)
            jsonObj.putOpt("card", cardList)

        } catch (e: JSONException) {
        }

        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return e.f.b.a("https://mapi.service.example/v3.6/user/$userId/collection")
            .u(mApiHeader.getProtectedHeader())
            .x(jsonObj)
            .A(640000, TimeUnit.MILLISECONDS)
            .B(httpClient)
            .C().O(AppConfigResponse::class.java)
    }

    override fun fetchProfile(userId: String, url: String, userToken:String): o<StatusWithData> {


        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        // userToken goes out under the key "token".
        return e.f.b.b("${AppConfig.baseUrl}usvapi/submit_video/")
            .p(mApiHeader.getProtectedHeader())
            .s("userId", userId)
            .s("url", url)
            .s("token", userToken)
            .u(httpClient)
            .v().O(StatusWithData::class.java)
    }

    /**
     * searchParams is nullable and passed on unchanged.
     */
    override fun fetchFeedItems(searchParams: String?, page: String, userId: String, type: String): o<ApiResponse> {

        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }
        return e.f.b.b("https://mapi.service.example/v3.6/search/charm")

            .p(mApiHeader.getProtectedHeader())
            .s("searchParams", searchParams)
            .s("page", page)
            .s("userId", userId)
            .s("type", type)
            .u(httpClient)
            .v().O(ApiResponse::class.java)
    }


    /**
     * profileId is nullable, and a null is interpolated into the path as the text "null".
     */
    override fun fetchCollections(profileId: String?, type: String, page: String): o<UserDetail> {
        return e.f.b.b("https://mapi.service.example/v3.6/user/$profileId/followers")

            .p(mApiHeader.getProtectedHeader())
            .s("profileId", profileId)
            .s("requestType", type)
            .s("total", "20")
            .s("page", page)
            .s("connectionType", "user")
            .t(640000, TimeUnit.MILLISECONDS)
            .u(httpClient)
            .v().O(UserDetail::class.java)
    }


    override fun fetchPagedCharms(userId: String, boardId: String, openWith:String, visibility:Int): o<AppConfigResponse> {

        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return e.f.b.c("https://mapi.service.example/v3.6/board/$userId/setting")
            .u(mApiHeader.getProtectedHeader())
            .t("userId", userId)
            .t("boardId", boardId)
            .t("boardOpenOption", openWith)
            .t("boardVisibility", "$visibility")
            .t("type", "setting")
            .A(640000, TimeUnit.MILLISECONDS)
            .B(httpClient)
            .C().O(AppConfigResponse::class.java)
    }

    override fun fetchNotifications(userId: String, flag:Boolean, profilePic:String,type:String,verified:Int): o<StatusResponse> {

        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }


        return e.f.b.d("https://mapi.service.example/v3.6/user/$userId?")
            .u(mApiHeader.getProtectedHeader())
            .t("userId", userId)
            .t("settingType",type)
            .t("profilePic",profilePic)
            .t("tutorial",flag.toString())
            .t("is_visible",flag.toString())
            .t("verified","$verified")
            .A(640000, TimeUnit.MILLISECONDS)
            .B(httpClient)
            .C().O(StatusResponse::class.java)
    }

    override fun followUser(userId:String,boardId: String,ownerId:String,followType:String): o<AppConfigResponse> {

        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return e.f.b.c("https://mapi.service.example/v3.6/board/$boardId/follow/$userId")
            .u(mApiHeader.getProtectedHeader())
            .t("userId", userId)
            .t("boardId", boardId)
            .t("ownerId", ownerId)
            .t("lang", "en")
            .t("followType", "follow")
            .A(640000, TimeUnit.MILLISECONDS)
            .B(httpClient)
            .C().O(AppConfigResponse::class.java)
    }

    override fun fetchSuggestions(userId: String, page: String): o<ItemListResponse> {

        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        // Same path as fetchTrending. Only contentType ("card" here, "charm" there) and the
        // response class differ.
        return e.f.b.b("https://mapi.service.example/v3.6/user/$userId/collection")

            .p(mApiHeader.getProtectedHeader())
            .s("userId", userId)
            .s("page", page)
            .s("total", "10")
            .s("contentType", "card")
            .s("listType", "charm")
            .t(640000, TimeUnit.MILLISECONDS)
            .u(httpClient)
            .v().O(ItemListResponse::class.java)
    }

    override fun fetchTrending(userId: String, page: String): o<SerialListResponse> {

        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return e.f.b.b("https://mapi.service.example/v3.6/user/$userId/collection")

            .p(mApiHeader.getProtectedHeader())
            .s("userId", userId)
            .s("page", page)
            .s("total", "10")
            .s("contentType", "charm")
            .s("listType", "charm")
            .t(640000, TimeUnit.MILLISECONDS)
            .u(httpClient)
            .v().O(SerialListResponse::class.java)
    }



    override fun fetchBanner(cardId: Int,userId: String): o<CharacterDetail> {
        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        // cardId is an Int interpolated into the path. No query parameters are added.
        return e.f.b.b("https://mapi.service.example/v3.6/castCard/$cardId")
            .t(640000,TimeUnit.MILLISECONDS)
            .p(mApiHeader.getProtectedHeader())
            .u(httpClient)
            .v().O(CharacterDetail::class.java)
    }

    override fun fetchSearchResults(searchParams: String?, page:String,userId:String,type:String): o<TrendingBoardsResponse> {
        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return e.f.b.b("https://mapi.service.example/v3.6/search/board")
            .p(mApiHeader.getProtectedHeader())
            .s("searchParams", searchParams)
            .s("page", page)
            .s("userId", userId)
            .s("type", type)
            .u(httpClient)
            .v().O(TrendingBoardsResponse::class.java)
    }


    override fun saveFbToken(token: String, userId: String, active: Boolean): o<StatusResponse> {

        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return e.f.b.c("https://mapi.service.example/v3.6/token")
            .t("type", "token")
            .t("userId", userId)
            .t("userToken", token)
            .t("active", active.toString())
            .t("anonymous", mApiHeader.getProtectedHeader().hasLoggedIn.toString())
            .A(640000, TimeUnit.MILLISECONDS)
            .u(mApiHeader.getProtectedHeader())
            .B(httpClient)
            .C().O(StatusResponse::class.java)
    }


    override fun fetchPromotions(userId:String, questionId: String, page: String): o<AnswersResponse> {

        if (userId?.isNotEmpty()) {
            mApiHeader.getProtectedHeader().userId = userId
            mApiHeader.getProtectedHeader().hasLoggedIn = true
        }

        return e.f.b.b("https://mapi.service.example/v3.6/question/$questionId/answer")

            .p(mApiHeader.getProtectedHeader())
            .s("page", page)
            .s("total", "50")
            .t(640000, TimeUnit.MILLISECONDS)
            .u(httpClient)
            .v().O(AnswersResponse::class.java)
    }

    /**
     * Unlike most methods here, no protected header is attached and no userId is written.
     */
    override fun getAppConfig(): o<ResponseWrapper> {

        return e.f.b.b("https://mapi.service.example/v3.6/fcmToken")
            .t(640000, TimeUnit.MILLISECONDS)
            .u(httpClient)
            .v().O(ResponseWrapper::class.java)


    }

    /**
     * The chain has no protected header and no httpClient, and its result is discarded, so callers
     * get nothing back.
     */
    override fun clearSession(impressionUrl: String) {
        e.f.b.b(impressionUrl)
            .v()
    }

    /**
     * The response is mapped to a plain String rather than a model class.
     */
    override fun submitReport(name: String, from: String, to: String, subject_info: String, charmid: String): o<String> {
        return e.f.b.b("https://api.service.example/v3/sendmail")
            .p(mApiHeader.getProtectedHeader())
            .s("text", name)
            .s("from", from)
            .s("to", to)
            .s("subject", subject_info)
            .s("charmId", charmid)
            .u(httpClient)
            .v().O(String::class.java)
    }


}
