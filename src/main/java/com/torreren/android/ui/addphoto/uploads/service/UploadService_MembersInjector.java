/*
 * Sets the uploadsPresenter field of an UploadService to the given UploadPresenter by direct
 * assignment, with no null check.
 */
package com.torreren.android.ui.addphoto.uploads.service;

import com.torreren.android.upload.presenter.UploadPresenter;

public final class UploadService_MembersInjector {
  @SuppressWarnings("nullness")
  public static void injectUploadRepository(UploadService instance,
      UploadPresenter uploadsPresenter) {
    instance.uploadsPresenter = uploadsPresenter;
  }
}
