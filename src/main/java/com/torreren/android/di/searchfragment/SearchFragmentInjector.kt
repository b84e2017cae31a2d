/*
 * Declares the injection entry point that fills in the dependencies of a SearchFragment.
 */
package com.torreren.android.di.searchfragment

import com.torreren.android.ui.search.fragment.view.SearchFragment

interface SearchFragmentInjector {
    fun inject(searchFragment: SearchFragment)
}
