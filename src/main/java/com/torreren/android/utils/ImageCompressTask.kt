package com.torreren.android.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.torreren.android.follow.callbacks.FileListCallback

/**
 * Compresses one picked image with ImageCompressor when run (on an executor, off the main
 * thread) and hands the new file, or the failure, to the callback on the main thread.
 */
class ImageCompressTask @JvmOverloads constructor(
    private val context: Context,
    private val imageFileUrl: String,
    private val callback: FileListCallback,
    private val outWidth: Int,
    private val outHeight: Int,
    private val quality: Int = 100
) : Runnable {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun run() {
        try {
            val file = ImageCompressor.compressImage(context, imageFileUrl, outWidth, outHeight, quality)
            mainHandler.post { callback.onFilesLoaded(listOf(file)) }
        } catch (e: Exception) {
            mainHandler.post { callback.onFileError(e) }
        }
    }
}
