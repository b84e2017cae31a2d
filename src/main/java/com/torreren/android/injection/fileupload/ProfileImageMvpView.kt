/*
 * View callback that receives the path of an uploaded profile image.
 */
package com.torreren.android.injection.fileupload

import com.torreren.android.ui.base.MvpView

interface ProfileImageMvpView : MvpView {
    fun onImageUploaded(imageUrl: String)
}
