/*
 * Callable that produces a watermarked image file from the given image, charm fields and offsets;
 * it is used with Single.fromCallable so the work happens when subscribed.
 */
package com.torreren.android.photos.presenter

import android.graphics.Bitmap
import com.torreren.android.utils.TorrerenUtils
import java.io.File
import java.util.concurrent.Callable

/**
 * Wraps TorrerenUtils.generateCharmImage so it can run off the main thread through
 * Single.fromCallable.
 */
internal class WatermarkCallable(private val imgUrl: String, val file: File?, private val waterMark: Bitmap, val charmImg: String, val charmTitle: String, val offsetX: Float, val offsetY: Float, val type: String
): Callable<File> {
    /**
     * The !! turns a null result from createWatermarkedImage into a NullPointerException, which
     * reaches the subscriber's onError.
     */
    override fun call(): File {
        return TorrerenUtils.createWatermarkedImage(imgUrl,  file, waterMark, charmImg, charmTitle, offsetX, offsetY, type)!!
    }


}
