package com.torreren.android.ui

import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

/**
 * Sends the Facebook SDK's Graph calls (https://graph.facebook.com/..., which the SDK builds itself) to the backend
 * stand-in named by api.server, with header X-Original-Host, as the app's own networking is redirected; every other
 * https URL keeps the JDK's handler. The JVM takes one handler factory (surefire forks one JVM per test class).
 */
fun routeFacebookGraphToBackend() {
    val jdkHttps = URL("https://example.com/")
    try {
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection {
                    val server = System.getProperty("api.server")
                    if (u.host != "graph.facebook.com" || server == null) return URL(jdkHttps, u.toExternalForm()).openConnection()
                    val real = URL(server + u.file).openConnection() as HttpURLConnection
                    real.setRequestProperty("X-Original-Host", u.host)
                    return GraphConnection(u, real)
                }
            }
        }
    } catch (alreadySet: Error) {
        // set by an earlier test of this class: it reads api.server per call
    }
}

/**
 * The SDK sets chunked streaming mode on every request (GraphRequest.createConnection); Android's connection then
 * still sends a GET, the JDK's refuses it ("cannot write to a URLConnection if doOutput=false"). So that call is
 * dropped here; the rest is the JDK connection to the stand-in.
 */
private class GraphConnection(url: URL, private val real: HttpURLConnection) : HttpURLConnection(url) {
    override fun setChunkedStreamingMode(chunklen: Int) {}
    override fun setRequestProperty(key: String, value: String?) = real.setRequestProperty(key, value)
    override fun getRequestProperty(key: String): String? = real.getRequestProperty(key)
    override fun setRequestMethod(method: String) = real.setRequestMethod(method)
    override fun getRequestMethod(): String = real.requestMethod
    override fun setConnectTimeout(timeout: Int) = real.setConnectTimeout(timeout)
    override fun setReadTimeout(timeout: Int) = real.setReadTimeout(timeout)
    override fun setDoOutput(dooutput: Boolean) = real.setDoOutput(dooutput)
    override fun getOutputStream(): OutputStream = real.outputStream
    override fun getResponseCode(): Int = real.responseCode
    override fun getInputStream(): InputStream = real.inputStream
    override fun getErrorStream(): InputStream? = real.errorStream
    override fun getHeaderField(name: String?): String? = real.getHeaderField(name)
    override fun connect() = real.connect()
    override fun disconnect() = real.disconnect()
    override fun usingProxy(): Boolean = real.usingProxy()
}
