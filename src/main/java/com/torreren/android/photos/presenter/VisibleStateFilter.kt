/*
 * Passes a VisibleState only when its firstPosition is zero or greater, dropping negative
 * positions.
 */
package com.torreren.android.photos.presenter

import com.torreren.android.utils.image.VisibleState
import io.reactivex.functions.Predicate

internal object VisibleStateFilter : Predicate<VisibleState> {
    override fun test(visible: VisibleState): Boolean {
        return visible.firstPosition >= 0
    }
}
