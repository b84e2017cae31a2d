/*
 * Tells Dagger how to build a ContactsPresenter from the AppStore, CompositeDisposable and
 * SchedulerProvider that the graph supplies.
 */
package com.torreren.android.ui.setting.contacts.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.setting.contacts.presenter.ContactsPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

/**
 * Provides the contacts presenter for dependency injection.
 */
@Module
class ContactsModule {

    /**
     * This method has no scope annotation, so Dagger calls it for every injection request and
     * creates a new presenter each time.
     */
    @Provides
    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): ContactsPresenter {
        return ContactsPresenter(dataManager, compositeDisposable, schedulerProvider)
    }
}
