/*
 * Dagger module that builds a ChatBottomPresenter from the store, disposable container and
 * scheduler provider the graph supplies; since it is unscoped, the @Provides method yields a new
 * presenter on each request.
 */
package com.torreren.android.mvp.chat.bottom.di

import com.torreren.android.datamanager.AppStore
import com.torreren.android.mvp.chat.bottom.presenter.ChatBottomPresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable

@Module
/* Provide presenter for the view to use. */
class ChatBottomModule {

    @Provides
    fun providePresenter(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ): ChatBottomPresenter =
        ChatBottomPresenter(dataManager, compositeDisposable, schedulerProvider)
}
