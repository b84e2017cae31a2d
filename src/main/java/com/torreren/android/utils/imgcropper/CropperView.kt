package com.torreren.android.utils.imgcropper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose bounds are the crop frame: the user pinches to zoom and drags to move the
 * image under it, and the image always covers the frame. cropInfo tells which part of the image
 * is inside the frame; setCropInfo puts a saved crop back.
 */
class CropperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /** Asked when a gesture starts whether to show the grid, and when it ends whether to keep it. */
    interface GridCallback {
        fun onGestureStarted(): Boolean

        fun onGestureCompleted(): Boolean
    }

    private val imageMatrix2 = Matrix()
    private var maxZoom = 4f
    private var gridVisible = false
    private var debug = false
    private var gridCallback: GridCallback? = null
    private val gridPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 2f
        alpha = 160
    }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = (currentScale() * detector.scaleFactor).coerceIn(minScale(), maxOf(maxZoom, minScale()))
            val factor = target / currentScale()
            imageMatrix2.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    private val moveDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            imageMatrix2.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setMaxZoom(zoom: Float) {
        maxZoom = zoom
    }

    fun setDebug(enabled: Boolean) {
        debug = enabled
    }

    fun setGridCallback(callback: GridCallback?) {
        gridCallback = callback
    }

    fun showGrid() {
        gridVisible = true
        invalidate()
    }

    fun hideGrid() {
        gridVisible = false
        invalidate()
    }

    /** The part of the image inside the frame, as fractions of the image; the whole image when there is none. */
    val cropInfo: CropInfo
        get() {
            val d = drawable ?: return CropInfo(0f, 0f, 1f, 1f)
            val inverse = Matrix()
            imageMatrix2.invert(inverse)
            val area = RectF(0f, 0f, width.toFloat(), height.toFloat())
            inverse.mapRect(area)
            val w = d.intrinsicWidth.toFloat()
            val h = d.intrinsicHeight.toFloat()
            return CropInfo(
                (area.left / w).coerceIn(0f, 1f), (area.top / h).coerceIn(0f, 1f),
                (area.right / w).coerceIn(0f, 1f), (area.bottom / h).coerceIn(0f, 1f)
            )
        }

    /** Moves and zooms the image so that info's part fills the frame; it is applied at once, animate or not. */
    fun setCropInfo(info: CropInfo, animate: Boolean) {
        val d = drawable ?: return
        if (width == 0 || info.cropper == null) return
        val w = d.intrinsicWidth * (info.right - info.left)
        val h = d.intrinsicHeight * (info.bottom - info.top)
        val scale = maxOf(width / w, height / h)
        imageMatrix2.setScale(scale, scale)
        imageMatrix2.postTranslate(-info.left * d.intrinsicWidth * scale, -info.top * d.intrinsicHeight * scale)
        applyMatrix()
    }

    override fun setImageBitmap(bm: android.graphics.Bitmap?) {
        super.setImageBitmap(bm)
        fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitImage()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (gridCallback?.onGestureStarted() == true) showGrid()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (gridCallback?.onGestureCompleted() == false) hideGrid()
        }
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) moveDetector.onTouchEvent(event)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!gridVisible) return
        for (i in 1..2) {
            val x = width * i / 3f
            val y = height * i / 3f
            canvas.drawLine(x, 0f, x, height.toFloat(), gridPaint)
            canvas.drawLine(0f, y, width.toFloat(), y, gridPaint)
        }
    }

    /** Scales the image to just cover the frame and centres it. */
    private fun fitImage() {
        val d = drawable ?: return
        if (width == 0 || height == 0) return
        val scale = minScale()
        imageMatrix2.setScale(scale, scale)
        imageMatrix2.postTranslate((width - d.intrinsicWidth * scale) / 2f, (height - d.intrinsicHeight * scale) / 2f)
        applyMatrix()
    }

    private fun minScale(): Float {
        val d = drawable ?: return 1f
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return 1f
        return maxOf(width / d.intrinsicWidth.toFloat(), height / d.intrinsicHeight.toFloat())
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        imageMatrix2.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    /** Keeps the image covering the frame, then shows it. */
    private fun applyMatrix() {
        val d = drawable ?: return
        val bounds = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        imageMatrix2.mapRect(bounds)
        var dx = 0f
        var dy = 0f
        if (bounds.left > 0) dx = -bounds.left else if (bounds.right < width) dx = width - bounds.right
        if (bounds.top > 0) dy = -bounds.top else if (bounds.bottom < height) dy = height - bounds.bottom
        imageMatrix2.postTranslate(dx, dy)
        imageMatrix = imageMatrix2
        if (debug) Log.d("CropperView", "crop $cropInfo")
        invalidate()
    }
}
