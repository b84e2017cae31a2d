/*
 * Gson wrapper for the appContent array; null when the key is absent.
 */
package com.torreren.android.d.e.a.appcontent

import com.google.gson.annotations.SerializedName

data class AppContentTerms (

        @SerializedName("appContent")
        val appContent: List<AppContent>? = null
)
