/*
 * Assigns the given PhotoUploadPresenter to the addPhotoPresenter field of an AddPhotoFragment,
 * with no null check.
 */
package com.torreren.android.addphoto.view;

import com.torreren.android.photo.upload.PhotoUploadPresenter;

public final class FieldInjector {
  public static void injectLocalRepository(AddPhotoFragment instance, PhotoUploadPresenter localRepository) {
    instance.addPhotoPresenter = localRepository;
  }
}
