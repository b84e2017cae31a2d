/*
 * Presenter for the profile-update screen. It runs AppStore requests as RxJava Singles, subscribed
 * on the io scheduler and observed on the main thread, and adds every observer to the injected
 * CompositeDisposable. updateProfile is the main path: it sends the edited fields, and on a 200
 * status it rebuilds and stores the local UserProfile before telling the view to confirm and
 * navigate; otherwise it shows the server message. The response is logged in both cases. The other
 * methods save tokens, read or change stored user values, and mark the user verified after a
 * successful call.
 */
package com.torreren.android.ui.setting.updateprofile.presenter

import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.datamanager.AppStore
import com.torreren.android.data.model.UserProfile
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.setting.updateprofile.contract.UpdateProfileView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class UpdateProfilePresenter(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) :
    BasePresenter<UpdateProfileView>() {


     /**
      * Writes the token only locally, to lastCharm; unlike saveUserToken, no request is sent.
      */
     override fun saveToken(token: String) {
        dataManager.lastCharm = token


    }


    /**
     * Sends the token with the stored user id through saveFbToken; UpdateProfileObserver ignores
     * the result, so success and failure look the same here.
     */
    override fun saveUserToken(token: String, forcedUpdate: Boolean) {
         val request = dataManager.saveFbToken(token, dataManager.getUserId())
             .subscribeOn(schedulerProvider.io())
             .observeOn(schedulerProvider.mainThread())
         val observer = UpdateProfileObserver()
         request.subscribeWith(observer)
         // Added to the shared container so this subscription can be disposed together with the
         // presenter's other requests.
         compositeDisposable.add(observer)
         // The token is written to searchQuery at once, before the request finishes and whatever
         // its result.
         dataManager.searchQuery = token
     }






    /**
     * A null access token is returned as an empty string.
     */
    fun getAccessToken() = dataManager.getAccessToken() ?: ""

    fun getDataManager(): AppStore = dataManager

    fun getUserId() = dataManager.getUserId()


    fun showUserDetails() {
        view?.setUserDetails(dataManager.profile)
    }

    fun setGender(gender: String) {
        // The returned profile is changed in place and then passed back through the setter, so the
        // new gender is stored by whatever that setter does.
        dataManager.profile = dataManager.profile.also { it.gender = gender }
    }

    /**
     * Calls fetchNotifications with the user id and "verifyUser". Only a successful response marks
     * the user verified with status 1; an error leaves the stored status unchanged.
     */
    fun verifyUser(){
      val request =  dataManager
            .fetchNotifications(dataManager.getUserId(), false, "", "verifyUser", 1)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
      val disposable = object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                override fun onSuccess(response: StatusResponse) {
                    setVerificationStatus(1)
                }

                override fun onError(throwable: Throwable) {
                }
            }
        request.subscribeWith(disposable)
        compositeDisposable.add(disposable)
    }

    /**
     * The status is stored through setCharmScore; verifyUser passes 1.
     */
    fun setVerificationStatus(status:Int){
       dataManager.setCharmScore(status)
    }


    fun updateProfile(userId: String,firstName:String, lastName: String,
                      email: String, phone:String  , gender: String) {
        // Called before the request starts; both onSuccess branches and onError call hideProgress.
        view?.showNoInternet()

        // The stored badgeCount is sent as the last argument, together with the edited fields.
        val request = dataManager.fetchFeed(userId, firstName, lastName, email, phone
                , gender, dataManager.badgeCount).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
        val disposable = object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                    override fun onSuccess(response: StatusResponse) {

                        // Only statusCode 200 counts as saved. Any other code, such as 400, shows
                        // response.message as a toast and leaves the stored profile as it was.
                        when(response.statusCode){
                            200 -> {

                                // The request does not carry the profile image or location, so
                                // these are copied from the stored values and the update does not
                                // clear them.
                                val userProfile = UserProfile()
                                // Stored shifted, as sign-in stores it: the user id in firstName,
                                // the names in lastName and phone, the mobile number in bio.
                                userProfile.firstName = userId
                                userProfile.lastName = firstName
                                userProfile.phone = lastName
                                userProfile.email = email
                                userProfile.bio = phone
                                userProfile.profileImage = dataManager.profileImage
                                userProfile.gender = gender
                                userProfile.location = dataManager.profile.location
                                dataManager.profile = userProfile

                                // hideProgress runs before the confirmation and navigation, so the
                                // indicator is gone when the screen changes.
                                view?.hideProgress()
                                view?.showProfileSaved()
                                view?.navigateAfterUpdate()
                            }
                            else -> {
                                view?.hideProgress()
                                view?.showToast(response.message)
                            }
                        }

                        // Runs after either branch, so every response reaches the view's log with
                        // its status and response time.
                        view?.logApiResponse("updateProfileDetails","updateProfileDetails_API_Response", response.status
                            ,response.responseTime)

                    }

                    override fun onError(throwable: Throwable) {
                        // A null localizedMessage leaves just " Error" as the message.
                        view?.showError("updateProfileDetails","updateProfileDetails_API_Error", (throwable.localizedMessage ?: "") + " Error")
                        view?.hideProgress()

                        // Only errors of type ANError reach handleError; the rest stop after
                        // showing the error.
                        if(throwable is com.androidnetworking.error.ANError){
                            handleError(throwable)
                        }

                    }
                }
        request.subscribeWith(disposable)
        compositeDisposable.add(disposable)
    }


    /**
     * Ignores both outcomes; it gives saveUserToken a disposable to add to compositeDisposable.
     */
    class UpdateProfileObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {

        override fun onSuccess(t: StatusResponse) {
        }

        override fun onError(e: Throwable) {
            //nothing to do here
        }

    }


}
