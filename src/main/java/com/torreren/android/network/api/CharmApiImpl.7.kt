package com.torreren.android.network.api

import com.torreren.android.d.e.a.card.ProductListResponse
import com.torreren.android.card.model.ActorQuoteListResponse
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.network.model.remote.collection.trending.TrendingCharmResponse
import com.torreren.android.network.comments.CommentDetailResponse
import com.torreren.android.model.question.CategoryListResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmFeedResponse
import com.torreren.android.model.response.CharmItem
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsResponse
import com.torreren.android.network.model.remote.user.UserDetail
import com.google.gson.JsonObject
import com.rx2androidnetworking.Rx2AndroidNetworking

import g.c.o

import java.util.ArrayList
import java.util.concurrent.TimeUnit
import k.x

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * session.protectedHeader is shared across calls: a call with a non-empty userId overwrites its
 * user id and marks it logged in, and a call with an empty userId leaves whatever an earlier call
 * set.
 */
class CharmApiImpl(
    private val session: ApiHeaders,
    private val httpClient: x
) : ApiService {

    /**
     * page is passed through as text and the page size is fixed at 10.
     */
    override fun fetchUserPosts(userId: String, page: String, type: String): o<TrendingBoardsResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // 640000 ms is 10 min 40 s.
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/user/" + userId + "/boardList").p(session.protectedHeader)
            .s("total", "10")
            .s("page", page)
            .s("userId", userId)
            .s("boardType", type)
            .t(640000, TimeUnit.MILLISECONDS).u(httpClient).v()
            .O(TrendingBoardsResponse::class.java)
    }

    /**
     * Goes to a separate host with userToken under "auth" and does not alter the shared header.
     */
    override fun fetchWallet(localId: String, userToken: String): o<JsonObject?> {
        return Rx2AndroidNetworking.get("https://demo-app.firebaseio.example/mycharm-android/" + localId + ".json")
            .p(session.protectedHeader)
            .s("auth", userToken)
            .v()
            .O(JsonObject::class.java)

    }

    /**
     * This listing asks for 20 items per page, unlike the 10 used by the other lists.
     */
    override fun fetchRanking(userId: String, cardId: Int, page: String): o<ActorQuoteListResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/card/" + cardId + "/photos")
            .p(session.protectedHeader)
            .s("page", page)
            .s("contentType", "all")
            .s("total", "20")
            .t(640000, TimeUnit.MILLISECONDS).u(httpClient).v()
            .O(ActorQuoteListResponse::class.java)
    }

    override fun saveItemDetail(
        charmId: Int,
        userId: String,
        charm: Charm,
        userToken: String
    ): o<Charm?> {
        // Writes the whole charm to a per-user, per-charm path and leaves the shared header
        // untouched.
        return Rx2AndroidNetworking.put("https://demo-app.firebaseio.example/delcharm-android/" + userId + "/" + charmId + ".json")
            .y("auth", userToken).v("apiKey", "YOUR_API_KEY").s(charm).C()
            .O(Charm::class.java)
    }

    override fun fetchFollowCount(
        userId: String,
        profileId: String,
        type: String
    ): o<UserDetail> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        var version = "user/" + userId
        // Only the exact value "LOGIN" switches to the login path; every other type reads the
        // plain user path.
        if (type == "LOGIN") version = "user/" + userId + "/login"
        // Keeps any id already on the header and only fills it when none is set; when userId is
        // empty, that fills it with the empty string.
        if (session.protectedHeader.getUserId().isNullOrEmpty()) session.protectedHeader.setUserId(userId)
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/" + version)
            .p(session.protectedHeader)
            .s("userId", userId)
            .s("profileId", profileId)
            .t(640000, TimeUnit.MILLISECONDS).u(httpClient)
            .v()
            .O(UserDetail::class.java)
    }

    override fun fetchRewards(userId: String): o<CategoryListResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/questionCategory")
            .p(session.protectedHeader)
            .t(640000, TimeUnit.MILLISECONDS).u(httpClient).v()
            .O(CategoryListResponse::class.java)
    }

    override fun searchCharms(
        userId: String,
        selectedCards: ArrayList<CharmItem>,
        selectedBoards: ArrayList<String>
    ): o<AppConfigResponse?> {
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
                // Matching is exact and case-sensitive; any contentType other than "charm" or
                // "video", null included, is sent as a card.
                if (selectedCards[j].contentType =="charm") {
                    val innerCharm = JSONObject()
                    // charm_id and card_id go out as strings through the template, while boards go
                    // out as JSON numbers.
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
            // The three arrays are always attached, even when empty, so the server gets "charm",
            // "video" and "card" keys for an empty selection.
            bodyObj.putOpt("charm", charm)
            bodyObj.putOpt("video", video)
            bodyObj.putOpt("card", card)
            for (board in selectedBoards) {
                // A board id that is not a whole number throws NumberFormatException here, which
                // the JSONException catch does not handle, so it escapes searchCharms.
                boards.put(board.toInt())
            }
            bodyObj.putOpt("boards", boards)

        } catch (e: JSONException) {
            // the body is sent with whatever was filled in before the failure
        }
        return Rx2AndroidNetworking.put("https://api.mobileapp.example/v3.6/board").u(session.protectedHeader)
            .x(bodyObj).A(640000, TimeUnit.MILLISECONDS).B(httpClient)
            .C().O(AppConfigResponse::class.java)

    }

    override fun fetchPreferences(
        boardId: String,
        page: String,
        userId: String
    ): o<CharmFeedResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/board/$boardId/video")
            .p(session.protectedHeader)
            .s("boardId", boardId)
            .s("page", page)
            .s("total", "10")
            .t(640000, TimeUnit.MILLISECONDS).u(httpClient).v()
            .O(CharmFeedResponse::class.java)
    }

    override fun fetchCharmPage(
        userId: String,
        requestType: String,
        commentId: Int
    ): o<AppConfigResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // commentId appears both in the path and, as a string, in the request fields.
        return Rx2AndroidNetworking.post("https://api.mobileapp.example/v3.6/comments/" + "$commentId" + "/likeComment")
            .A(640000, TimeUnit.MILLISECONDS).u(session.protectedHeader)
            .t("userId", userId)
            .t("requestType", requestType)
            .t("commentId", "" + commentId).B(httpClient)
            .C().O(AppConfigResponse::class.java)
    }

    override fun fetchProfileDetails(
        userId: String,
        charmId: String,
        cardId: String
    ): o<ProductListResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/card/" + "$cardId" + "/similar")
            .t(640000, TimeUnit.MILLISECONDS)
            .p(session.protectedHeader)
            .s("userId", userId)
            .s("cardId", cardId).u(httpClient).v()
            .O(ProductListResponse::class.java)
    }

    /**
     * No 640000 ms duration is passed here, nor in fetchWallet or fetchCharmCount.
     */
    override fun fetchMediaItem(userId: String): o<TrendingCharmResponse> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/trendingCharm")
            .p(session.protectedHeader).u(httpClient).v()
            .O(TrendingCharmResponse::class.java)
    }

    override fun fetchUserHistory(
        userId: String?,
        mobile: String?,
        provider: String?,
        email: String?
    ): o<UserDetail> {
        // Unlike the other calls, this neither marks the header logged in nor replaces an id
        // already on it, so an earlier user's id wins over userId.
        if (session.protectedHeader.getUserId().isNullOrEmpty()) session.protectedHeader.setUserId(userId)
        // A null userId is rendered into the path as the text "null"; null mobile and email are
        // sent as empty strings, but provider is passed on as given.
        return Rx2AndroidNetworking.post("https://api.mobileapp.example/v3.6/user/" + "$userId" + "/login")
            .u(session.protectedHeader).t("userId", userId)
            .t(
                "mobile",
                mobile ?: ""
            )
            .t("provider", provider)
            .t(
                "email",
                email ?: ""
            )
            .A(640000, TimeUnit.MILLISECONDS).B(httpClient)
            .C().O(UserDetail::class.java)
    }

    override fun fetchCharmCount(userId: String): o<TrendingBlogsResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        return Rx2AndroidNetworking.get("https://api.mobileapp.example/v3.6/trendingArticle")
            .p(session.protectedHeader).u(httpClient).v()
            .O(TrendingBlogsResponse::class.java)

    }

    override fun fetchCharmPoster(
        userId: String,
        answerId: String,
        questionId: String
    ): o<AppConfigResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // Same path as deleteComment; only the HTTP method differs, so both must change together.
        return Rx2AndroidNetworking.post("https://api.mobileapp.example/v3.6/question/" + "$questionId" + "/answer/" + "$answerId" + "/upvote")
            .u(session.protectedHeader).A(640000, TimeUnit.MILLISECONDS).B(httpClient)
            .C().O(AppConfigResponse::class.java)
    }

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
    ): o<CommentDetailResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // Empty or null image, category and title fields are replaced by "none", while comment is
        // sent as given even when empty.
        return Rx2AndroidNetworking.post("https://api.mobileapp.example/v3.6/comment")
            .A(640000, TimeUnit.MILLISECONDS).u(session.protectedHeader)
            .t("charmId", "$charmId").t(
                "userId",
                userId
            ).t(
                "comment",
                comment
            ).t("imageId", cardId.ifEmpty { "none" }).t(
                "imageUrl",
                selectedImageUrl.ifEmpty { "none" }).t(
                "category", category.ifEmpty { "none" }
            ).t(
                "sub_category",
                if (subCategory.isNullOrEmpty()) "none" else subCategory
            ).t(
                "subsub_category", if (subsubCategory.isNullOrEmpty()) "none" else subsubCategory
            ).t(
                "title",
                if (title.isNullOrEmpty()) "none" else title
            )
            .B(httpClient).C().O(CommentDetailResponse::class.java)

    }

    override fun deleteComment(
        userId: String,
        answerId: String,
        questionId: String
    ): o<AppConfigResponse?> {
        if (userId.isNotEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // Mirrors fetchCharmPoster's path with DELETE instead of POST.
        return Rx2AndroidNetworking.delete("https://api.mobileapp.example/v3.6/question/" + "$questionId" + "/answer/" + "$answerId" + "/upvote")
            .u(session.protectedHeader).A(640000, TimeUnit.MILLISECONDS).B(httpClient)
            .C()
            .O(AppConfigResponse::class.java)
    }
}
