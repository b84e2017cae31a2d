package com.torreren.android.network.api

import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmItem
import com.torreren.android.network.comments.CommentListResponse
import com.torreren.android.network.data.model.featured.FeaturedBoardsResponse
import com.torreren.android.network.data.model.featured.card.BoardCardsResponse
import com.torreren.android.network.data.model.frame.FrameImage
import com.torreren.android.network.data.model.frame.FrameSubmitResponse
import com.torreren.android.network.data.model.profile.post.ApiResponse
import com.torreren.android.network.data.model.submission.SubmittedCardsResponse
import com.torreren.android.network.data.model.user.UserSearchResponse
import com.torreren.android.utils.AppConfig

import g.c.o

import java.util.ArrayList
import java.util.concurrent.TimeUnit
import k.x

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each call with a non-empty userId writes that id and a signed-in flag into the shared
 * session.protectedHeader, and nothing in this class resets them. A call with an empty userId
 * therefore sends whatever the last non-empty call set.
 */
class CharmApiImpl(private val session: ApiHeaders, private val httpClient: x) : ApiService {

    override fun fetchChallenge(userId: String, profileId: String, page: String, type: String, postId: String): o<ApiResponse> {
        // a non-empty user id marks the shared headers as belonging to a signed-in user
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.b("https://mapi.example/v3.6/profile/" + profileId + "/posts")
        request.p(this.session.protectedHeader)
        request.s("page", page)
        request.s("contentType", "all")
        // The page size is fixed at 20 here, while the user card and collection lists below use
        // 10.
        request.s("total", "20")
        // 640000 ms is 640 seconds, which is 10 minutes 40 seconds. The same value is used by
        // every call here that sets a timeout.
        request.t(640000, TimeUnit.MILLISECONDS)
        request.u(this.httpClient)
        return request.v().O(ApiResponse::class.java)
    }

