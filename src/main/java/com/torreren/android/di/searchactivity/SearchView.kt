/*
 * Callbacks the search presenter drives: delivering results and toggling the clear button.
 */
package com.torreren.android.di.searchactivity

import com.torreren.android.network.search.SearchSuggestions
import com.torreren.android.ui.base.MvpView

interface SearchView : MvpView{
    fun showSearchResults(searchResults: SearchSuggestions)
    fun setClearButtonVisible(isVisible:Boolean)

}
