/*
 * One ValueAnimator drives a fraction from 0 to 1 over 400 ms. Each update stores the fraction and
 * invalidates, and onDraw derives the circle's radius and opacity from that single field.
 */
package com.torreren.charmboardsdk.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The ring drawn where the viewer touched the video: startRipple grows a fading circle from the
 * centre of the view, stopRipple ends it and clears the drawing.
 */
class RippleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.WHITE
    }
    private var fraction = 0f
    private var animator: ValueAnimator? = null

    fun startRipple() {
        // Cancels any running ripple first, so a new touch restarts from zero and no two animators
        // write the same fraction.
        stopRipple()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 400
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopRipple() {
        animator?.cancel()
        animator = null
        fraction = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Zero means idle, so nothing is drawn after stopRipple.
        if (fraction <= 0f) return
        // Radius and alpha move in opposite directions. At fraction 0.5 in a 200×100 view, the
        // radius is 100/2×0.5 = 25 px and alpha is (0.5×255).toInt() = 127.
        val radius = Math.min(width, height) / 2f * fraction
        paint.alpha = ((1f - fraction) * 255).toInt()
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}
