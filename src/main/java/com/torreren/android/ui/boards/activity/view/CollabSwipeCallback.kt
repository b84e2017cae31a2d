/*
 * Turns drag gestures on a RecyclerView into reorders on whichever adapter was given. The handlers
 * are checked in the order first, second, third, and only the first one that is not null is used.
 * Each move passes the dragged and target adapter positions to that adapter's moveItem. When the
 * gesture ends and the state returns to idle, the same adapter is told to commit through
 * sendReorder, finishMove or commitMove. Swipes do nothing.
 */
package com.torreren.android.ui.boards.activity.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.cards.adapter.CardsRecyclerAdapter
import com.torreren.android.charm.feed.CharmsRecyclerViewAdapter
import com.torreren.android.header.ui.VideosAdapter

class CollabSwipeCallback(
    private var firstHandler: CharmsRecyclerViewAdapter?,
    private var secondHandler: CardsRecyclerAdapter?,
    private var thirdHandler: VideosAdapter?,
    dragDirs: Int,
    swipeDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {

        if (firstHandler != null) {
            firstHandler!!.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        } else if (secondHandler != null) {
            secondHandler!!.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        } else if (thirdHandler != null) {
            thirdHandler!!.moveItem(viewHolder.adapterPosition, target.adapterPosition)
        }
        target.adapterPosition
        // Returning true tells ItemTouchHelper that every move was accepted, even when no handler
        // is set.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)

        when (actionState) {

            ItemTouchHelper.ACTION_STATE_DRAG -> viewHolder?.let {
                val fromPos = viewHolder.adapterPosition

            }

            // The idle state follows the end of a gesture, so the commit runs once per drag rather
            // than on each step.
            ItemTouchHelper.ACTION_STATE_IDLE -> {
                if (firstHandler != null) {
                    firstHandler!!.sendReorder()
                } else if (secondHandler != null) {
                    secondHandler!!.finishMove()
                } else if (thirdHandler != null) {
                    thirdHandler!!.commitMove()
                }

            }
        }
    }
}
