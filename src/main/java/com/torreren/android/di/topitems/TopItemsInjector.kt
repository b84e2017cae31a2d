/*
 * Declares the injection entry point that fills in the dependencies of a TopItemsActivity.
 */
package com.torreren.android.di.topitems

import com.torreren.android.ui.search.topitems.view.TopItemsActivity

interface TopItemsInjector {
    fun inject(topItemsActivity: TopItemsActivity)
}
