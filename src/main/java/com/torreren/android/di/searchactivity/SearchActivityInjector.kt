/*
 * Declares the injection entry point that fills in the dependencies of a SearchActivity.
 */
package com.torreren.android.di.searchactivity

import com.torreren.android.ui.search.activities.search.view.SearchActivity

interface SearchActivityInjector {
    fun inject(searchActivity: SearchActivity)
}
