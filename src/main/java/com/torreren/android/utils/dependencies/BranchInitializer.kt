/*
 * An App Startup initializer with no dependencies that turns on Branch logging, sets the Play
 * Store referrer check timeout, creates the auto instance and returns the Branch singleton.
 */
package com.torreren.android.utils.dependencies

import android.content.Context
import androidx.startup.Initializer
import io.branch.referral.Branch

class BranchInitializer  : Initializer<Branch> {
    override fun create(context: Context): Branch {
        Branch.enableLogging()
        Branch.setPlayStoreReferrerCheckTimeout(1_000)
        Branch.getAutoInstance(context)
        return Branch.getInstance(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
