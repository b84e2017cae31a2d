/*
 * Lets a view be dragged by touch while keeping it inside its parent's rectangle. An ACTION_DOWN
 * starts a drag, measures sizes on first use and records the offset between the view's position
 * and the raw touch point. Each later ACTION_MOVE places the view at the raw point plus that
 * offset, clamped to the parent's width and height. ACTION_UP or ACTION_CANCEL ends the drag and
 * resets the offsets, and the callback is told at the start and end of each drag.
 */
package com.torreren.android.utils

import android.view.MotionEvent
import android.view.View

class DragTouchListener(view: View, parent: View = view.parent as View, listener: DragCallback? = null) :
    View.OnTouchListener {

    interface DragCallback {
        fun onDragStart(view: View?)
        fun onDragEnd(view: View?)
    }

    private var view: View? = null
    private var parent: View? = null
    private var dragging = false
    /**
     * While false, sizes are measured on the next ACTION_DOWN, so layout only has to be done by
     * the first touch.
     */
    private var initialized = false
    private var viewWidth = 0
    private var minX = 0f
    private var maxX = 0f
    private var touchOffsetX = 0f
    private var viewHeight = 0
    private var minY = 0f
    private var maxY = 0f
    private var touchOffsetY = 0f
    private var listener: DragCallback? = null

    private fun endDrag() {
        if (listener != null) listener!!.onDragEnd(view)

        touchOffsetX = 0f
        touchOffsetY = 0f
        dragging = false
    }

    /**
     * Clearing initialized makes the next ACTION_DOWN measure the new views again.
     */
    fun setViews(view: View, parent: View) {
        this.view = view
        this.parent = parent

        dragging = false
        initialized = false
    }

    fun setListener(listener: DragCallback?) {
        this.listener = listener
    }

    fun initialize() {
        captureViewBounds()
        computeParentBounds()
        initialized = true
    }

    /**
     * Bounds start at 0 in the parent's own coordinates, the same space as a child's x and y; a
     * 1080x1920 parent gives maxX 1080 and maxY 1920.
     */
    fun computeParentBounds() {
        minX = 0f
        maxX = minX + parent!!.width

        minY = 0f
        maxY = minY + parent!!.height
    }

    fun captureViewBounds() {
        viewWidth = view!!.width
        touchOffsetX = view!!.x
        touchOffsetX = 0f

        viewHeight = view!!.height
        touchOffsetY = view!!.y
        touchOffsetY = 0f
    }


    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (dragging) {

            var left: Float
            var right: Float
            var top: Float
            var bottom: Float

            // Keep the dragged view inside the parent's bounds
            left = event.rawX + touchOffsetX
            if (left < minX) left = minX
            right = left + viewWidth
            // The right-edge clamp runs after the left one, so it wins: with viewWidth 200, maxX
            // 1080 and a wanted left of 950, right becomes 1080 and left 880.
            if (right > maxX) {
                right = maxX
                left = right - viewWidth
            }

            top = event.rawY + touchOffsetY
            if (top < minY) top = minY
            bottom = top + viewHeight
            if (bottom > maxY) {
                bottom = maxY
                top = bottom - viewHeight
            }
            // The position is worked out for every event, but only ACTION_MOVE applies it.
            when (event.action) {
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> endDrag()
                MotionEvent.ACTION_MOVE -> {
                    // A zero-duration animation sets x and y at once.
                    view!!.animate()
                        .x(left)
                        .y(top)
                        .setDuration(0)
                        .start()
                }
            }

            return true
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            dragging = true
            if (!initialized) initialize()
            // With v.x 100 and rawX 300 the offset is -200, so a later rawX of 350 puts left at
            // 150 and keeps the finger on the same spot of the view.
            touchOffsetX = v.x - event.rawX
            touchOffsetY = v.y - event.rawY
            if (listener != null) listener!!.onDragStart(view)
        } else {
            // Events other than ACTION_DOWN while idle are not consumed, so other handlers can
            // take them.
            return false
        }

        return true
    }

    /**
     * This runs after the property initializers, so the constructor arguments replace their null
     * defaults.
     */
    init {

        setViews(view, parent)
        setListener(listener)
    }
}
