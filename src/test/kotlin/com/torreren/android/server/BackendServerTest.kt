package com.torreren.android.server

import com.google.gson.Gson
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.auth.signup.SignUpRequest
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.api.ApiHeaders
import com.torreren.android.network.api.ApiResponse
import com.torreren.android.network.comments.CommentDetailResponse
import com.torreren.android.network.comments.CommentListResponse
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import stubs.server.BackendServer
import java.util.concurrent.TimeUnit

/** The backend stand-in keeps what the app writes; each request is built the way CharmApiImpl builds it. */
class BackendServerTest {
    private val server = BackendServer()
    private val client = OkHttpClient()
    private val header = ApiHeaders.ProtectedHeader("k", "u1", "t", "3.6", true, "app", "a", "android", "1", "g", true)

    @Before fun start() { System.setProperty("api.server", "http://127.0.0.1:${server.start(0)}") }

    @After fun stop() { System.clearProperty("api.server"); server.stop() }

    @Test fun createdBoardIsListed() {
        val charm = JSONObject().put("charm_id", "2").put("video_id", "v1").put("content_id", "2")
        val body = JSONObject().put("userId", "u1").put("boardName", "Beach days").put("boardCategory", "women").put("boardType", "Custom")
            .put("boardOpenOption", "Charm").put("boardDescription", "Sand").putOpt("charm", JSONArray().put(charm))
            .putOpt("video", JSONArray()).putOpt("card", JSONArray())
        val made = e.f.b.c("https://mapi.example/v3.6/board").u(header).x(body).A(640000, TimeUnit.MILLISECONDS).B(client).C()
            .O(AppConfigResponse::class.java).blockingGet()
        val boards = e.f.b.b("https://mapi.app.example/v3.6/user/u1/board").p(header).s("total", "10").s("page", "1")
            .s("profileId", "u1").s("boardType", "all").u(client).v().O(TrendingBoardsResponse::class.java).blockingGet()
        val board = boards.data!!.single { it.boardId.toString() == (made.data!![0] as Map<*, *>)["boardId"] }
        assertEquals(listOf(200, "women", listOf(2)), listOf(made.statusCode, board.boardCategory, board.charmIds))
    }

    @Test fun postedCommentShowsInThread() {
        e.f.b.c("https://api.mobileapp.example/v3.6/comment").u(header).t("charmId", "4").t("userId", "u1").t("comment", "Nice pair")
            .t("imageId", "none").t("imageUrl", "none").t("category", "none").t("sub_category", "none").t("subsub_category", "none")
            .t("title", "none").B(client).C().O(CommentDetailResponse::class.java).blockingGet()
        val thread = e.f.b.b("https://mapi.example/v3.6/comments/4").p(header).s("charmId", "4").s("userId", "u1").u(client).v()
            .O(CommentListResponse::class.java).blockingGet()
        assertEquals(listOf("Nice pair"), thread.data.map { it.comment })
    }

    @Test fun wrongPasswordGetsErrorShape() {
        val request = SignUpRequest().apply { setReturnSecureToken(true); setEmail("asha@example.com"); setPassword("wrong") }
        val error = e.f.b.c("https://www.googleapis.com/identitytoolkit/v3/relyingparty/verifyPassword").v("apiKey", "k")
            .y("key", "k").addBodyParameter(request).C().O(SignInResponse::class.java).test()
            .awaitDone(10, TimeUnit.SECONDS).errors().single() as e.a.d.a
        assertEquals(listOf(400, "INVALID_PASSWORD"), listOf(error.b(), Gson().fromJson(error.a(), ApiResponse::class.java).message))
    }
}
