/*
 * Holds a tab's id, name and position, parcelled by @Parcelize. Only the id has a getter.
 */
package com.torreren.android.model.response.category

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CategoryTab(
    private var id: Int,
    private val name: String,
    private var position: Int
) : Parcelable {


    fun getId() = id
}
