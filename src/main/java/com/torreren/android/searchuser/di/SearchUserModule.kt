/*
 * Builds a SearchUserPresenter from the store, disposable container and scheduler provider passed
 * in, so the presenter gets these three collaborators and never creates them itself.
 */
package com.torreren.android.searchuser.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.chats.search.presenter.SearchUserPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SearchUserModule {

    fun providePresenter(dataManager: AppStore,
                         compositeDisposable: CompositeDisposable,
                         schedulerProvider: SchedulerProvider): SearchUserPresenter {
        return SearchUserPresenter(dataManager, compositeDisposable, schedulerProvider)
    }

}
