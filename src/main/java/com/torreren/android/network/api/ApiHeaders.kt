/*
 * Models the request headers sent to the API, with Gson field names as the wire keys. ApiHeaders
 * keeps the ProtectedHeader it is given. userId and isLoginUser are the only fields of that header
 * with public setters. Every setter alias below, from setXUserId through setEnabled and
 * hasLoggedIn, writes one of those two fields, so whichever call comes last decides the value
 * sent.
 */
package com.torreren.android.network.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiHeaders(publicApiHeader: PublicHeader, protectedApiHeader: ProtectedHeader) {
    val protectedHeader: ProtectedHeader

    init {
        protectedHeader = protectedApiHeader
    }

    // The API clients also read the header through a getter call.
    @JvmName("protectedHeaderOf")
    fun getProtectedHeader(): ProtectedHeader = protectedHeader

    class ProtectedHeader(

            @Expose
            @SerializedName("apiKey")
            private var apiKey: String?,

            @Expose
            @SerializedName("userId")
            var userId: String?,

            @Expose
            @SerializedName("accesstoken")
            private var accessToken: String?,

            @Expose
            @SerializedName("accept-version")
            private var acceptVersion: String?,

            @Expose
            @SerializedName("isLoginUser")
            var isLoginUser: Boolean?,

            @Expose
            @SerializedName("request_source")
            private var request_source: String?,

            @Expose
            @SerializedName("auid")
            private var auid: String?,

            @Expose
            @SerializedName("platform")
            private var platform: String?,

            @Expose
            @SerializedName("appversion")
            private var appversion: String?,

            @Expose
            @SerializedName("guid")
            private var guid: String?,

            @Expose
            @SerializedName("X_ALLOW_CONTENT_AUTH")
            private var isX_ALLOW_CONTENT_AUTH: Boolean
    ) {
        // The API clients set the user and the logged-in flag under these names too.
        var hasLoggedIn: Boolean?
            get() = isLoginUser
            set(value) { isLoginUser = value }

        @JvmName("userIdOf")
        fun getUserId(): String? = userId

        /**
         * Renamed to putUserId for the same reason: the var userId already compiles a
         * setUserId(String) setter.
         */
        @JvmName("putUserId")
        fun setUserId(value: String?) { userId = value }

        /**
         * Overwrites userId without any check, so passing null clears it.
         */
        fun setXUserId(value: String?) { userId = value }

        fun setLoggedIn(value: Boolean) { isLoginUser = value }

        fun setXAuthenticated(value: Boolean) { isLoginUser = value }

        fun setEnabled(value: Boolean) { isLoginUser = value }
    }

    /**
     * Both fields are private and have no accessors, so their values can only come from the
     * constructor.
     */
    class PublicHeader(

            @Expose
            @SerializedName("apiKey")
            private var apiKey: String?,

            @SerializedName("userId")
            @Expose
            private var userId: String?
    )


}
