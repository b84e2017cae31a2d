/*
 * Distance-based fling handling for BlogDetailActivity that toggles ViewPager2 user input and
 * hides the swipe-up hint. The activity field must be set before flings arrive, because the
 * horizontal branches force-unwrap the view lookup. Single and double taps are consumed without
 * any action.
 */
package com.torreren.android.ui.blogs.blogdetail.view

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.torreren.android.ViewIds

class BlogSwipeGestureListener: GestureDetector.SimpleOnGestureListener() {

    var activity: BlogDetailActivity? = null
    companion object {
        /**
         * Bounds compare absolute distances between the fling's start and end points in pixels,
         * inclusive at both ends.
         */
        private const val minSwipeX = 100
        private const val minSwipeY = 200
        private const val maxSwipeX = 1000
        private const val maxSwipeY = 1000

    }
    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        val dX = e1.x - e2.x
        val dY = e1.y - e2.y
        val absdX = Math.abs(dX)
        val absdY = Math.abs(dY)
        // Example: dX 300 and dY 50 give only checkSwipeX, so the hint hides and paging is
        // enabled. dX 50 and dY 250 give only checkSwipeY, so paging is disabled. A fling over
        // 1000 on both axes matches no branch and leaves the state unchanged.
        val checkSwipeX: Boolean = absdX >= minSwipeX && absdX <= maxSwipeX
        val checkSwipeY: Boolean = absdY >= minSwipeY && absdY <= maxSwipeY
        // A horizontal swipe hides the swipe-up hint and enables paging; a purely vertical one disables paging
        if (checkSwipeX && checkSwipeY) {
            activity?.findViewById<RelativeLayout>(ViewIds.rl_swipeup)!!.visibility = View.GONE
            activity?.pager2?.isUserInputEnabled = true

        } else if (checkSwipeX) {
            activity?.findViewById<RelativeLayout>(ViewIds.rl_swipeup)!!.visibility = View.GONE
            activity?.pager2?.isUserInputEnabled = true

        } else if (checkSwipeY) {
            activity?.pager2?.isUserInputEnabled = false
        }
        // Returning true marks every fling as consumed, whichever branch ran.
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return true
    }


    override fun onDoubleTap(e: MotionEvent): Boolean {
        return true
    }
}
