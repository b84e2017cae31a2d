package com.torreren.android.explore.presenter

import android.graphics.Bitmap
import com.torreren.android.utils.TorrerenUtils
import java.io.File
import java.util.concurrent.Callable

/**
 * Defers TorrerenUtils.saveImage until the Single is subscribed, so it runs on that
 * subscription's scheduler.
 */
class ImageSaveCallable(
    private val imgUrl: String,
    private val file: File?,
    private val waterMark: Bitmap,
    private val firstText: String?,
    private val secondText: String?,
    private val posX: Float?,
    private val posY: Float?,
    private val type: String
) : Callable<File> {

  override fun call(): File = TorrerenUtils.createWatermarkedImage(
      imgUrl, file, waterMark, firstText, secondText, posX, posY, type
  )!!

}
