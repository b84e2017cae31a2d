/*
 * Stores a VideoFeedPresenter into the videosPresenter field of a CommonVideoFragment by direct
 * assignment, with no null check.
 */
package com.torreren.android.header.ui;

import com.torreren.android.ui.video.feed.presenter.VideoFeedPresenter;

public final class ComponentInjector {
  @SuppressWarnings("nullness")
  public static void setVideoDetailsComponent(CommonVideoFragment instance,
      VideoFeedPresenter videosPresenter) {
    instance.videosPresenter = videosPresenter;
  }
}
