/*
 * Hands an implementer the EditPhotoActivity instance to act on.
 */
package com.torreren.android.ui.photos.activity.editphoto.contract

import com.torreren.android.ui.photos.activity.editphoto.view.EditPhotoActivity

interface EditPhotoCallback {
    fun onEditPhoto(activity: EditPhotoActivity)
}
