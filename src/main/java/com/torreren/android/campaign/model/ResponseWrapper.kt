/*
 * ResponseWrapper is a response holder for JSON only and is not Parcelable. Gson fills its status
 * fields and its list of ApiKeyConfig entries.
 */
package com.torreren.android.campaign.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ResponseWrapper {
    @Expose
    @SerializedName("statusCode")
    val statusCode: Int = 0

    @Expose
    @SerializedName("responseTime")
    private var responseTime: Int = 0

    @Expose
    @SerializedName("status")
    private var status: String = ""

    @Expose
    @SerializedName("message")
    private var message: String = ""

    @Expose
    @SerializedName("data")
    val data: ArrayList<ApiKeyConfig> = ArrayList()
}
