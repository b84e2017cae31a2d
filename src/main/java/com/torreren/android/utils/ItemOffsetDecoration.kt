package com.torreren.android.utils

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Overlaps the avatars of the likers strip: every item after the first is pulled 8 dp under the
 * one before it.
 */
class ItemOffsetDecoration : RecyclerView.ItemDecoration() {

    private val overlap = (8 * Resources.getSystem().displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = -overlap
        }
    }
}
