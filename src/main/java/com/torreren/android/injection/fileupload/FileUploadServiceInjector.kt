/*
 * Lets a file upload service receive its dependencies by injection.
 */
package com.torreren.android.injection.fileupload

import com.torreren.android.services.fileupload.service.FileUploadService

interface FileUploadServiceInjector {
    fun inject(service: FileUploadService)
}
