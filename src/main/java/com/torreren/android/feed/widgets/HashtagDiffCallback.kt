/*
 * Compares two hashtag lists for DiffUtil by plain string equality, for both identity and
 * contents. Equal strings therefore count as one unchanged item, and any change in text shows up
 * as a removal plus an insertion.
 */
package com.torreren.android.feed.widgets

import androidx.recyclerview.widget.DiffUtil

class HashtagDiffCallback(
    private val oldList: ArrayList<String>,
    private val newList: ArrayList<String>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {

        return oldList.size
    }

    override fun getNewListSize(): Int {

        return newList.size

    }

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {

        return oldList[oldItemPosition] ==
                newList[newItemPosition]

    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {

        return oldList[oldItemPosition] ==
                newList[newItemPosition]

    }
}
