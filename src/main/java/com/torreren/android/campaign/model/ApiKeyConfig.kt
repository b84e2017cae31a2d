/*
 * Holds a single Gson-mapped apiKey string, empty until deserialized.
 */
package com.torreren.android.campaign.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiKeyConfig {
    @Expose
    @SerializedName("apiKey")
    val apiKey: String = ""
}
