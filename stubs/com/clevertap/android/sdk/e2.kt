// Stand-in for CleverTap (not served): SyncListener under its obfuscated name e2.
package com.clevertap.android.sdk

import org.json.JSONObject

interface e2 {
    /** profileDataUpdated */
    fun a(updates: JSONObject?)
    /** profileDidInitialize */
    fun b(cleverTapId: String?)
}
