/*
 * Compares the shown celebrity rows before and after updateList: rows are the same item when
 * sketchId matches and unchanged when equals holds, so the View More entry, whose sketchId is
 * fixed, is tracked as one row across both lists.
 */
package com.torreren.android.ui.preference.view.adapter

import androidx.recyclerview.widget.DiffUtil
import com.torreren.android.ui.preference.view.model.SelectedItem

class CelebDiffCallback(private var oldList : ArrayList<SelectedItem>, private var newList : ArrayList<SelectedItem>): DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].sketchId == newList[newItemPosition].sketchId
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

}
