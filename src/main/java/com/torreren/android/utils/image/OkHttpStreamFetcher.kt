/*
 * Glide data fetcher that downloads one URL asynchronously with OkHttp and hands Glide the
 * response body as a stream. The enqueue goes through Firebase Performance so the request is
 * traced. loadData stores the Call so that cancel can abort it. The callback keeps the body so
 * that cleanup can close it once Glide is done.
 */
package com.torreren.android.utils.image

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class OkHttpStreamFetcher(
        private val client: Call.Factory,
        private val url: String
): DataFetcher<InputStream> {
    private var stream: InputStream? = null
    private var responseBody: ResponseBody? = null
    /**
     * Volatile because cancel may be called from a different thread than the one running loadData.
     */
    @Volatile private var call: Call? = null

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    /**
     * Glide calls cleanup after the data has been consumed or the load has failed, and closing the
     * body releases the connection.
     */
    override fun cleanup() {
        stream?.close()
        responseBody?.close()
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun loadData(
            priority: Priority,
            callback: DataFetcher.DataCallback<in InputStream>
    ) {
        val request = Request.Builder()
                .url(url)
                .build()

        call = client.newCall(request)
        call?.let{
            FirebasePerfOkHttpClient.enqueue(it, object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    // The body is kept before the success check, so cleanup also closes it for
                    // failed responses.
                    responseBody = response.body()
                    // A non-2xx response becomes an HttpException carrying the server's message
                    // and status code; for example, a 500 reply fails with code 500.
                    if (response.isSuccessful) {
                        responseBody?.let {
                            callback.onDataReady(it.byteStream())
                        }?:callback.onLoadFailed(HttpException("respondBody is null", 404))
                    } else {
                        callback.onLoadFailed(HttpException(response.message(), response.code()))
                    }
                }

                // Network errors, timeouts and calls aborted by cancel arrive here and are passed
                // on to Glide unchanged.
                override fun onFailure(call: Call, e: IOException) {
                    callback.onLoadFailed(e)
                }
            })
        }

    }
}
