/*
 * Gson model holding only the en entry of a content object.
 */
package com.torreren.android.d.e.a.appcontent

import com.google.gson.annotations.SerializedName

data class Content (

        @SerializedName("en")
        val en: En? = null
)
