/*
 * Loads pages of activity notifications for the view and stores session values in AppStore.
 * fetchActivities runs the AppStore request on the IO scheduler, delivers the result on the main
 * thread, and routes it to the view as a list, a toast, or a retry prompt, reporting each outcome
 * to analytics. Every subscription goes into the shared CompositeDisposable, so disposing that
 * container cancels pending work. The view is reached through safe calls, so nothing is shown
 * while it is null.
 */
package com.torreren.android.activities.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.feed.model2.ApiResponse
import com.torreren.android.activities.di.ActivitiesView
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class ActivitiesPresenter(private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
                          private val schedulerProvider: SchedulerProvider) : BasePresenter<ActivitiesView>() {


    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Sends the token with the stored refreshToken through fetchSessionInfo, and
     * ActivitiesSubscriber ignores the result. searchQuery is written right after subscribing,
     * before the request finishes, so it is stored even if the request fails.
     */
    override fun saveUserToken(token: String, refresh: Boolean) {
        dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .let { it.subscribeWith(ActivitiesSubscriber()) }
                .apply { compositeDisposable.add(this) }
                .apply {
                    dataManager.searchQuery = token
                }
    }

    /**
     * On an ANError, page "1" gets the detailed error handling and any other page value gets a
     * retry dialog.
     */
    fun fetchActivities(userId: String, page: String, type: String,
                        ) {

        // The catches only see exceptions thrown while building and subscribing the chain, because
        // request failures arrive in onError instead.
        try {
            dataManager
                    .sendAnalytics(userId,page,type)

                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                        override fun onSuccess(response: ApiResponse) {
                            // A null or non-200 status counts as failure. For example, status 500
                            // hides the loader and toasts response.message, while status 200 with
                            // null data only hides the loader.
                            if (response?.statusCode == null || response?.statusCode != 200){
                                view?.hideLoading()
                                view?.showToast(response?.message)
                            }else {
                                if (response?.data != null)
                                view?.showActivities(response?.data!!)else{
                                    view?.hideLoading()
                                }

                            }

                                // Runs after every success, including non-200 statuses, and
                                // reports the status and response time.
                                view?.trackApiResponse("getActivities","getActivities_API_Response",response.status,response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {

                            // Every error is tracked with an " Error" suffix on its message, even
                            // if it is not an ANError.
                            view?.trackEvent("getActivities","getActivities_API_Error",(throwable.localizedMessage?:"")+" Error")

                            view?.hideLoading()
                            // Only ANError failures produce user feedback. Other throwables are
                            // tracked and hide the loader without any message.
                            if (throwable is com.androidnetworking.error.ANError) {
                                // Only the first page shows the full error; later pages offer a retry
                                if(page=="1") {
                                    handleErrorWithDetail(throwable)
                                }
                                else{
                                    view?.showRetryDialog()
                                }
                            }

                        }
                    })

                        .apply { compositeDisposable.add(this) }
            } catch (ex: io.reactivex.exceptions.OnErrorNotImplementedException) {

                view?.hideLoading()
                view?.showToast("Something went wrong. Try again later!")

            } catch (ex: NullPointerException) {
                view?.hideLoading()
                view?.showToast("Something went wrong. Try again later!")
            }

        }



    /**
     * Handles the saveUserToken request. Both callbacks are empty, so success and failure are both
     * ignored.
     */
    class ActivitiesSubscriber : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {

        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Returns themeName, or an empty string when it is null.
     */
    fun getToken(): String
        = dataManager.themeName ?: ""

    /**
     * Reports the stored refreshToken as the user id.
     */
    fun getUserId(): String
        = dataManager.refreshToken          }
