package com.torreren.android.utils.image

/**
 * The visible range of a list, emitted by the scroll listeners of the paged screens; a negative
 * firstPosition (RecyclerView.NO_POSITION) means nothing is fully visible yet.
 */
data class VisibleState(val firstPosition: Int, val lastPosition: Int)