    override fun fetchHashtags(file: String, userId: String, type: String): o<AppConfigResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.d("https://mapi.example/v3.6/user/" + userId)
        request.u(this.session.protectedHeader)
        // userId appears both in the path and as a field, and settingType is fixed to
        // "profilePic".
        request.t("userId", userId)
        request.t("profilePic", file)
        request.t("settingType", "profilePic")
        request.B(this.httpClient)
        return request.C().O(AppConfigResponse::class.java)
    }

    override fun fetchPolls(boardId: String, page: String, userId: String): o<BoardCardsResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.b("https://mapi.example/v3.6/board/" + boardId + "/card")
        request.p(this.session.protectedHeader)
        request.s("boardId", boardId)
        request.s("page", page)
        request.s("userId", userId)
        request.t(640000, TimeUnit.MILLISECONDS)
        request.u(this.httpClient)
        return request.v().O(BoardCardsResponse::class.java)
    }

    override fun createCharm(userId: String, boardId: String, anotherUserId: String, status: String): o<AppConfigResponse> {
        val obj = JSONObject()
        try {
            // The board id is sent both in the body and in the path.
            obj.put("collaborator", anotherUserId)
            obj.put("boardId", boardId)
            obj.put("requestType", status)
        } catch (ignore: JSONException) {
        }

        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.d("https://mapi.example/v3.6/board/" + boardId + "/collab")
        request.u(this.session.protectedHeader)
        request.x(obj)
        request.A(640000, TimeUnit.MILLISECONDS)
        request.B(this.httpClient)
        return request.C().O(AppConfigResponse::class.java)
    }

    override fun fetchCharmDetail(userId: String, charmId: String): o<CommentListResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.b("https://mapi.example/v3.6/comments/" + charmId)
        request.t(640000, TimeUnit.MILLISECONDS)
        request.p(this.session.protectedHeader)
        request.s("charmId", charmId)
        request.s("userId", userId)
        request.u(this.httpClient)
        return request.v().O(CommentListResponse::class.java)
    }

    override fun updateCharm(userId: String, board_name: String, board_desc: String, board_category: String, list: ArrayList<CharmItem>): o<AppConfigResponse> {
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
            // Each item lands in exactly one array, and items keep their list order within it. A
            // content type other than "charm" or "video", including null, falls through to the
            // card branch. An empty list produces three empty arrays.
            while (i < size) {
                if (list[i].getContentType() == "charm") {
                    val charmObj = JSONObject()
                    charmObj.put("charm_id", list[i].getCharmId().toString())
                    charmObj.put("video_id", list[i].getVideoId())
                    charmObj.put("content_id", list[i].getContentId())

                    charmsArray.put(charmObj)
                } else if (list[i].getContentType() == "video") {
                    val videoObj = JSONObject()
                    videoObj.put("video_id", list[i].getVideo())
                    videoObj.put("content_id", list[i].getContentId())
                    videoArray.put(videoObj)
                } else {
                    val savedObj: JSONObject = JSONObject()
                    savedObj.put("card_id", list[i].getCardId().toString())
                    savedObj.put("category", list[i].getCategory())
                    savedObj.put("charm_id", list[i].getCharmId().toString())
                    savedObj.put("video_id", list[i].getVideoId())
                    savedObj.put("content_id", list[i].getContentId())
                    cardArray.put(savedObj)
                }
                i++
            }

            // putOpt is given non-null arrays, so all three keys are always present, as [] when a
            // type had no items.
            obj.putOpt("charm", charmsArray)
            obj.putOpt("video", videoArray)
            obj.putOpt("card", cardArray)

        } catch (ignore: JSONException) {
        }

        // This request and the board write above do not touch the header's user id or signed-in
        // flag, so they carry whatever an earlier call left there.
        val request = e.f.b.c("https://mapi.example/v3.6/board")
        request.u(this.session.protectedHeader)
        request.x(obj)
        request.A(640000, TimeUnit.MILLISECONDS)
        request.B(this.httpClient)
        return request.C().O(AppConfigResponse::class.java)
    }

    override fun fetchComments(userId: String, category: String, page: String, total: Int): o<FeaturedBoardsResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.b("https://mapi.example/v3.6/featuredBoard")
        request.p(this.session.protectedHeader)
        request.s("category", category)
        request.s("page", page)
        // total is the caller's Int written as a decimal string, for example 15 becomes "15".
        request.s("total", total.toString())
        request.s("userId", userId)
        request.t(640000, TimeUnit.MILLISECONDS)
        request.u(this.httpClient)
        return request.v().O(FeaturedBoardsResponse::class.java)
    }

    override fun fetchRecommendations(userId: String, page: String, type: String): o<SubmittedCardsResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.b("https://mapi.example/v3.6/user/" + userId + "/userSubmittedCard")
        request.p(this.session.protectedHeader)
        request.s("total", "10")
        request.s("page", page)
        request.s("userId", userId)
        request.s("contentType", type)
        // The same type value is sent under both contentType and listType.
        request.s("listType", type)
        request.t(640000, TimeUnit.MILLISECONDS)
        request.u(this.httpClient)
        return request.v().O(SubmittedCardsResponse::class.java)
    }

    override fun fetchUserStats(userId: String, page: String, type: String): o<ListResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.b("https://mapi.example/v3.6/user/" + userId + "/collection")
        request.p(this.session.protectedHeader)
        request.s("total", "10")
        request.s("page", page)
        request.s("userId", userId)
        request.s("contentType", type)
        request.s("listType", type)
        request.t(640000, TimeUnit.MILLISECONDS)
        request.u(this.httpClient)
        return request.v().O(ListResponse::class.java)
    }

    override fun updateUserLocation(latitude: Double, longitude: Double, userId: String, anonymous: Boolean): o<AppConfigResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val obj = JSONObject()
        obj.put("anonymousUser", anonymous)
        // The coordinates go out as strings, not JSON numbers. For example, 12.5 is sent as
        // "12.5". anonymousUser stays a JSON boolean.
        obj.put("latitude", latitude.toString())
        obj.put("longitude", longitude.toString())
        // An empty userId leaves the header untouched and gives the path ".../user//location".
        val request = e.f.b.c("https://mapi.example/v3.6/user/" + userId + "/location")
        request.u(this.session.protectedHeader)
        request.x(obj)
        return request.C().O(AppConfigResponse::class.java)
    }

    override fun searchUsers(userId: String, searchParams: String?, page: String): o<UserSearchResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.b("https://mapi.example/v3.6/search/user")
        request.p(this.session.protectedHeader)
        // searchParams may be null and is passed along unchanged.
        request.s("searchParams", searchParams)
        request.s("page", page)
        request.s("total", "20")
        request.u(this.httpClient)
        return request.v().O(UserSearchResponse::class.java)
    }

    override fun reportPhoto(userId: String, imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String, option: String, photoId: String, type: String): o<AppConfigResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.d("https://mapi.example/v3.6/photo/" + photoId)
        request.u(this.session.protectedHeader)
        request.t("userId", userId)
        request.t("charmId", charmId)
        request.t("cardId", cardId)
        request.t("videoId", videoId)
        request.t("imageUrl", imageUrl)
        request.t("reason", comment)
        request.t("option", option)
        request.t("type", type)
        request.A(640000, TimeUnit.MILLISECONDS)
        request.B(this.httpClient)
        return request.C().O(AppConfigResponse::class.java)
    }

    override fun rateCharm(userId: String, charmId: String, rating: Float): o<AppConfigResponse> {
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        val request = e.f.b.c("https://mapi.example/v3.6/charm/" + charmId + "/rating")
        request.u(this.session.protectedHeader)
        request.t("userId", userId)
        request.t("contentId", charmId)
        // The Float is sent as text, so 4.5f becomes "4.5". It is not checked against the fixed
        // ratingMax of 5.
        request.t("rating", rating.toString())
        // contentId repeats the charmId from the path, with contentType fixed to "charm".
        request.t("contentType", "charm")
        request.t("ratingMax", "5")
        request.A(640000, TimeUnit.MILLISECONDS)
        request.B(this.httpClient)
        return request.C().O(AppConfigResponse::class.java)
    }

    override fun submitFrames(userId: String, videoId: String, listImages: ArrayList<FrameImage>, width: Int, height: Int): o<FrameSubmitResponse> {
        val obj = JSONObject()
        try {
            obj.put("userId", userId)
            obj.put("vid", videoId)
            obj.put("width", width)
            obj.put("height", height)
            val framesArray = JSONArray()
            // only the selected frames are sent
            for (frame in listImages) {
                if (frame.isSelected()) {
                    val frameObj = JSONObject()
                    frameObj.put("obj_id", frame.getObjectId())
                    frameObj.put("X_cor", frame.getX())
                    frameObj.put("Y_cor", frame.getY())
                    framesArray.put(frameObj)
                }
            }
            obj.putOpt("frames", framesArray)
        } catch (ignore: JSONException) {
        }

        // The header is updated only after the body is built, so a failure while building the body
        // still leaves the header set.
        if (userId.length > 0) {
            this.session.protectedHeader.setUserId(userId)
            this.session.protectedHeader.setLoggedIn(true)
        }
        // This call goes to the frame service base from AppConfig instead of the mapi host. The
        // path is appended directly, so the base must end with "/".
        val request = e.f.b.c(AppConfig.frameServiceBaseUrl + "usvapi/submit_frames/")
        request.u(this.session.protectedHeader)
        request.x(obj)
        request.A(640000, TimeUnit.MILLISECONDS)
        request.B(this.httpClient)
        return request.C().O(FrameSubmitResponse::class.java)
    }

}
