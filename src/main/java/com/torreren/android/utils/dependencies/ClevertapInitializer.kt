package com.torreren.android.utils.dependencies

import android.content.Context
import androidx.startup.Initializer
import com.clevertap.android.sdk.x0
import io.branch.referral.Branch

class ClevertapInitializer: Initializer<x0> {
    override fun create(context: Context): x0 {
        val cleverTapDefaultInstance = x0.l2(context)
        val branch = Branch.getInstance(context)
        // A null value from c2() still becomes the text "null" through toString().
        branch?.setRequestMetadata("\$clevertap_attribution_id", cleverTapDefaultInstance?.c2().toString())
        // Throws if l2 returned null.
        return cleverTapDefaultInstance!!
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }

}
