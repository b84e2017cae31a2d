/*
 * Builds an InvitePresenter from a data store, a CompositeDisposable and a scheduler provider.
 */
package com.torreren.android.ui.setting.invite.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.setting.invite.presenter.InvitePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider

class InviteModule {

    /**
     * Passes its arguments straight to the constructor, and each call returns a new presenter.
     */
    fun providePresenter(
        dataManager: AppStore, compositeDisposable: io.reactivex.disposables.CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): InvitePresenter {
        return InvitePresenter(
            dataManager, compositeDisposable,
            schedulerProvider
        )
    }

}
