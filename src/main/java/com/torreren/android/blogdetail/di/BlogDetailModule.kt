/*
 * Builds a MagazinePresenter for the blog detail screen from the data store, a CompositeDisposable
 * and a scheduler provider, passing each straight to its constructor.
 */
package com.torreren.android.blogdetail.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.magazine.presenter.MagazinePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class BlogDetailModule() {

    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): MagazinePresenter {
        return MagazinePresenter(dataManager, compositeDisposable, schedulerProvider)
    }

}
