/*
 * Issues network requests through AppStore for brand details, follow lists, follow actions and
 * saved items, and relays each outcome to a BrandDetailView. Every request is subscribed on the io
 * scheduler, observed on the main thread and added to the shared CompositeDisposable. Each success
 * is reported through showResponse, and each failure through showError with the message plus "
 * Error". ANError failures also go to a base presenter handler. The token and login accessors read
 * or write AppStore fields directly and make no request.
 */
package com.torreren.android.brand.detail.presenter

import android.annotation.SuppressLint
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.brand.model.BrandResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.model.user.ApiResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.brand.detail.contract.BrandDetailView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableSingleObserver

class BrandDetailPresenter(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
): BasePresenter<BrandDetailView>() {

    /**
     * Sends the fixed action "follow" with boardId and ownerId. The success path only forwards
     * status and responseTime to showResponse and leaves every progress indicator untouched.
     */
    fun followBoard(boardId:String,ownerId:String) {

        compositeDisposable.add(dataManager.followUser(dataManager.refreshToken,boardId,ownerId,
            "follow")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                Consumer { response ->
                    view?.showResponse("followBoard",
                        "followBoard_API_Response",response.status,
                        response.responseTime)
                },
                Consumer { throwable ->
                    view?.showError("followBoard",
                        "followBoard_API_Error", throwable.localizedMessage+" Error")

                    // Only throwables of type ANError reach handleError; any other failure is
                    // reported through showError alone.
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleError(throwable)
                    }
                }
            )

        )

    }



    @SuppressLint("CheckResult")
    fun getBrandDetails(brandId: String){
 try {
     // subscribeWith returns the observer itself, which is a Disposable, so it can be added to
     // compositeDisposable directly.
     compositeDisposable.add(dataManager.fetchUserSettings(dataManager.refreshToken,brandId)
         .subscribeOn(schedulerProvider.io())
         .observeOn(schedulerProvider.mainThread())
         .subscribeWith(object : DisposableSingleObserver<BrandResponse>() {
             override fun onSuccess(response: BrandResponse) {
                 // Details appear only for a 200 with a non-empty data list, using the first
                 // entry: data [a, b] shows a. A 200 with null or empty data ends in
                 // showEmptyState. Any other status, such as 404, shows a toast of
                 // response.message and then the empty state.
                 if (response.statusCode == 200) {
                     if (!response.data.isNullOrEmpty()) {
                         view?.showBrandDetails(response.data!![0],brandId)
                     } else {
                         view?.showEmptyState()
                     }

                 } else {

                     view?.showToast(response.message)
                     view?.showEmptyState()

                 }
                 view?.hideProgress5()

                 // The outcome report is sent on every success callback, including non-200
                 // statuses.
                 view?.showResponse("getBrandDetails",
                     "getBrandDetails_API_Response", response.status, response.responseTime)

             }

             override fun onError(e: Throwable) {
                 view?.showError("getBrandDetails",
                     "getBrandDetails_API_Error", (e.localizedMessage ?: "") + " Error")
                 view?.hideProgress5()

                 // This is the only handler in the class that passes an ANError to
                 // handleErrorWithDetail instead of handleError.
                 if (e is com.androidnetworking.error.ANError) {
                     handleErrorWithDetail(e)
                 }
             }
         })
     )
 }
catch (ex:CompositeException){

}
    }


    /**
     * Returns dataManager.isSynced as it stands; no request is made.
     */
    fun isLoggedIn(): Boolean{
        return dataManager.isSynced
    }

    /**
     * Starts the session request with accessToken and the stored refreshToken, then writes
     * accessToken to searchQuery at once, without waiting for the request. NoOpObserver discards
     * both its result and any error.
     */
    override fun saveUserToken(accessToken: String, dateAdded: Boolean) {
        // The third argument of the token call is left at its default.
        compositeDisposable.add(
            dataManager.fetchSessionInfo(accessToken, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(NoOpObserver())
        )
        dataManager.searchQuery = accessToken

    }

    /**
     * Unlike the other requests here, this one passes no stored token, only id, type and the fixed
     * string "1".
     */
    fun loadFollowList(id:String, type: String) {
        compositeDisposable.add(dataManager.fetchCollections(id,type,"1")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
                override fun onSuccess(response: ApiResponse) {
                    // On success the view always receives showFollowList: non-200 or null data
                    // yields an empty list, and only a non-200 status adds the "Oops! " toast.
                    if (response.statusCode == 200) {
                        if (response.data != null) {
                            view?.showFollowList(response.data,type)
                        } else {

                            view?.showFollowList(arrayListOf(),type)
                        }

                    } else {

                        view?.showFollowList(arrayListOf(),type)

                        view?.showToast("Oops! "+response.message)

                    }

                    view?.hideListLoading()
                    // type selects the report names. A type other than "following" or "followers"
                    // produces no showResponse here.
                    when (type) {
                        "following" -> {
                            view?.showResponse("getFollowingList",
                                "getFollowingList_API_Response",
                                response.status, response.responseTime)
                        }
                        "followers" -> {
                            view?.showResponse("getFollowersList",
                                "getFollowersList_API_Response",response.status,
                                response.responseTime)
                        }
                    }

                }

                override fun onError(e: Throwable) {
                    // The error path also calls hideProgress, which the success path does not.
                    view?.hideProgress()
                    view?.hideListLoading()

                    // As on success, any other type produces no showError, though ANError handling
                    // below still runs.
                    when (type) {
                        "following" -> {
                            view?.showError("getFollowingList",
                                "getFollowingList_API_Error", (e.localizedMessage ?: "") +" Error")
                        }
                        "followers" -> {
                            view?.showError("getFollowersList",
                                "getFollowersList_API_Error", (e.localizedMessage ?: "") +" Error")
                        }
                    }

                    if (e is com.androidnetworking.error.ANError) {
                        handleError(e)
                    }
                }
            })
        )

    }


    /**
     * Calls fetchAlbum with charmId and cardId. The status is never checked, so the toast shows
     * response.message whatever the returned status.
     */
    fun subscribeToCard(type: String, charmId: String, cardId: String) {
   try {
       compositeDisposable.add(dataManager.fetchAlbum(dataManager.refreshToken, charmId, cardId)
           .subscribeOn(schedulerProvider.io())
           .observeOn(schedulerProvider.mainThread())
           .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
               override fun onSuccess(response: StatusResponse) {
                   view?.showToast(response.message)
                   view?.showResponse("subscribeCardAvailability",
                       "subscribeCardAvailability_API_Response",response.status,
                       response.responseTime)

               }

               override fun onError(e: Throwable) {

                   view?.showError("subscribeCardAvailability",
                       "subscribeCardAvailability_API_Error", (e.localizedMessage ?: "") + " Error")

                   if (e is com.androidnetworking.error.ANError) {
                       handleError(e)
                   }

               }
           })
       )
   }
