package com.torreren.android.utils.imgcropper

import android.graphics.Bitmap

/**
 * A result object representing the output from a crop action.
 */
class CropResult private constructor(
    val bitmap: Bitmap?,
    val status: CropStatus
) {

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
