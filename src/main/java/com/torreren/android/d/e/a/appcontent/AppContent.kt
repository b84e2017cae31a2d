/*
 * Gson model pairing a content key with its localized Content; both default to null.
 */
package com.torreren.android.d.e.a.appcontent

import com.google.gson.annotations.SerializedName

data class AppContent (
        @SerializedName("content")
        val content: Content? = null,

        @SerializedName("content_key")
        val contentKey: String? = null
)
