package com.torreren.android.network.api

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.gsonparserfactory.GsonParserFactory
import com.torreren.android.model.auth.RequestHeaders
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.auth.signup.SignUpRequest
import com.torreren.android.model.auth.token.RefreshTokenRequest
import com.torreren.android.model.auth.TokenResponse
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.ListResponse
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.model.feed.HomeFeedResponse
import com.torreren.android.push.keys.PushKeys
import com.torreren.android.model.question.ObjectResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.BelvaLorResponse
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.rx2androidnetworking.Rx2AndroidNetworking
import io.reactivex.Single
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.TimeUnit

// API client: requests to the backend, the Google identity and token services,
// the Firebase database and FCM.
class CharmApiImpl(
        private val session: ApiHeaderProvider,  private val httpClient: OkHttpClient
) : ApiService {


    override fun submitVote(userId: String,itemId : String,type: String): Single<AppConfigResponse> {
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



    override fun fetchFollowing(userId: String, questionId: String): Single<AppConfigResponse> {

        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }

        return Rx2AndroidNetworking
                .delete("https://mapi.app.example/v3.6/question/" + questionId + "/upvote")
                .addHeaders(session.protectedHeader)
                .A(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build().getObjectSingle(AppConfigResponse::class.java)
    }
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


    override fun uploadVideo(signInUserRequest: SignUpRequest): Single<SignInResponse> {
        return Rx2AndroidNetworking
                .post("https://www.googleapis.com/identitytoolkit/v3/relyingparty/verifyPassword")
                .v("apiKey", "YOUR_API_KEY")
                .addQueryParameter("key", ApiKeyProvider.getApiKey())
                .addBodyParameter(signInUserRequest)
                .build()
                .getObjectSingle(SignInResponse::class.java)
    }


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
                .A(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }


    override fun saveTaggedItem(position: Int, userId: String, charm: Charm, userToken : String): Single<Charm> {
        return Rx2AndroidNetworking.put("https://YOUR_DATABASE.firebaseio.com/mycharm-android/" + userId + "/" + position + ".json")
                .v("apiKey", "YOUR_API_KEY")
                .addQueryParameter("auth", userToken)
                .addBodyParameter(charm)
                .build()
                .getObjectSingle(Charm::class.java)
    }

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



    override fun fetchPlaylistItems(userId: String, questionId: String): Single<AppConfigResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .post("https://mapi.app.example/v3.6/question/" + questionId + "/upvote")
                .addHeaders(session.protectedHeader)
                .A(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(AppConfigResponse::class.java)
    }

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
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(TrendingBoardsResponse::class.java)
    }





    override fun uploadChunk(refreshTokenRequest: RefreshTokenRequest): Single<TokenResponse> {
        return Rx2AndroidNetworking
                .post("https://securetoken.googleapis.com/v1/token")
                .v("apiKey", "YOUR_API_KEY")
                .addQueryParameter("key",ApiKeyProvider.getApiKey())
                .addBodyParameter(refreshTokenRequest)
                .build()
                .getObjectSingle(TokenResponse::class.java)
    }

    override fun fetchTheme(userId: String, lang: String, page : String,total: Int): Single<HomeFeedResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .get("https://mapi.app.example/v3.6/homefeed")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("lang", "en")
                .addQueryParameter("isLoginUser", "true")
                .addQueryParameter("platform", "android")
                .addQueryParameter("page",page)
                .addQueryParameter("total",total.toString())
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(HomeFeedResponse::class.java)
    }

    override fun fetchAvatar( userId: String,id: String): Single<ListResponse> {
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
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build()
                .getObjectSingle(ListResponse::class.java)
    }

    override fun fetchJsonResponse(topic: String, message: String, title: String, photoUrl: String, messageSenderId: String, messageReceiverId: String, serverKey: String
    ): Single<JsonObject> {
        val headers = RequestHeaders()
        headers.authorization = "Bearer $serverKey"
        headers.contentType = "application/json"


        val gsonBuilder = GsonBuilder()
        gsonBuilder.d()
        val gson = gsonBuilder.create()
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

            jsonObjectData.put(PushKeys.TOPIC, topic)


            jsonObjectNotification.put(PushKeys.PLAYER_ID,messageSenderId)
            jsonObjectNotification.put(PushKeys.SOUND, "Account")
            jsonObjectNotification.put(PushKeys.TITLE, title)
            jsonObjectNotification.put(PushKeys.CONTENT, message)
            jsonObjectNotification.put(PushKeys.IMAGE_URL, photoUrl)
            jsonObjectNotification.put(PushKeys.USER_ID, messageSenderId)
            jsonObjectNotification.put(PushKeys.TAGGED_USER, messageReceiverId)
            jsonObjectNotification.put(PushKeys.TYPE_CHAT, "true")
            jsonObjectNotification.put(PushKeys.MESSAGE, message)
            jsonObjectNotification.put(PushKeys.MESSAGE_TAG, "true")
            val url = "https://www.app.example/chat/" + messageSenderId + "/" + title
            jsonObjectNotification.put(PushKeys.ACTION_BUTTONS, url)


            jsonObjectData.put(PushKeys.NOTIFCATION, jsonObjectNotification)

            jsonObjectAlert.put(PushKeys.TITLE, title)
            jsonObjectAlert.put(PushKeys.BODY, message)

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

            jsonbody.put(PushKeys.MESSAGE, jsonObjectData)

        }catch (e: JSONException) {

        }




        return Rx2AndroidNetworking
                .post("https://fcm.googleapis.com/v1/projects/YOUR_PROJECT_ID/messages:send")
                 .addHeaders(headers)
                .addJSONObjectBody(jsonbody)
                .build()
                .getObjectSingle(JsonObject::class.java)
    }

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

    override fun fetchThemes(userId: String, selectedCategory: String, page: String, total: Int): Single<ObjectResponse> {
        if (!userId.isEmpty())
        {
            session.protectedHeader.setXUserId(userId)
            session.protectedHeader.setXAuthenticated(true)
        }
        return Rx2AndroidNetworking
                .get("https://mapi.app.example/v3.6/question")
                .addHeaders(session.protectedHeader)
                .addQueryParameter("page", page)
                .addQueryParameter("total",total.toString())
                .t(640000, TimeUnit.MILLISECONDS)
                .setOkHttpClient(httpClient)
                .build().getObjectSingle(ObjectResponse::class.java)
    }
}
