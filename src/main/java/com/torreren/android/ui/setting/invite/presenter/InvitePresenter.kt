/*
 * Presenter over AppStore that writes tokens into the store and reads several stored strings back
 * for its view. saveUserToken is the only asynchronous path. Its subscription runs on the io
 * scheduler and delivers on the main thread. It is tracked in the shared CompositeDisposable, so
 * clearing that container cancels it.
 */
package com.torreren.android.ui.setting.invite.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable

class InvitePresenter(
    private var dataManager: AppStore,
    private var compositeDisposable: CompositeDisposable,
    private var schedulerProvider: SchedulerProvider
) : BasePresenter<com.torreren.android.ui.base.MvpView>() {

    /**
     * Stores the token at once in lastCharm, with no network call.
     */
    override fun saveToken(token:String){
        dataManager.lastCharm = token
    }

    override fun saveUserToken(token: String, isAnonymous: Boolean) {
        // Sends the token together with the stored refreshToken; success and error are both
        // ignored, so the caller learns no outcome.
        compositeDisposable.add(
            dataManager.saveFbToken(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                    override fun onSuccess(t: StatusResponse) {
                    }
                    override fun onError(e: Throwable) {
                    }
                })
        )


    }

    fun getDisplayName(): String {
        // A null themeName is returned as an empty string.
        return dataManager.themeName?:""
    }

    fun getEmail(): String {
        return dataManager.country
    }

    fun getLocale(): String {
        return dataManager.countryCode
    }

    fun getFormattedPhone(): String {
        // Returns the stored deviceToken, title-cased.
        return TorrerenUtils.titleCaseEachWord(dataManager.deviceToken)
    }

    fun getUserId(): String? {
        return dataManager.refreshToken
    }

}
