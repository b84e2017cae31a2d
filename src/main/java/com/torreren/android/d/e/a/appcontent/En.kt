/*
 * Gson model for the en entry: a title and its content text.
 */
package com.torreren.android.d.e.a.appcontent

import com.google.gson.annotations.SerializedName

data class En (
        @SerializedName("content")
        val content: String? = null,

        @SerializedName("title")
        val title: String? = null
)
