package com.torreren.android.network.api

import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.card.model.SketchDetailResponse
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.trending.ApiListResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmFeedResponse
import com.torreren.android.network.search.SearchSuggestions
import com.rx2androidnetworking.Rx2AndroidNetworking
import g.c.i_2
import g.c.o
import k.x
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.TimeUnit

// Builds the request singles for the app's REST endpoints, sending the session headers
// through the given HTTP client.
class CharmApiImpl
/**
 * Most methods change session.protectedHeader in place, so a user id and logged-in flag set by one
 * call stay for every later request that sends that header.
 */
constructor(private val session: ApiHeaders
            , private val httpClient: x) : ApiService {

    override fun fetchTemplates(text: String, userId: String, type: String): o<SearchSuggestions> {
        var userId = userId
        // An empty userId leaves the header as an earlier call left it. It is never cleared or set
        // to logged out here, and the empty id is still sent as the userId value.
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // 640000 ms is 640 seconds, just under eleven minutes. The same value is passed in every
        // method that takes one.
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/autosuggestion").p(session.protectedHeader)
                .s("page", "0")
                .s("userId", userId)
                .s("type", type)
                .s("searchParams", text)
                .t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient)
                .v()
                .O(SearchSuggestions::class.java)
    }

    override fun sendAnalytics(userId: String, page: String, type: String): o<ApiResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // userId goes into both the path and the query. An empty one makes the path end at
        // "activityFeed/". The page size is fixed at 10.
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/activityFeed/" + userId).p(session.protectedHeader)
                .s("userId", userId)
                .s("page", page)
                .s("total", "10")
                .s("type", type)
                .u(httpClient)
                .v()
                .O(ApiResponse::class.java)
    }

    override fun fetchFilters(charmId: Int, userId: String): o<SketchDetailResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // charmId is sent both in the path and as a query value.
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/charm/" + charmId).p(session.protectedHeader)
                .s("charmId", charmId.toString())
                .s("userId", session.protectedHeader.getUserId().toString())
                .s("contentType", "all")
                .t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient)
                .v()
                .O(SketchDetailResponse::class.java)
    }

    override fun fetchLocale(userId: String): o<com.torreren.android.model.api.ApiResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // lang=en is fixed in the URL, and the userId value is added alongside it.
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/appConfig?lang=en").p(session.protectedHeader)
                .s("userId", userId).t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient)
                .v()
                .O(com.torreren.android.model.api.ApiResponse::class.java)
    }

    override fun updateAccount(userId: String, type: String, id: String, productUrl: String, campaign_id: String, category: String, videoName: String, charm_id: String, video_id: String, card_id: String, blog_id: String): o<AppConfigResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // id is used in the path and again as contentId.
        return Rx2AndroidNetworking.post("https://mapi.shop.example/v3.6/card/" + id + "/like")
                .u(session.protectedHeader)
                .t("userId", userId)
                .t("contentId", id)
                .t("charmId", charm_id)
                .t("cardId", card_id)
                .t("blogId", blog_id)
                .t("videoId", video_id)
                .t("contentType", type)
                .t("productUrl", productUrl)
                .t("productUrl", productUrl)
                .t("campaignId", campaign_id)
                .t("categoryId", category)
                .t("videoName", videoName)
                .A(640000, TimeUnit.MILLISECONDS)
                .B(httpClient)
                .C()
                .O(AppConfigResponse::class.java)
    }

    override fun submitBulk(userId: String?, movieStarsArray: ArrayList<String>, tvStarsArray: ArrayList<String>, sportStarsArray: ArrayList<String>, musicStarsArray: ArrayList<String>, occassionArray: ArrayList<String>, settingType: String): o<AppConfigResponse> {
        var userId = userId
        val postObject = JSONObject()
        try {
            postObject.put("settingType", settingType)
            postObject.put("userId", userId)

            val celebArray = JSONArray()
            // All four celebrity lists merge into one celeb array in this order: movie, TV, sport,
            // music. Duplicates are kept.
            for (i in movieStarsArray.indices) {
                val item = movieStarsArray[i]
                // Integer.parseInt throws NumberFormatException for a non-numeric or out-of-range
                // item. That is not a JSONException, so it escapes this method and no request is
                // built.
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

        // Unlike the other methods, this one accepts a null userId. The header is updated only
        // after the body is built, so a parse failure above leaves it unchanged.
        if (userId != null && !userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // A null userId is concatenated into this path as the text "null".
        return Rx2AndroidNetworking.put("https://mapi.shop.example/v3.6/user/" + userId)
                .u(session.protectedHeader)
                .x(postObject)
                .A(640000, TimeUnit.MILLISECONDS)
                .B(httpClient)
                .C()
                .O(AppConfigResponse::class.java)
    }

    // This endpoint sits under /2/ rather than v3.6 and yields a list of AllCast items.
    override fun fetchCharmsSingle(videoId: String, userId: String): i_2<List<AllCast>> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.shop.example/2/cards/getcastforvideo/" + videoId)
                .p(session.protectedHeader)
                .t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient)
                .v()
                .M(AllCast::class.java)
    }

    override fun fetchCharmPreviews(userId: String, videoId: String): o<ApiListResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/video/" + videoId)
                .p(session.protectedHeader)
                .s("videoId", videoId)
                .t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient)
                .v()
                .O(ApiListResponse::class.java)
    }

    override fun fetchShareLink(file: String, userId: String, photoId: String): o<AppConfigResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.put("https://mapi.shop.example/v3.6/photoImage")
                .u(session.protectedHeader)
                .t("userId", userId)
                .t("oldImageURl", photoId)
                .t("imageUrl", file)
                .C()
                .O(AppConfigResponse::class.java)
    }

    override fun fetchAlbum(userId: String, charmId: String, cardId: String): o<StatusResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.post("https://mapi.shop.example/v3.6/card/" + cardId + "/subscribeOutOfStock")
                .A(640000, TimeUnit.MILLISECONDS)
                .u(session.protectedHeader)
                .t("userId", userId)
                .t("charmId", charmId)
                .t("cardId", cardId)
                .B(httpClient)
                .C()
                .O(StatusResponse::class.java)
    }

    override fun generateShareImage(videoId: String, posX: Float, posY: Float, frame: Int, fps: Int, uniqueId: String): o<String> {
        // This request never updates the header from a user id, so it sends whatever an earlier
        // call stored. The video id gets the prefix vid_ in the path.
        return Rx2AndroidNetworking.get("https://bi.shop.example/video/vid_" + videoId)
                .t(640000, TimeUnit.MILLISECONDS)
                .p(session.protectedHeader)
                .s("x", posX.toString())
                .s("y", posY.toString())
                .s("inputframe", frame.toString())
                .s("fps", fps.toString())
                .s("uid", uniqueId)
                .u(httpClient)
                .v()
                .O(String::class.java)

    }

    override fun createReply(userId: String, type: String, id: String, productUrl: String, campaign_id: String, category: String, videoName: String, charm_id: String, video_id: String, card_id: String, blog_id: String): o<AppConfigResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // userId appears in both the path and the body. An empty one gives the path
        // "user//collection".
        return Rx2AndroidNetworking.post("https://mapi.shop.example/v3.6/user/" + userId + "/collection")
                .u(session.protectedHeader)
                .t("userId", userId)
                .t("contentId", id)
                .t("charmId", charm_id)
                .t("cardId", card_id)
                .t("blogId", blog_id)
                .t("videoId", video_id)
                .t("contentType", type)
                .t("productUrl", productUrl)
                .t("productUrl", productUrl)
                .t("campaignId", campaign_id)
                .t("categoryId", category)
                .t("videoName", videoName)
                .A(640000, TimeUnit.MILLISECONDS)
                .B(httpClient)
                .C()
                .O(AppConfigResponse::class.java)
    }

    override fun fetchTrendingCharms(searchParams: String?, page: String, userId: String, type: String): o<CharmFeedResponse> {
        var userId = userId
        if (userId.length > 0) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://mapi.shop.example/v3.6/search/video").p(session.protectedHeader)
                .s("searchParams", searchParams)
                .s("page", page)
                .s("userId", userId)
                .s("type", type)
                .u(httpClient)
                .v()
                .O(CharmFeedResponse::class.java)
    }
}
