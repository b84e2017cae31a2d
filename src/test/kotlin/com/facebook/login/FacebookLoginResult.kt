package com.facebook.login

import android.content.Intent
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import java.util.Date

/**
 * Test only: the result FacebookActivity hands back when the user grants what [started] (the intent LoginManager
 * started) asked for: a token for [userId] with the requested permissions, under the extra LoginManager reads.
 * In this package because LoginClient.Request/Result are package-private in the served SDK.
 */
fun facebookLoginResult(started: Intent, token: String, userId: String): Intent {
    val request = started.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
    val hour = Date(System.currentTimeMillis() + 3_600_000)
    val accessToken = AccessToken(token, FacebookSdk.getApplicationId(), userId, request.permissions, emptyList(), emptyList(),
        AccessTokenSource.FACEBOOK_APPLICATION_WEB, hour, Date(), hour)
    return Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken))
}
