/*
 * Wraps the material bottom sheet behaviour with its own abstract callback type: callers implement
 * ViewPagerBottomSheetBehavior.BottomSheetCallback, and an adapter forwards each event to it
 * unchanged. Lookup goes through the view's CoordinatorLayout.LayoutParams, and from throws
 * IllegalArgumentException instead of returning null.
 */
package com.torreren.charmboardsdk.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A material BottomSheetBehavior, found on a view with from, that reports slides and state
 * changes to a BottomSheetCallback (setBottomSheetCallback).
 */
class ViewPagerBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: Int)
        abstract fun onSlide(bottomSheet: View, slideOffset: Float)
    }

    /**
     * Each call adds one more listener through addBottomSheetCallback and keeps the earlier ones,
     * so calling it twice sends every event to both callbacks.
     */
    fun setBottomSheetCallback(callback: BottomSheetCallback) {
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) = callback.onStateChanged(bottomSheet, newState)
            override fun onSlide(bottomSheet: View, slideOffset: Float) = callback.onSlide(bottomSheet, slideOffset)
        })
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V?): ViewPagerBottomSheetBehavior<V> {
            // A null view ends in the same exception as a view whose parent is not a
            // CoordinatorLayout, because the safe call yields null before the cast.
            val params = view?.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            // The cast checks only the class, not V, since generics are erased; a plain
            // BottomSheetBehavior on the view still throws here.
            return params.behavior as? ViewPagerBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior")
        }
    }
}
