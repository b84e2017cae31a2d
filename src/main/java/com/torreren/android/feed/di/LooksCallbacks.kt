/*
 * Declares two attachView overloads, so one callback can bind either a LooksFragment or a
 * UserLooksFragment.
 */
package com.torreren.android.feed.di

import com.torreren.android.feed.holder.LooksFragment
import com.torreren.android.feed.holder.UserLooksFragment

interface LooksCallbacks {
    fun attachView(view:LooksFragment)
    fun attachView(view:UserLooksFragment)

}
