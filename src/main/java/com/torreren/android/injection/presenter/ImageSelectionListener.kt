/*
 * Callback that hands an AddPhotoFragment to a listener once an image is selected.
 */
package com.torreren.android.injection.presenter

import com.torreren.android.addphoto.view.AddPhotoFragment

interface ImageSelectionListener {
    fun onImageSelected(addPhotoFragment: AddPhotoFragment)
}
