/*
 * Sets the addVideoFragmentPresenter field of an AddVideoFragment; AddVideoComponent calls it
 * whenever a fragment is attached.
 */
package com.torreren.android.ui.addsection.addvideo.view;

import com.torreren.android.ui.addsection.presenter.AddVideoPresenter;

public final class AddVideoActivity_MembersInjector {
  @SuppressWarnings("nullness")
  public static void injectPresenter(AddVideoFragment instance, AddVideoPresenter presenter) {
    instance.addVideoFragmentPresenter = presenter;
  }
}
