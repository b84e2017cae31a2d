package com.torreren.android.ui.photos.fragment.camera.view.util

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View

/**
 * A [TextureView] that measures itself to the aspect ratio held in [ratioWidth] and [ratioHeight].
 */
class AutoFitTextureView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : TextureView(context, attributeSet, defStyle) {

    private var ratioWidth: Int = 0
    private var ratioHeight: Int = 0

    /**
     * Sets the ratio to measure to, for example the camera preview's 4 by 3, and measures again.
     */
    fun setAspectRatio(width: Int, height: Int) {
        ratioWidth = width
        ratioHeight = height
        requestLayout()
    }

    /**
     * Keeps the full width and only ever shrinks the height; integer division truncates.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // A zero in either term means no ratio, and it also guards the divisions below.
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height)
        } else {
            // E.g. 1080x1920 at 4:3: 1920*4/3 = 2560 exceeds 1080, so height becomes 1080*3/4 =
            // 810.
            if (width < height * ratioWidth / ratioHeight) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth)
            } else {
                setMeasuredDimension(width, height)
            }
        }
    }
}
