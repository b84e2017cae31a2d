/*
 * Dagger module for the chat messages screen that supplies a NotificationPresenter built from the
 * graph's store, disposable container and schedulers; the unscoped @Provides method creates a new
 * instance per request.
 */
package com.torreren.android.mvp.chat.messages.contract

import com.torreren.android.datamanager.AppStore
import com.torreren.android.notify.NotificationPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
/* Provide presenter for the view to use. */
class ChatModule {

    @Provides
    fun providePresenter(dataManager: AppStore,
                         compositeDisposable: CompositeDisposable,
                         schedulerProvider: SchedulerProvider) : NotificationPresenter =
            NotificationPresenter(dataManager, compositeDisposable, schedulerProvider)
}
