/*
 * Drives the configuration settings screen: it fetches the current list with AppStore.fetchLocale,
 * submits the user's chosen lists with submitBulk, and also stores token values on AppStore. Each
 * network call runs on the io scheduler and delivers its result on the main-thread scheduler. Each
 * call is added to the shared CompositeDisposable, so disposing that container cancels pending
 * calls. Results reach the screen only through the attached ConfigUpdateView, and callbacks use
 * safe calls so a detached view simply drops them. Both request methods hide progress in every
 * outcome, then log the response or error.
 */
package com.torreren.android.ui.setting.configupdate.presenter

import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.api.ApiResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.setting.configupdate.contract.ConfigUpdateView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

class ConfigUpdatePresenter constructor(private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable, private val schedulerProvider: SchedulerProvider) : BasePresenter<ConfigUpdateView>() {

    /**
     * The token is stored locally only, and no request is made.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }


    override fun saveUserToken(token: String, isLogin: Boolean) {
        // The remote save uses refreshToken as the user id, and its result goes to
        // ConfigUpdateSubscriber, which ignores it.
        compositeDisposable.add(dataManager
            .saveFbToken(token, dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(ConfigUpdateSubscriber()))
        // This assignment runs right away and does not wait for the request above to finish.
        dataManager.searchQuery = token;
    }

    fun getToken(): String {
        // A null themeName comes back as an empty string.
        return dataManager.themeName ?: ""
    }

    fun loadConfigList() {
        // The !! throws if no view is attached, unlike the safe calls in the callbacks below.
        getView()!!.showNoInternet();
        compositeDisposable.add(dataManager
            .fetchLocale(dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
                override fun onSuccess(response: ApiResponse) {
                    var status = response.statusCode
                    var celebData = response.data
                    // A 200 status with null data still shows the message as a toast and no list,
                    // the same as any non-200 status.
                    if (status == 200) {
                        if (celebData != null) {
                            getView()?.showConfigList(celebData)
                        } else {
                            getView()?.showToast(response.message)
                        }
                    } else {
                        getView()?.showToast(response.message)
                    }
                    // Runs after every branch above, so progress is hidden whether or not a list
                    // was shown.
                    getView()?.hideProgress();

                    // The status string is logged as the event message.
                    getView()?.trackEvent("getUpdatedConfigList", "ConfigList_Api_Response", response.status, response.responseTime);

                }

                override fun onError(throwable: Throwable) {
                    getView()?.hideProgress()
                    // A null localizedMessage yields the text " Error".
                    getView()?.showError("getUpdatedConfigList", "ConfigList_Api_Error", (throwable.localizedMessage ?: "") + " Error");
                    if (throwable is com.androidnetworking.error.ANError) {

                        // Network-library errors get extra handling from BasePresenter, here the
                        // detailed variant; updateConfigList uses handleError instead.
                        handleErrorWithDetail(throwable)
                    }
                }
            }))
    }

    fun getUserId(): String {
        // The same refreshToken value serves as the user id in every request this presenter makes.
        return dataManager.refreshToken;
    }

    fun updateConfigList(movieStarsArray: java.util.ArrayList<String>,
                         tvStarsArray: java.util.ArrayList<String>,
                         sportStarsArray: java.util.ArrayList<String>,
                         musicStarsArray: java.util.ArrayList<String>,
                         occassionArray: java.util.ArrayList<String>,
                         settingType: String) {
        // The view is attached at this point, or this call does nothing.
        getView()?.showNoInternet();
        compositeDisposable.add(dataManager
            .submitBulk(dataManager.refreshToken, movieStarsArray, tvStarsArray, sportStarsArray, musicStarsArray, occassionArray, settingType)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                // Any response delivered here is reported as a success, and no status code is
                // examined.
                override fun onSuccess(response: AppConfigResponse) {
                    getView()?.onConfigUpdated();
                    getView()?.hideProgress();
                    getView()?.showUpdateSuccess();
                    getView()?.trackEvent("updateConfigList", "updateConfigList_API_Response", response.status, response.responseTime);

                }

                override fun onError(throwable: Throwable) {
                    // Here the error is shown before progress is hidden, the reverse of the order
                    // in loadConfigList.
                    getView()?.showError("updateConfigList", "updateConfigList_API_Error", (throwable.localizedMessage ?: "") + " Error");
                    getView()?.hideProgress();
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleError(throwable)
                    }

                }

            }))
    }

    // The result of the token update is not used.
    class ConfigUpdateSubscriber : DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {
        }

        /**
         * Failures of saveFbToken end here, with no view or log update.
         */
        override fun onError(e: Throwable) {
        }
    }

}
