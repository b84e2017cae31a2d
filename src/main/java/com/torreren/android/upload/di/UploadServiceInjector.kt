/*
 * Declares injection of dependencies into an UploadService.
 */
package com.torreren.android.upload.di

import com.torreren.android.ui.addphoto.uploads.service.UploadService

interface UploadServiceInjector {
    fun inject(uploadService: UploadService)
}
