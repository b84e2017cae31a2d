package com.torreren.android.utils.imgcropper

import android.graphics.Rect

/**
 * The part of the shown image that the crop frame covers, as fractions (0..1) of the shown
 * image's width and height, so the same crop applies to the preview and to the full-size bitmap.
 */
data class CropInfo(val left: Float, val top: Float, val right: Float, val bottom: Float) {

    /** The cropper for this area, or null when the area is empty. */
    val cropper: Cropper?
        get() = if (right > left && bottom > top) Cropper(this) else null

    class Cropper(private val info: CropInfo) {

        /**
         * The crop in pixels of a bitmap that is shown turned by rotation quarter turns clockwise;
         * width and height are those of the shown (turned) image, and the rectangle is in the
         * bitmap's own, unturned axes.
         */
        fun cropArea(width: Int, height: Int, rotation: Int): Rect {
            val l = (info.left * width).toInt()
            val t = (info.top * height).toInt()
            val r = (info.right * width).toInt()
            val b = (info.bottom * height).toInt()
            return when (((rotation % 4) + 4) % 4) {
                1 -> Rect(t, width - r, b, width - l)
                2 -> Rect(width - r, height - b, width - l, height - t)
                3 -> Rect(height - b, l, height - t, r)
                else -> Rect(l, t, r, b)
            }
        }
    }
}
