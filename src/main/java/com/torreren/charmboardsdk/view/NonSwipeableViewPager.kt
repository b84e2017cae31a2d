/*
 * A ViewPager that ignores all touch input and swaps its private scroller, through reflection, for
 * one that always animates in 350 ms. Both touch overrides return false, so the page can change
 * only from code, for example through setCurrentItem. The swap runs once in the constructor. If
 * the mScroller field can't be found or set, the exception is dropped and the default scroller
 * stays in place.
 */
package com.torreren.charmboardsdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * Custom ViewPager with ability to disable swipe action.
 */
class NonSwipeableViewPager : ViewPager {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initScroller()
    }

    private fun initScroller() {
        try {
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true
            scrollerField[this] = FixedSpeedScroller(context)
        } catch (e: Exception) {
        }

    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    inner class FixedSpeedScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Whatever duration the caller passes, including zero, is replaced by 350.
            super.startScroll(startX, startY, dx, dy, 350)
        }
    }
}
