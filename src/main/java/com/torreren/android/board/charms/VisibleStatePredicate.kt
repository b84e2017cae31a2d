package com.torreren.android.board.charms

import com.torreren.android.utils.image.VisibleState
import io.reactivex.functions.Predicate

/**
 * Lets only a [VisibleState] with a non-negative position through.
 */
internal object VisibleStatePredicate : Predicate<VisibleState> {
    /**
     * Zero passes; negative positions, e.g. -1, are filtered out.
     */
    override fun test(v: VisibleState) = v.firstPosition >= 0
}
