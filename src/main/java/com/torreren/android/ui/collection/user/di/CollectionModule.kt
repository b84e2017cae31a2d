/*
 * Creates a CollectionPresenter from the store, disposable container and scheduler provider passed
 * in; the module holds no state, so each call returns a new presenter.
 */
package com.torreren.android.ui.collection.user.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.collection.user.presenter.CollectionPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class CollectionModule {
    fun providePresenter(dataManager: AppStore, compositeDisposable: CompositeDisposable,
                         schedulerProvider: SchedulerProvider): CollectionPresenter {
        return CollectionPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
