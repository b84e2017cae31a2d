/*
 * One repeating ValueAnimator drives the drawing: each frame stores its 0..1 value in phase and
 * invalidates. onDraw turns phase into two rings half a cycle apart, and draws them only while
 * animator is non-null. For that reason stopRadar clears animator, and detaching from the window
 * stops the pulse.
 */
package com.torreren.android.utils

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * A pulsing "radar" button: while started, rings spread out from the centre and fade, calling the
 * user to tap it. stopRadar ends the pulse and leaves the centre dot.
 */
class RadarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E91E63") }
    private var phase = 0f
    private var animator: ValueAnimator? = null

    fun startRadar() {
        // A second start while running is ignored, so repeated calls never stack animators.
        if (animator?.isRunning == true) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopRadar() {
        animator?.cancel()
        animator = null
        phase = 0f
        invalidate()
    }

    fun isRunning(): Boolean = animator?.isRunning == true

    override fun onDetachedFromWindow() {
        stopRadar()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val maxRadius = minOf(cx, cy)
        if (animator != null) {
            for (ring in 0 until 2) {
                // The second ring lags by half a cycle. At phase 0.7 the rings sit at p 0.7 and
                // 0.2, which gives radii of 0.79 and 0.44 of maxRadius and alphas of 36 and 96.
                val p = (phase + ring * 0.5f) % 1f
                paint.alpha = ((1f - p) * 120).toInt()
                canvas.drawCircle(cx, cy, maxRadius * (0.3f + 0.7f * p), paint)
            }
        }
        // Reset because the ring loop left the shared paint faded.
        paint.alpha = 255
        canvas.drawCircle(cx, cy, maxRadius * 0.3f, paint)
    }
}
