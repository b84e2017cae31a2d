/*
 * Stores an already built DetailsPresenter in the activity's videoDetailPresenter field, replacing
 * any earlier value, null included.
 */
package com.torreren.android.ui.videos.videodetails.view;

import com.torreren.android.details.presenter.DetailsPresenter;

public final class VideoDetailsActivityMembersInjector {
  public static void injectPresenter(
      VideoDetailsActivity instance, DetailsPresenter videoDetailPresenter) {
    instance.videoDetailPresenter = videoDetailPresenter;
  }
}
