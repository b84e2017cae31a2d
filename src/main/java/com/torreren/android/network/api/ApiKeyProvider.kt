/*
 * Decodes an embedded Base64 string as UTF-8 once, when the companion object first initializes,
 * and exposes the result through apiKey.
 */
package com.torreren.android.network.api

import android.util.Base64

class ApiKeyProvider {
    companion object {
        private var key: String

        init {
            val base64EncodedKey = "QUl6YVN5QzBKTnVyamhHMExwRnBGaVNRbGdFM3A2aW5SSW56SnNn"
            val data = Base64.decode(base64EncodedKey, Base64.DEFAULT)
            key = String(data, Charsets.UTF_8)
        }

        val apiKey: String
            get() = key
    }
}
