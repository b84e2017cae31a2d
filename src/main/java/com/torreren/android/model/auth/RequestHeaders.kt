package com.torreren.android.model.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A Json object that represents the data for the contents headers sent in network request
 */
class RequestHeaders {

    /**
     * The serialized names are HTTP header names. Both fields hold "" until a setter replaces
     * them, which may set null.
     */
    @Expose
    @SerializedName("Authorization")
    private var authorization: String? = ""

    @Expose
    @SerializedName("Content-Type")
    private var contentType: String? = ""

    fun setAuthorization(authorization: String?) {
        this.authorization = authorization
    }

    fun setContentType(contentType: String?) {
        this.contentType = contentType
    }
}
