package com.torreren.android.utils.imgcropper

/**
 * Outcome of a crop: done, failed, or refused because the user was still moving the image.
 */
enum class CropStatus {
    SUCCESS,
    ERROR,
    FAILURE_GESTURE_IN_PROCESS
}
