/*
 * Drives the config screen for a ConfigView. loadConfigList fetches a CelebList, and
 * saveConfigList submits five string lists plus a setting type, both keyed by
 * dataManager.refreshToken. Each request runs on the io scheduler, delivers on the main thread and
 * is added to compositeDisposable. Results update the view, hide progress and log status and
 * response time. ANError failures then go on to handleErrorWithDetail or handleError. The token
 * methods read and write AppStore fields directly.
 */
package com.torreren.android.config.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.api.ApiResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.config.contract.ConfigView
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable

class ConfigPresenter constructor(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<ConfigView>() {
    /**
     * Exposes the injected AppStore so callers can reach it directly.
     */
    fun getDataManager() = dataManager

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }


    /**
     * Reads themeName, not the lastCharm field that saveToken writes, and falls back to an empty
     * string so callers never get null.
     */
    fun getToken(): String {
        return dataManager.themeName ?: ""
    }

    /**
     * Returns refreshToken, the same value sent with each request in this class.
     */
    fun getUserId(): String {
        return dataManager.refreshToken
    }

    /**
     * The view must be attached: the !! on the first call throws otherwise. The callbacks use safe
     * calls and do nothing once the view is gone.
     */
    fun loadConfigList() {
        getView()!!.showNoInternet()
        compositeDisposable.add(dataManager.fetchLocale(dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
                override fun onSuccess(data: ApiResponse) {
                    when (data.statusCode) {
                        // Only a 200 status with non-null data shows the list. A 200 with null
                        // data, or any other status such as 404, shows an empty error detail
                        // instead.
                        200 -> data.data?.let { getView()?.showConfigList(it) } ?: getView()?.showErrorDetail("")
                        else -> getView()?.showErrorDetail("")
                    }
                    // On both branches progress is hidden and the response is logged after the
                    // list or error has been shown.
                    view?.hideProgress()
                    view?.logApiResponse(
                        "getConfigList",
                        "getConfigList_API_Response",
                        data.status,
                        data.responseTime
                    )
                }

                override fun onError(e: Throwable) {
                    view?.hideProgress()
                    // " Error" is appended to the message, so a throwable with no localized
                    // message logs just " Error".
                    view?.showError("getConfigList", "getConfigList_API_Error", (e.localizedMessage
                        ?: "") + " Error")
                    // Only errors of type ANError get further handling; any other error ends here once
                    // it is logged.
                    when (e) {
                        is ANError -> handleErrorWithDetail(e)
                    }
                }
            }))
    }

    /**
     * Unlike loadConfigList, the first view call here is a safe call, so this does not throw when
     * no view is attached.
     */
    fun saveConfigList(
        movieStarsArray: ArrayList<String>,
        tvStarsArray: ArrayList<String>,
        sportStarsArray: ArrayList<String>,
        musicStarsArray: ArrayList<String>,
        occassionArray: ArrayList<String>, settingType: String
    ) {
        getView()?.showNoInternet()
        compositeDisposable.add(
            dataManager.submitBulk(
                dataManager.refreshToken, movieStarsArray, tvStarsArray,
                sportStarsArray, musicStarsArray,
                occassionArray, settingType
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(data: AppConfigResponse) {
                        // Progress is hidden before branching here, while loadConfigList hides it
                        // after.
                        view?.hideProgress()
                        when {
                            // Only the exact string "success" counts. On it the view is told first
                            // and then the tutorial flag in AppStore is set to true. Any other
                            // status shows data.message as a toast.
                            data.status == "success" -> {
                                view?.onConfigSaved()
                                dataManager.setTutorialShown(true)
                            }
                            else -> view?.showToast(data.message as String)
                        }
                        view?.logApiResponse(
                            "saveConfigList",
                            "saveConfigList_API_Response",
                            data.status,
                            data.responseTime
                        )
                    }

                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        view?.showError(
                            "saveConfigList",
                            "saveConfigList_API_Error",
                            (e.localizedMessage ?: "") + " Error"
                        )
                        // ANError goes to handleError here, not to handleErrorWithDetail as in
                        // loadConfigList.
                        when (e) {
                            is ANError -> handleError(e)
                        }
                    }
                })
        )
    }

    /**
     * Uploads the token together with refreshToken in the background and also stores it in
     * searchQuery.
     */
    override fun saveUserToken(token: String, isNewUser: Boolean) {
        compositeDisposable.add(
            dataManager.saveFbToken(token, dataManager.refreshToken).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                    // The result of saving the token is not used
                    override fun onSuccess(t: StatusResponse) {
                    }

                    // Failures are dropped without touching the view or progress.
                    override fun onError(e: Throwable) {
                    }
                })
        )
        // Runs right after subscribing, before the upload finishes, so searchQuery holds the token
        // whether or not the upload succeeds.
        dataManager.searchQuery = token
    }
}
