package com.torreren.android.utils.dependencies

import android.content.Context
import androidx.startup.Initializer
import com.clevertap.android.sdk.CleverTapAPI
import io.branch.referral.Branch

class ClevertapInitializer: Initializer<CleverTapAPI> {
    override fun create(context: Context): CleverTapAPI {
        val cleverTapDefaultInstance = CleverTapAPI.getDefaultInstance(context)
        val branch = Branch.getInstance(context)
        // A null value from cleverTapID still becomes the text "null" through toString().
        branch?.setRequestMetadata("\$clevertap_attribution_id", cleverTapDefaultInstance?.cleverTapID.toString())
        // Throws if getDefaultInstance returned null.
        return cleverTapDefaultInstance!!
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
