/*
 * Wraps one watermarking call in a Callable so it can run off the calling thread, such as through
 * Single.fromCallable, and yields the resulting File.
 */
package com.torreren.android.photo.upload

import android.graphics.Bitmap
import com.torreren.android.utils.TorrerenUtils
import java.io.File
import java.util.concurrent.Callable

internal class ImageSaveTask(
    private val imgUrl: String,
    private val file: File?,
    private val waterMark: Bitmap,
    private val charmImg: String,
    private val charmTitle: String,
    private val compressBgW: Float,
    private val compressBgH: Float,
    private val type: String
) : Callable<File> {
    override fun call(): File {
        // The !! turns a null result into a NullPointerException, so a caller's error path sees it
        // instead of a null File.
        return TorrerenUtils.createWatermarkedImage(
            imgUrl,
            file,
            waterMark,
            charmImg,
            charmTitle,
            compressBgW,
            compressBgH,
            type
        )!!
    }
}
