/*
 * Wraps the image-watermarking utility as a Callable so it can run on a scheduler through
 * Single.fromCallable.
 */
package com.torreren.android.posts.presenter

import android.graphics.Bitmap
import com.torreren.android.utils.TorrerenUtils
import java.io.File
import java.util.concurrent.Callable

class WatermarkTask(
        private val imgUrl: String,
        private val file: File?,
        private val waterMark: Bitmap?,
        private val charmImg: String,
        private val charmTitle: String,
        private val x: Float,
        private val y: Float,
        private val type: String) : Callable<File> {

    /**
     * A null waterMark throws here. Under Single.fromCallable, that exception or a null result
     * reaches the subscriber's onError.
     */
    override fun call(): File? {
        return TorrerenUtils.createWatermarkedImage(imgUrl, file, waterMark!!, charmImg, charmTitle, x, y, type)
    }
}
