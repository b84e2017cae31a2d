package com.torreren.android.board.charms

import android.graphics.Bitmap
import com.torreren.android.utils.TorrerenUtils
import java.io.File
import java.util.concurrent.Callable

/**
   * The [Callable] that creates the watermarked copy of an image and returns its file
   * @param imgUrl is the url of the image to be watermarked
   * @param file is the downloaded image
   * @param waterMark is the bitmap of the watermark
   */
  internal class SaveImageCallable(private val imgUrl: String, private val file: File?, private val waterMark: Bitmap,
          private val firstText: String?,
          private val secondText: String?,
          private val xPos: Float?, private val yPos: Float?, private
          val type: String):
          Callable<File> {

      /**
       * Any exception from addWatermark propagates out of call, since Callable.call may throw; the
       * caller decides how the failure is reported.
       */
      override fun call(): File = TorrerenUtils.createWatermarkedImage(imgUrl, file, waterMark, firstText, secondText, xPos, yPos, type)!!

  }
