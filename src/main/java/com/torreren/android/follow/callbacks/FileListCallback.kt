/*
 * A callback pair that delivers either a loaded list of files or the failure.
 */
package com.torreren.android.follow.callbacks

import java.io.File

interface FileListCallback {
    fun onFilesLoaded(files: List<File>)
    fun onFileError(throwable: Throwable)
}
