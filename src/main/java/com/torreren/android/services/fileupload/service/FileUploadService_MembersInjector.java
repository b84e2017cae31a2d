/*
 * Sets the uploadFileService field of a FileUploadService to the given ProfileImagePresenter by
 * direct assignment, with no null check.
 */
package com.torreren.android.services.fileupload.service;

import com.torreren.android.ui.profile.presenter.ProfileImagePresenter;

public final class FileUploadService_MembersInjector {
  @SuppressWarnings("nullness")
  public static void injectUploader(FileUploadService instance, ProfileImagePresenter uploader) {
    instance.uploadFileService = uploader;
  }
}
