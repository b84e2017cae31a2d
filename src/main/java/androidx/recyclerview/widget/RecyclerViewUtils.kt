/*
 * Finds the RecyclerView item params and view holder that hold a given view, and checks params
 * against a RecyclerView. The file sits in RecyclerView's package so it can read the package-level
 * fields mViewHolder and mOwnerRecyclerView.
 */
package androidx.recyclerview.widget

import android.view.View

object RecyclerViewUtils {
    fun accepts(recyclerView: RecyclerView, layoutParams: RecyclerView.LayoutParams?): Boolean {
        if (layoutParams == null) {
            return false
        }
        val viewHolder = layoutParams.mViewHolder
        return viewHolder == null || viewHolder.mOwnerRecyclerView == recyclerView
    }

    fun fetchItemViewParams(target: View): RecyclerView.LayoutParams? {
        var layoutParams = target.layoutParams
        var parent = target.parent
        // Walk up the hierarchy until the layout params of a RecyclerView child are found
        while (layoutParams != null && layoutParams !is RecyclerView.LayoutParams) {
            // Each step takes the params of the next ancestor. The loop ends on the first
            // RecyclerView.LayoutParams found, or with null once an ancestor has no params or the
            // parent is not a View.
            layoutParams = (parent as? View)?.layoutParams
            parent = parent?.getParent()
        }
        return layoutParams as? RecyclerView.LayoutParams
    }

    fun fetchViewHolder(target: View): RecyclerView.ViewHolder? {
        val params = this.fetchItemViewParams(target)
        return params?.mViewHolder
    }
}
