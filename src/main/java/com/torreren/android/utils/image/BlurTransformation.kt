package com.torreren.android.utils.image

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * The soft grey placeholder that Fresco shows while an image loads (set as the hierarchy's
 * progress-bar or placeholder image). Fresco reports progress through the level (0..10000); a
 * lighter band grows from the left with it. radius rounds the corners, in px.
 */
class BlurTransformation @JvmOverloads constructor(private val radius: Int = 0) : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EDEDED") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F7F7F7") }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), fillPaint)
        if (level in 1 until 10000) {
            rect.right = rect.left + rect.width() * level / 10000f
            canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), progressPaint)
        }
    }

    override fun onLevelChange(level: Int): Boolean {
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        progressPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        progressPaint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
