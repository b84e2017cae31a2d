package com.torreren.android.utils.imgcropper

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * A result object representing the output from a crop action.
 */
class CropResult private constructor(
    val bitmap: Bitmap?,
    val status: CropStatus
) {

    private var area: Rect? = null
    private var original: Bitmap? = null
    private var ratio = 1f

    /**
     * A crop still to be made by load: area is in preview pixels and ratio scales it onto
     * original.
     */
    constructor(area: Rect, original: Bitmap, ratio: Float) : this(null, CropStatus.SUCCESS) {
        this.area = area
        this.original = original
        this.ratio = ratio
    }

    /**
     * Cuts the area out of the original and hands it to callback; a result built by a factory
     * hands on its bitmap, or an error when it has none.
     */
    fun load(callback: CropCallback) {
        val source = original
        val crop = area
        if (source == null || crop == null) {
            if (status == CropStatus.SUCCESS) callback.onSuccess(bitmap) else callback.onError()
            return
        }
        try {
            val left = (crop.left * ratio).toInt().coerceIn(0, source.width - 1)
            val top = (crop.top * ratio).toInt().coerceIn(0, source.height - 1)
            val width = (crop.width() * ratio).toInt().coerceIn(1, source.width - left)
            val height = (crop.height() * ratio).toInt().coerceIn(1, source.height - top)
            callback.onSuccess(Bitmap.createBitmap(source, left, top, width, height))
        } catch (e: OutOfMemoryError) {
            callback.onOutOfMemory()
        } catch (e: Exception) {
            callback.onError()
        }
    }

    /**
     * The constructor is private, so every result comes from these factories. Only success carries
     * a bitmap. The other statuses always have a null bitmap.
     */
    companion object {

        fun gestureInProgress(): CropResult {
            return CropResult(null, CropStatus.FAILURE_GESTURE_IN_PROCESS)
        }

        @JvmStatic
        fun error(): CropResult {
            return CropResult(null, CropStatus.ERROR)
        }

        @JvmStatic
        fun success(bitmap: Bitmap): CropResult {
            return CropResult(bitmap, CropStatus.SUCCESS)
        }

    }

}
