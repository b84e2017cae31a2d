/*
 * Contract for a photo-editing view that displays or holds a bitmap and reads or sets its photo
 * file.
 */
package com.torreren.android.ui.photos.activity.editphoto.contract

import android.graphics.Bitmap
import com.torreren.android.ui.base.MvpView
import java.io.File

interface PhotoEditView : MvpView {

     fun showPhotoBitmap(bitmap: Bitmap, isSaved: Boolean)
     fun setPhotoBitmap(bitmap: Bitmap?)
     fun getPhotoFile(): File
     fun setPhotoFile(file: File)

}
