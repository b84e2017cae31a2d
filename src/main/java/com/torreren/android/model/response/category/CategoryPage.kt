/*
 * Links a category id and a page index to a CharacterDetail response. @Parcelize generates the
 * Parcel code, and only the id and index have getters.
 */
package com.torreren.android.model.response.category

import android.os.Parcelable
import com.torreren.android.data.model.allcast.CharacterDetail
import kotlinx.android.parcel.Parcelize

@Parcelize
class CategoryPage(
    private val categoryId: Int,
    private var pageIndex: Int,
    private var response: CharacterDetail
) : Parcelable {

    fun getPageIndex() = pageIndex

    fun getCategoryId() = categoryId

}
