package com.torreren.android.network.api

import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.auth.UploadResponse
import com.torreren.android.model.auth.signup.SignUpRequest
import com.torreren.android.card.model.ActorQuoteListResponse
import com.torreren.android.network.model.remote.card.listing.ApiResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmFeedResponse
import com.torreren.android.network.model.remote.user.UserDetailResponse
import g.c.o
import k.x
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Every method that takes a userId writes it into session.protectedHeader, which all later
 * requests from this instance also send, so calls for different users overwrite each other's
 * header state.
 */
class CharmApiImpl constructor(
    private val session: ApiHeaders,
    private val httpClient: x
) : ApiService {

    override fun fetchDownloadInfo(userId: String, charmId: String, sketchId: String): o<ApiResponse> {
        // An empty userId skips this block, so the header keeps whatever id and logged-in flag an
        // earlier call set; nothing here ever sets the flag back to false.
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        // page is fixed at "1", so only the first page of related items is requested. 640000 ms is
        // 640 s, about 10 min 40 s, the timeout value used throughout this class.
        return e.f.b.b("https://mapi.service.example/v3.6/charm/" + charmId + "/related").p(session.protectedHeader)
                .s("userId", userId)
                .s("sketchId", sketchId)
                .s("charmId", charmId)
                .s("page", "1")
                .t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient).v().O(ApiResponse::class.java)
    }

    override fun fetchBundle(userId: String, profileId: String, page: String, type: String,
                             postId: String): o<ActorQuoteListResponse> {

        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        // Page size is fixed at 20, and postId is sent under the key "photoId".
        return e.f.b.b("https://mapi.service.example/v3.6/profile/" + profileId + "/posts")
                .p(session.protectedHeader)
                .s("page", page)
                .s("total", "20")
                .s("type", type)
                .s("photoId", postId)
                .s("contentType", "all")
                .t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient).v().O(ActorQuoteListResponse::class.java)
    }

    override fun fetchCharmById(userId: String): o<AppConfigResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        // With an empty userId the path ends in "/user/". No timeout value is passed here.
        return e.f.b.a("https://mapi.service.example/v3.6/user/" + userId).u(session.protectedHeader)
                .t("userId", userId)
                .B(httpClient).C().O(AppConfigResponse::class.java)
    }

    override fun fetchPreview(userId: String, followingId: String, type: String): o<AppConfigResponse> {

        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        // An empty userId gives the path "/user//follow".
        return e.f.b.c("https://mapi.service.example/v3.6/user/" + userId + "/follow").u(session.protectedHeader)
                .t("userId", userId)
                .t("friendId", followingId)
                .t("followType", type)
                .A(640000, TimeUnit.MILLISECONDS)
                .B(httpClient).C().O(AppConfigResponse::class.java)
    }

    override fun uploadImage(signInUserRequest: SignUpRequest): o<SignInResponse> {

        // This targets the Identity Toolkit signupNewUser endpoint with the key from
        // ApiKeyProvider and a JSON content type, and the response is read as SignInResponse.
        // Neither httpClient nor a timeout value is passed here.
        return e.f.b.c("https://www.googleapis.com/identitytoolkit/v3/relyingparty/signupNewUser").s(signInUserRequest)
                .u(session.protectedHeader)
                .y("key", ApiKeyProvider.GoogleApiKeys.apiKey())
                .z("application/json; charset=utf-8")
                .C().O(SignInResponse::class.java)
    }

    override fun fetchCharmFeed(userId: String, selectedTopic: String, question: String): o<AppConfigResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        // userId only updates the header; it is not sent as a parameter of this request.
        return e.f.b.c("https://mapi.service.example/v3.6/question").u(session.protectedHeader)
                .t("question", question)
                .t("category", selectedTopic)
                .A(640000, TimeUnit.MILLISECONDS)
                .B(httpClient).C().O(AppConfigResponse::class.java)
    }

    override fun fetchCredits(fileName: String, type: String): o<UploadResponse> {

        // No userId is taken, so the header carries whatever user state earlier calls left.
        return e.f.b.b("https://api.service.example/v3/generatepresignedurl").p(session.protectedHeader)
                .s("filename", fileName)
                .s("ftype", type)
                .t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient).v().O(UploadResponse::class.java)
    }

    override fun fetchUserCharms(photoId: String, cardId: String,
                                 userId: String, page: String): o<UserDetailResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        // Page size is fixed at 20.
        return e.f.b.b("https://mapi.service.example/v3.6/photo/" + photoId + "/likeUser")
                .p(session.protectedHeader)
                .s("cardId", cardId)
                .s("total", "20")
                .s("page", page)
                .s("connectionType", "user")
                .s("contentType", "all")
                .t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient).v().O(UserDetailResponse::class.java)

    }

    override fun sendEvent(userId: String, title: String, description: String, deviceInfo: JSONObject, contentType: String?, contentId: String?): o<StatusResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // deviceInfo is flattened with JSONObject.toString(), so it goes out as one string field
        // holding the JSON text, not as separate fields.
        return e.f.b.c("https://mapi.service.example/v3.6/user/" + userId + "/feedback")
                .A(640000, TimeUnit.MILLISECONDS)
                .u(session.protectedHeader)
                .t("userId", userId)
                .t("reason", title)
                .t("description", description)
                .t("contentType", contentType)
                .t("contentId", contentId)
                .t("deviceInfo", deviceInfo.toString())
                .B(httpClient).C().O(StatusResponse::class.java)
    }

    override fun createPost(userId: String, type: String, boardId: String, fromPosition: String,
                            toPosition: String, currId: String, prevId: String, nextId: String): o<AppConfigResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }


        // toPosition is sent under the key "place", and currId, prevId and nextId under currEleId,
        // prevEleId and nextEleId.
        return e.f.b.c("https://mapi.service.example/v3.6/board/" + boardId + "/rearrangeBoard")
                .u(session.protectedHeader)
                .A(640000, TimeUnit.MILLISECONDS)
                .t("container", type)
                .t("fromPosition", fromPosition)
                .t("place", toPosition)
                .t("currEleId", currId)
                .t("prevEleId", prevId)
                .t("nextEleId", nextId)
                .B(httpClient).C().O(AppConfigResponse::class.java)
    }

    override fun fetchCategories(userId: String, page: String): o<CharmFeedResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        // Page size is fixed at 10, with contentType "video" and listType "charm".
        return e.f.b.b("https://mapi.service.example/v3.6/user/" + userId + "/collection")
                .p(session.protectedHeader)
                .s("userId", userId)
                .s("page", page)
                .s("total", "10")
                .s("contentType", "video")
                .s("listType", "charm")
                .t(640000, TimeUnit.MILLISECONDS)
                .u(httpClient).v().O(CharmFeedResponse::class.java)
    }

    override fun updatePost(userId: String, imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String,
                            option: String, type: String): o<AppConfigResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        // comment is sent under the key "reason".
        return e.f.b.c("https://mapi.service.example/v3.6/user/" + userId + "/photoSubmission").u(session.protectedHeader)
                .t("userId", userId)
                .t("charmId", charmId)
                .t("cardId", cardId)
                .t("videoId", videoId)
                .t("imageUrl", imageUrl)
                .t("reason", comment)
                .t("option", option)
                .t("type", type)
                .A(640000, TimeUnit.MILLISECONDS)
                .B(httpClient).C().O(AppConfigResponse::class.java)
    }

    override fun fetchFeed(userId: String, firstName: String, lastName: String, email: String, phone: String, gender: String,
                           verified: Int): o<StatusResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }

        // phone goes out under the key "mobile", and verified is sent as its decimal string, so 1
        // becomes "1".
        return e.f.b.d("https://mapi.service.example/v3.6/user/" + userId)
                .u(session.protectedHeader)
                .t("userId", userId)
                .t("settingType", "profile")
                .t("firstName", firstName)
                .t("lastName", lastName)
                .t("email", email)
                .t("mobile", phone)
                .t("gender", gender)
                .t("verified", verified.toString())
                .A(640000, TimeUnit.MILLISECONDS)
                .B(httpClient).C().O(StatusResponse::class.java)
    }

    override fun fetchCategory(userId: String): o<CharmFeedResponse> {
        if (!userId.isEmpty()) {
            session.protectedHeader.setUserId(userId)
            session.protectedHeader.setLoggedIn(true)
        }
        // userId is used only for the header, not in the URL or parameters, and no timeout value
        // is given.
        return e.f.b.b("https://mapi.service.example/v3.6/trendingVideo")
                .p(session.protectedHeader)
                .u(httpClient).v().O(CharmFeedResponse::class.java)
    }

}
