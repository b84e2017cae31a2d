/*
 * Runs Rx2AndroidNetworking's request builder against an in-process HttpServer on a free loopback
 * port, whose address is set in the api.server system property before each test and cleared after
 * it. The server's single handler records each request as one line in seen: method, URI, the
 * X-Original-Host, userId and isLoginUser headers, and the body. It answers 404 for a path ending
 * in "missing" and 200 otherwise. The tests assert the parsed answers, the recorded lines, and the
 * ANError fields a failed call delivers.
 */
package com.torreren.android.network

import com.google.gson.annotations.SerializedName
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit

/** The networking replacement (stubs/com/rx2androidnetworking) against a local server, built the way the API clients build requests. */
class NetworkingTest {
    /**
     * addHeaders turns these fields into request headers under their SerializedName names, which
     * the handler reads back as userId and isLoginUser.
     */
    class Header(@SerializedName("userId") val userId: String, @SerializedName("isLoginUser") val isLoginUser: Boolean)
    class Answer(@SerializedName("message") val message: String?)

    private val seen = ArrayList<String>()
    private lateinit var server: HttpServer

    @Before fun start() {
        // Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val h = ex.requestHeaders
            seen += "${ex.requestMethod} ${ex.requestURI} ${h.getFirst("X-Original-Host")} ${h.getFirst("userId")} ${h.getFirst("isLoginUser")} " +
                ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val (code, body) = if (ex.requestURI.path.endsWith("missing")) 404 to """{"message":"gone"}""" else 200 to """{"message":"ok"}"""
            ex.sendResponseHeaders(code, body.length.toLong()); ex.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        // The property is set after start so that the bound port is known.
        System.setProperty("api.server", "http://127.0.0.1:${server.address.port}")
    }

    @After fun stop() { System.clearProperty("api.server"); server.stop(0) }

    @Test fun requestReachesServerAndAnswerIsParsed() {
        val client = OkHttpClient()
        val post = com.rx2androidnetworking.Rx2AndroidNetworking.post("https://mapi.example/v3.6/board/7/follow").addHeaders(Header("u1", true)).addBodyParameter("boardId", "7")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(client).build().getObjectSingle(Answer::class.java).blockingGet()
        val get = com.rx2androidnetworking.Rx2AndroidNetworking.get("https://mapi.example/v3.6/search/user").addHeaders(Header("u1", true)).addQueryParameter("page", "2")
            .setMaxAgeCacheControl(640000, TimeUnit.MILLISECONDS).setOkHttpClient(client).build().getObjectSingle(Answer::class.java).blockingGet()
        assertEquals("ok", post.message); assertEquals("ok", get.message)
        // The GET line ends in a space because the GET has an empty body. The query shows up in
        // the URI, and the requested host is expected in X-Original-Host.
        assertEquals(listOf("POST /v3.6/board/7/follow mapi.example u1 true boardId=7",
            "GET /v3.6/search/user?page=2 mapi.example u1 true "), seen)
    }

    @Test fun errorAnswerReachesCallerAsANError() {
        val error = com.rx2androidnetworking.Rx2AndroidNetworking.get("https://mapi.example/v3.6/missing").build().getObjectSingle(Answer::class.java).test()
            .awaitDone(10, TimeUnit.SECONDS).errors().single() as com.androidnetworking.error.ANError
        // A 404 answer must reach the subscriber as an error carrying the status code, the detail
        // string and the raw response body.
        assertEquals(listOf(404, "responseFromServerError", """{"message":"gone"}"""), listOf(error.errorCode, error.errorDetail, error.errorBody))
    }
}
