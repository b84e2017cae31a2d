/*
 * Contract for the top items screen's view: showing trending blogs, charms, boards and filter
 * videos, setting the title, reporting progress as an Int and hiding the loading state. It also
 * carries the same message, dialog, toast, snackbar and file-sharing calls as the search fragment
 * view, with a nullable file and dialog action.
 */
package com.torreren.android.di.topitems

import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.ui.base.MvpView
import java.io.File

interface TopItemsView : MvpView {

    fun showTopItems(response: ArrayList<TrendingBlog>)
    fun showTopCharms(response: ArrayList<Charm>)
    fun showMessage(title: String, errorMessage: String, action: String)
    fun showDialog(title: String, errorMessage: String, action: String?, actionCode: Int?)
    fun hideLoading()
    fun showToast(message: String, type: String)
    fun showSnackbar(message: String, type: String)
    fun shareFile(message: String, type: String, file: File?)
    fun showUsers(users: ArrayList<TrendingBoard>)
    fun showProgress(progress: Int)
    fun showTitle(title: String)
    fun showFilters(items: ArrayList<TrendingVideo>)
}
