// Stand-in for Fast Android Networking's HttpLoggingInterceptor (not served):
// an OkHttp interceptor that logs each request line and the answer's status and time.
package com.androidnetworking.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import java.util.logging.Logger

class HttpLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        log.fine("--> ${request.method()} ${request.url()}")
        val response = chain.proceed(request)
        log.fine("<-- ${response.code()} ${request.url()} (${(System.nanoTime() - start) / 1_000_000} ms)")
        return response
    }

    private companion object {
        val log: Logger = Logger.getLogger("HttpLogging")
    }
}
