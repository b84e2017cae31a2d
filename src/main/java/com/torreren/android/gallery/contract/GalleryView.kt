/*
 * View contract for the gallery screen: photos grouped under string keys in insertion order,
 * preview and cropped bitmaps, the output file, saved files and selection clearing.
 */
package com.torreren.android.gallery.contract

import android.graphics.Bitmap
import com.torreren.android.campaign.model.MediaItem2
import com.torreren.android.ui.base.MvpView
import java.io.File

interface GalleryView : MvpView {
    fun showGroupedPhotos(photos: LinkedHashMap<String, ArrayList<MediaItem2>>)
    fun setPreviewBitmap(bitmap: Bitmap?)
    fun getOutputFile(): File
    fun onFileSaved(file: File)
    fun showCroppedBitmap(croppedBitmap: Bitmap, isImageUri: Boolean)
    fun clearSelection()
}
