/*
 * Contract the search fragment's presenter calls to show recent searches, trending blogs, charms,
 * boards and search results, and to set the title and the clear button. It also reports errors
 * through dialogs, toasts or snackbars and shares a file that may be null. A dialog's action and
 * actionCode are nullable.
 */
package com.torreren.android.di.searchfragment

import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.network.search.SearchSuggestions
import com.torreren.android.ui.base.MvpView
import java.io.File

interface SearchFragmentView: MvpView {

    fun showRecentSearches(response: ArrayList<String>)
    fun showTopItems(response: ArrayList<TrendingBlog>)
    fun showTopCharms(response: ArrayList<Charm>)
    fun setClearButtonVisible(isVisible: Boolean)
    fun showErrorMessage(errorCode: Int, errorMessage: String)
    fun showMessage(title: String, errorMessage: String, action: String)
    fun showDialog(title: String, errorMessage: String, action: String?, actionCode: Int?)
    fun showSearchResults(resp: SearchSuggestions)
    fun showToast(message: String, type: String)
    fun showSnackbar(message: String, type: String)
    fun shareFile(message: String, type: String, file: File?)
    fun showUsers(users: ArrayList<TrendingBoard>)
    fun showTitle(title: String)
}
