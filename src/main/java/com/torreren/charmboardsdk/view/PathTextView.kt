/*
 * Draws its text along a straight line in one of four directions, so the text can run vertically
 * or upside down. onMeasure fills textBounds from the paint, and both the measure helpers and
 * onDraw read those bounds. For directions 0 and 1 the axes are swapped: the width comes from the
 * text height and the height comes from the text width. onDraw rebuilds a path centred in the view
 * and draws the text along it. setDirection triggers a new layout because the measured size can
 * change.
 */
package com.torreren.charmboardsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.min

class PathTextView(context: Context) : AppCompatTextView(context) {

    private val textPath: Path = Path()
    private var textBounds: Rect = Rect()
    /**
     * Uses the codes 0 to 3 listed above setDirection.
     */
    private var direction = 0
    /**
     * This is the same Path object that onDraw resets and rebuilds on every draw.
     */
    val path: Path
        get() = textPath


    /**
     * For example, text 100 px wide with 8 px padding on each side gives 116; an AT_MOST spec of
     * 90 gives 90, an EXACTLY spec of 200 gives 200, and UNSPECIFIED gives 116.
     */
    private fun measureWidth(widthMeasureSpec: Int): Int {
        var result = 0
        val specMode = MeasureSpec.getMode(widthMeasureSpec)
        val specSize = MeasureSpec.getSize(widthMeasureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize
        } else {
            result = textBounds.width() + paddingLeft + paddingRight
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = min(result, specSize)
            }
        }
        return result
    }

    /**
     * The same rule as measureWidth, but using the text height plus the top and bottom padding.
     */
    private fun measureHeight(heightMeasureSpec: Int): Int {
        var result = 0;
        val specMode = MeasureSpec.getMode(heightMeasureSpec);
        var specSize = MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = textBounds.height() + paddingTop + paddingBottom;

            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = min(result, specSize);
            }
        }
        return result;
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        textPath.reset()

        when (direction) {
            0 -> {
                // A vertical line running downward; for example, a 40×120 view with text bounds of
                // 100×20 gives x = 10 and y from 10 to 110 (shr 1 halves the value).
                val fromX = (width - textBounds.height()) shr 1
                val fromY = (height - textBounds.width()) shr 1
                val toX = (width - textBounds.height()) shr 1
                val toY = (height + textBounds.width()) shr 1
                textPath.moveTo(fromX.toFloat(), fromY.toFloat())
                textPath.lineTo(toX.toFloat(), toY.toFloat())
            }

            1 -> {
                // A vertical line running upward at x = (width + text height) / 2, so the text
                // reads from bottom to top.
                val fromX = (width + textBounds.height()) shr 1
                val fromY = (height + textBounds.width()) shr 1
                val toX = (width + textBounds.height()) shr 1
                val toY = (height - textBounds.width()) shr 1
                textPath.moveTo(fromX.toFloat(), fromY.toFloat())
                textPath.lineTo(toX.toFloat(), toY.toFloat())
            }
            2 -> {
                // A horizontal line running left to right with its baseline half the text height
                // below the centre.
                val fromX = (width - textBounds.width()) shr 1
                val fromY = (height + textBounds.height()) shr 1
                val toX = (width + textBounds.width()) shr 1
                val toY = (height + textBounds.height()) shr 1
                textPath.moveTo(fromX.toFloat(), fromY.toFloat())
                textPath.lineTo(toX.toFloat(), toY.toFloat())
            }
            3 -> {
                // A line running right to left half the text height above the centre, so the
                // glyphs are drawn upside down.
                val fromX = (width + textBounds.width()) shr 1
                val fromY = (height - textBounds.height()) shr 1
                val toX = (width - textBounds.width()) shr 1
                val toY = (height - textBounds.height()) shr 1
                textPath.moveTo(fromX.toFloat(), fromY.toFloat())
                textPath.lineTo(toX.toFloat(), toY.toFloat())
            }
        }

        // drawTextOnPath uses the raw paint, so the TextView's current colour is copied onto it
        // here.
        paint.color = currentTextColor
        canvas.drawTextOnPath(text.toString(), textPath, 0f, 0f, paint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // These bounds are measured without padding; onDraw reuses them, so drawing depends on a
        // measure pass having run first.
        paint.getTextBounds(text.toString(), 0, text.length, textBounds)

        when (direction) {
            // Passing the width spec to measureHeight and the height spec to measureWidth swaps
            // the axes for vertical text.
            0, 1 -> setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec))
            2, 3 -> setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
        }
    }

    /**
     * 0: Top -> Bottom
     * 1: Bottom -> Top
     * 2: Left -> Right
     * 3: Right -> Left
     */
    fun setDirection(direction: Int) {
        this.direction = direction
        // A layout is needed as well as a redraw, because moving between the vertical and
        // horizontal groups swaps the measured width and height.
        this.requestLayout()
        this.invalidate()
    }
}
