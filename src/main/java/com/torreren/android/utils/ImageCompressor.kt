/*
 * Decodes an image file at reduced size, turns it upright from its EXIF orientation and writes it
 * as a WEBP file in a cache subfolder named with a timestamp. compressImage drives the steps:
 * decodeSampledBitmap picks a power-of-two sample size, applyExifRotation reads the orientation
 * tag and hands the angle to rotateBitmap, and the encoded bytes are then written to the new file.
 * The returned File is the compressed result.
 */
package com.torreren.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageCompressor {

    /**
     * Names go down to milliseconds, so a second call in the same millisecond gets the same name
     * and writes over the first file.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())

    private fun decodeSampledBitmap(path: String, reqWidth: Int, reqHeight: Int): Bitmap {

        // First decode with inJustDecodeBounds=true to check dimensions
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without loading pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)

        // Calculate inSampleSize
        var inSampleSize = 1
        // The sample size doubles only while halving again still meets both requested sizes:
        // 4000x3000 with 1000x1000 stops at 2 (1000x750 would be too small), giving 2000x1500.
        while (options.outWidth / inSampleSize / 2 >= reqWidth
            && options.outHeight / inSampleSize / 2 >= reqHeight
        ) {
            inSampleSize *= 2
        }
        // Decode bitmap with inSampleSize set
        val outOptions = BitmapFactory.Options()
        outOptions.inSampleSize = inSampleSize
        return BitmapFactory.decodeFile(path, outOptions)

    }

    @Throws(IOException::class)
    private fun applyExifRotation(bitmap: Bitmap, uri: Uri): Bitmap? {

        // The EXIF data is read from the path part of the parsed URI, which for a plain file path
        // is the path itself.
        val ei: ExifInterface = ExifInterface(uri.path!!)
        // Any orientation other than the three plain rotations, mirrored ones included, leaves the
        // bitmap unchanged.
        return when (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bitmap, 90)

            ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bitmap, 180)

            ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bitmap, 270)
            else -> bitmap
        }
    }


    @Throws(IOException::class)
    fun compressImage(context: Context?, path: String, reqWidth: Int, reqHeight: Int, quality: Int): File {
        if (context == null) {
            throw NullPointerException("Context must not be null.")
        }
        // The external cache is used when present, else the internal one.
        val cacheDir = context.externalCacheDir ?: context.cacheDir
        val folderPath = "${cacheDir!!.absolutePath}/ImageCompressor"
        val folder = File(folderPath)
        if (!folder.exists()){
            folder.mkdirs()
        }
        var bitmap: Bitmap? = null
        // If decoding fails, the error reaches the caller and no file is written. A failed EXIF
        // read keeps the decoded bitmap unrotated.
        try {
            bitmap = decodeSampledBitmap(path, reqWidth, reqHeight)
            val contentUri = Uri.parse(path)
            bitmap = applyExifRotation(bitmap!!, contentUri)
        } catch (e: Exception) {
            if (bitmap == null) throw e
        }

        val file = File(folder, "${dateFormat.format(Date())}.webp")
        val byteArrayOutputStream = ByteArrayOutputStream()

        // Quality goes straight to Bitmap.compress, which takes 0 to 100.
        bitmap?.compress(Bitmap.CompressFormat.WEBP, quality, byteArrayOutputStream)
        val fileOutputStream: FileOutputStream
        // The whole encoded image is held in memory before it is written.
        fileOutputStream = FileOutputStream(file)
        try {
            fileOutputStream.write(byteArrayOutputStream.toByteArray())

            fileOutputStream.flush()
        } finally {
            // Closing in finally releases the stream even when the write fails.
            fileOutputStream.close()
        }
        return file
    }

    /**
     * Rotates a bitmap by the given number of degrees; returns the original bitmap if rotation fails.
     */
    fun rotateBitmap(imageToOrient: Bitmap, orientation: Int): Bitmap {
        var imageToOrient = imageToOrient
        // An angle of 0 returns the same instance without copying.
        if (orientation != 0) {
            try {
                val matrix = Matrix()
                matrix.setRotate(orientation.toFloat())
                // The rotated copy is filtered; the input bitmap is left as it was.
                imageToOrient = Bitmap.createBitmap(
                    imageToOrient,
                    0,
                    0,
                    imageToOrient.width,
                    imageToOrient.height,
                    matrix,
                    true
                )
            } catch (e: Exception) {
            }
        }
        return imageToOrient
    }

}
