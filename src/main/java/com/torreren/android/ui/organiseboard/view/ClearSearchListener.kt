/*
 * Empties the header's search box, so its text watcher resets the filter.
 */
package com.torreren.android.ui.organiseboard.view

import android.view.View

internal class ClearSearchListener(private val header: BoardListAdapter.HeaderViewHolder) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        header.getSearchEditText().setText("")
    }

}
