package com.torreren.android.network.api

import com.torreren.android.utils.AppConfig
import com.google.firebase.auth.FirebaseAuth
import java.io.IOException
import java.util.concurrent.CountDownLatch
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * OkHttp calls this after a response asks for authentication. Returning null means OkHttp does not
 * retry the request.
 */
class AuthInterceptor : Authenticator {
    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response?): Request? {
        // Stays null unless the completion listener builds a retry request before this method
        // returns.
        var newRequest: Request? = null
        // Set when no wait is needed: no signed-in user or an exception.
        var isTokenReceived = false
        val latch = CountDownLatch(1)
        try {
            val mAuth = FirebaseAuth.getInstance()
            val user = mAuth.currentUser
            if (user != null) {
                // true forces a fresh ID token instead of a cached one. The listener runs
                // asynchronously, not on this thread.
                user.getIdToken(true).addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            val token = task.result?.token
                            if (!token.isNullOrEmpty()) {
                                // The new token is stored globally, so later requests read the
                                // refreshed value too.
                                AppConfig.selectedValue = token
                                // Retry the original request with the refreshed token
                                val builder = response!!.request()!!.newBuilder()
                                builder?.header("accessToken", AppConfig.selectedValue)
                                newRequest = builder?.build()
                            }
                        }
                    } finally {
                        latch.countDown()
                    }
                }
            } else {
                isTokenReceived = true
            }
        } catch (e: Exception) {
            isTokenReceived = true
        }
        try {
            // Waits until the listener has reported back, at most as long as a request may take,
            // unless no wait is needed. Whatever newRequest holds after that is returned.
            if (!isTokenReceived) {
                // Wait for the token refresh to complete
                latch.await(AppConfig.timeoutSeconds, AppConfig.timeUnit)
            }
        } catch (ex: InterruptedException) {
            Thread.currentThread().interrupt()
            return null
        }
        return newRequest
    }
}
