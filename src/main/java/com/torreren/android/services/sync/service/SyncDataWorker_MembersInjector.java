/*
 * Sets the syncServicePresenter field of a SyncDataWorker to the given HomeDataPresenter by direct
 * assignment, with no null check.
 */
package com.torreren.android.services.sync.service;

import com.torreren.android.sync.presenter.HomeDataPresenter;

public final class SyncDataWorker_MembersInjector {
  @SuppressWarnings("nullness")
  public static void injectSyncRepository(SyncDataWorker instance, HomeDataPresenter presenter) {
    instance.syncServicePresenter = presenter;
  }
}
