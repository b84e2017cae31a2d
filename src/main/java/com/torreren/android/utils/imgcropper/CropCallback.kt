package com.torreren.android.utils.imgcropper

import android.graphics.Bitmap

/**
 * Receives the cropped bitmap from CropResult.load, or why there is none.
 */
interface CropCallback {

    fun onSuccess(cropped: Bitmap?)

    fun onError()

    fun onOutOfMemory()
}