catch (ex:Exception){

}
    }


    /**
     * Passes type as the third fetchPreview argument, the slot followBrand fills with its action.
     * Progress is hidden on both outcomes.
     */
    fun followUser(followingId:String, type: String, action: Boolean) {

        compositeDisposable.add(dataManager.fetchPreview(
            dataManager.refreshToken,
            followingId,type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                override fun onSuccess(response: AppConfigResponse) {
                    view?.hideProgress()
                    view?.showResponse("followUser",
                        "followUser_API_Response",response.status,
                        response.responseTime)

                }

                override fun onError(e: Throwable) {
                    view?.hideProgress()
                    view?.showError("followUser",
                        "followUser_API_Error", (e.localizedMessage?:"")+" Error")

                    if (e is com.androidnetworking.error.ANError) {
                        handleError(e)
                    }
                }
            })
        )

    }

    /**
     * Saves under the fixed type "look_cards", with blog_id as both the item id and the final
     * argument and imageUrl in the fourth slot. The six slots between are blank, and onItemSaved
     * reports "look_cards" with the message or "".
     */
    fun saveBlog(blog_id: String, imageUrl: String) {

        compositeDisposable.add(
            dataManager.createReply(dataManager.refreshToken, "look_cards", blog_id,imageUrl,
                "", "", "", "", "", "",blog_id)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        view?.onItemSaved("look_cards",response.message?:"")
                        view?.hideProgress()
                        view?.showResponse("saveBlogs",
                            "Save_Blogs_API_Response",response.status,
                            response.responseTime)

                    }

                    override fun onError(e: Throwable) {
                        view?.showError("saveBlogs",
                            "Save_Blogs_API_Error", e.localizedMessage + " Error")
                        view?.hideProgress()
                        if (e is com.androidnetworking.error.ANError) {
                            handleError(e)
                        }
                    }
                })
        )
    }

    /**
     * Fills createReply by position: type and itemId, then three blanks, then songName, charm_id,
     * video_id, card_id and blog_id. Unlike saveBlog and saveCard, neither outcome here calls
     * hideProgress.
     */
    fun saveItemToCollection(itemId: String, type: String, songName: String, charm_id: String,
                             video_id: String, card_id: String, blog_id: String) {

        compositeDisposable.add(
            dataManager.createReply(dataManager.refreshToken, type, itemId,"",
                "", "", songName, charm_id, video_id, card_id,blog_id)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(
                    Consumer { response -> view?.onItemSaved(type,response.message.toString())
                        view?.showResponse("saveItemInCollection",
                            "saveItemInCollection_API_Response",
                            response.status,response.responseTime)

                    },
                    Consumer { throwable ->
                        view?.showError("saveItemInCollection",
                            "saveItemInCollection_API_Error", throwable.localizedMessage + " Error")
                        if (throwable is com.androidnetworking.error.ANError) {
                            handleError(throwable)
                        }
                    }
                )

        )
    }

    /**
     * Only forwards to the view; no request is made.
     */
    fun openUrl(type: String, url: String) {

        view?.openLink(type,url)

    }

    /**
     * Callers get "" rather than null when themeName is unset.
     */
    fun getSavedToken(): String {
      return  dataManager.themeName?:""
    }

    /**
     * Makes the same fetchPreview call as followUser, with brandId and action. Its error report
     * reuses the "followUser" screen and event names, so failures from both methods are reported
     * alike.
     */
    fun followBrand(brandId: String, action: String) {
        compositeDisposable.add(dataManager.fetchPreview(
            dataManager.refreshToken,
            brandId, action)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                override fun onSuccess(response: AppConfigResponse) {
                    view?.hideProgress()
                    view?.showResponse("followBrand",
                        "followBrand_API_Response",
                        response.status, response.responseTime)

                }

                override fun onError(e: Throwable) {
                    view?.hideProgress()
                    view?.showError("followUser",
                        "followUser_API_Error", (e.localizedMessage?:"")+" Error")
                    if (e is com.androidnetworking.error.ANError) {
                        handleError(e)
                    }

                }
            })
        )

    }

    /**
     * Returns the stored refreshToken, the value the other request methods pass as their token
     * argument.
     */
    fun getAccessToken(): String {
        return dataManager.refreshToken

    }


    /**
     * id fills both the item slot and the tenth slot, which saveItemToCollection fills with
     * card_id. The last slot, blog_id there, is left blank. productUrl, campaign_id and category
     * take the fourth to sixth slots.
     */
    fun saveCard(type: String, id: String, productUrl: String, campaign_id:String,category:String,videoName: String, charm_id: String, video_id: String) {
    try {
        compositeDisposable.add(dataManager.createReply(dataManager.refreshToken, type, id,productUrl,
            campaign_id, category, videoName, charm_id, video_id,id,"")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                override fun onSuccess(response: AppConfigResponse) {
                    view?.onItemSaved(type, response.message?:"")
                    view?.hideProgress()
                    view?.showResponse("saveCard",
                        "saveCard_API_Response",
                        response.status,response.responseTime)

                }

                override fun onError(e: Throwable) {
                    view?.hideProgress()
                    view?.showError("saveCard",
                        "saveCard_API_Error", (e.localizedMessage ?: "") + " Error")
                    if (e is com.androidnetworking.error.ANError) {
                        handleError(e)
                    }
                }
            })
        )
    }
    catch (ex:CompositeException){

    }
    }

    /**
     * Writes accessToken to dataManager.lastCharm synchronously; no request is made.
     */
    override fun saveToken(accessToken: String) {
        dataManager.lastCharm = accessToken

    }
}
