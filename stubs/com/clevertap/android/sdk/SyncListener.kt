// Stand-in for CleverTap (not served): SyncListener.
package com.clevertap.android.sdk

import org.json.JSONObject

interface SyncListener {
    fun profileDataUpdated(updates: JSONObject?)
    fun profileDidInitialize(cleverTapId: String?)
}
