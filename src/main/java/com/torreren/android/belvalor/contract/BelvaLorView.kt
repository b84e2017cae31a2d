/*
 * Screen contract extending MvpView: a presenter calls these methods to drive sharing, links,
 * images, comments, paging, item lists and the empty state.
 */
package com.torreren.android.belvalor.contract

import com.torreren.android.model.charm.Charm
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.base.MvpView
import java.io.File

interface BelvaLorView : MvpView {
    fun showShareDialog(title: String, s1: String, s2: String)
    fun showLink(title: String, url: String)
    fun showImage(title: String, url: String)
    fun showEmptyState()
    /**
     * saveFile is nullable, so an implementation has to handle being given no target file.
     */
    fun saveImage(title: String, url: String, saveFile: File?)
    fun showCommentAdded(
        charmId: String,
        comment: String,
        name: String?,
        count: Int?
    )
    fun clearInput()
    fun showDetail(data: AppConfigResponse?)
    fun showPage(totalPages: Int)
    fun showItems(list: List<Charm>)

}
