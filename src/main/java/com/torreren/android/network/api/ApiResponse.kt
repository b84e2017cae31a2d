/*
 * A Gson model of a response's status code and message, with value equality over those two fields
 * plus resultCode.
 */
package com.torreren.android.network.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse {

    @SerializedName("status_code")
    @Expose
    private var statusCode: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
        private set

    /**
     * Has no Gson annotations, yet equals and hashCode include it.
     */
    private var resultCode: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResponse) return false

        if (resultCode != other.resultCode) return false
        if (statusCode != other.statusCode) return false
        if (message != other.message) return false

        return true
    }

    /**
     * Combines the same three fields as equals with factor 31, so equal objects hash equally; a
     * null field adds 0.
     */
    override fun hashCode(): Int {
        var result = resultCode
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

}
