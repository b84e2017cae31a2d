/*
 * Loads, caches and updates a user's profile and hands the results to a NotificationView. Each
 * action builds an RxJava Single from the AppStore, runs it on the io scheduler, delivers it on
 * the main thread, and adds its subscription to the shared CompositeDisposable. Success handlers
 * copy server results into AppStore fields such as counts, cached profile, token and image URL,
 * then update the view. Error handlers report the message through showSuccess and pass ANError to
 * handleError or handleServerError. A profile image takes two steps in order: uploadImage PUTs the
 * picture to a URL it obtains, and only then does updateProfileImage record the new address.
 */
package com.torreren.android.profile.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.torreren.android.datamanager.AppStore
import com.torreren.android.data.model.UserProfile as LocalUserProfile
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.auth.UploadResponse
import com.torreren.android.network.model.user.ApiResponse
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.notification.view.NotificationView
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.net.URL
import java.util.Date
import javax.net.ssl.HttpsURLConnection

class ProfilePresenter : BasePresenter<NotificationView>, ProfileMvpPresenter {

    /**
     * Every subscription made here is added to this container, so disposing it cancels pending
     * requests and their view callbacks; the upload thread started in uploadImage is not tracked
     * by it.
     */
    private var compositeDisposable: CompositeDisposable
    /**
     * Supplies io() for the network work and mainThread() both for the callbacks and for the
     * toasts that the upload thread posts.
     */
    private var schedulerProvider: SchedulerProvider
    private var dataManager: AppStore

    constructor(
        dataManager: AppStore,
        compositeDisposable: CompositeDisposable,
        schedulerProvider: SchedulerProvider
    ) {
        this.dataManager = dataManager
        this.compositeDisposable = compositeDisposable
        this.schedulerProvider = schedulerProvider
    }

    fun getDataManager(): AppStore {
        return this.dataManager
    }

    /**
     * Changes the stored following count only after the server confirms the call; both the
     * response path and the error path end by hiding progress.
     */
    override fun toggleFollow(userId: String, followingId: String, type: String, refresh: Boolean) {
        compositeDisposable.add(
            dataManager.fetchPreview(userId, followingId, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        // The count changes only on status 200, while hideProgress and the
                        // response dialog run for any reply that arrives.
                        if (response.statusCode != null && response.statusCode == 200) {
                            if (type == "follow")
                                // The count is computed from pageSize and stored in sortOrder:
                                // with pageSize 4, "follow" stores 5 and any other type stores 3;
                                // at pageSize 0 a non-follow type stores nothing, so this path
                                // never yields a negative count.
                                dataManager.sortOrder = dataManager.pageSize.inc()
                            else if (dataManager.pageSize > 0)
                                dataManager.sortOrder = dataManager.pageSize.dec()

                            // Shows pageSize with coins, the same pair of values that
                            // updateFollowCounts shows.
                            view?.updateProgress(dataManager.pageSize, dataManager.coins)


                        }
                        view?.hideProgress()
                        view?.showDialog(
                            "followUser",
                            "followUser_API_Response",
                            response.status,
                            response.responseTime
                        )
                    }

                    // Reports the localized message with " Error" appended; a null message gives
                    // just " Error".
                    override fun onError(throwable: Throwable) {
                        view?.hideProgress()
                        view?.showSuccess(
                            "followUser",
                            "followUser_API_Error",
                            (throwable.localizedMessage ?: "") + " Error"
                        )
                        // Only ANError goes on to handleError; any other throwable ends after the
                        // view report.
                        if (throwable is com.androidnetworking.error.ANError) {
                            handleError(throwable)
                        }
                    }

                })
        )
    }

    fun uploadImage(fileName: String, type: String, file: File) {
        // Makes the object path unique per user and millisecond, e.g. token u1 at time 123 gives
        // randomtest/u1/123.webp; the same path later forms the public URL.
        val path = "randomtest/${dataManager.refreshToken}/${Date().time}.webp"
        compositeDisposable.add(
            dataManager.fetchCredits(path, ".webp")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<UploadResponse>() {
                    // This runs on the main thread, so the HTTP PUT is moved to a new Thread to
                    // keep network I/O off it.
                    override fun onSuccess(upload: UploadResponse) {
                        view?.hideProgress()

                        // Puts the image to the returned upload URL off the main thread
                        class UploadImage : Runnable {
                            override fun run() {
                                var conn: HttpsURLConnection? = null
                                try {
                                    // upload.urls is used as the single destination; a malformed
                                    // value throws and lands in the catch below.
                                    val myUrl: URL = URL(upload.urls)
                                    // decodeFile gives null for a missing or undecodable file;
                                    // calling compress on it then throws and is reported as a
                                    // failure.
                                    val bmp = BitmapFactory.decodeFile(file.path)
                                    // instrument wraps the connection so that Firebase Performance
                                    // records the request; the cast needs an https URL, and any
                                    // other scheme throws into the catch.
                                    conn =
                                        FirebasePerfUrlConnection.instrument(myUrl.openConnection()) as HttpsURLConnection
                                    // Output must be enabled before getOutputStream is called, or
                                    // no request body can be written.
                                    conn.setDoOutput(true)
                                    conn.setRequestMethod("PUT")
                                    conn.setRequestProperty("Content-Type", ".webp")

                                    val outputStream: OutputStream = conn.getOutputStream()
                                    val baos = ByteArrayOutputStream()
                                    // Encodes the bitmap as WEBP at quality 70 straight into the
                                    // request body, with no copy held in memory.
                                    bmp.compress(
                                        Bitmap.CompressFormat.WEBP,
                                        70,
                                        outputStream
                                    )
                                    outputStream.flush()
                                    // Closing the stream ends the body; reading responseMessage
                                    // below then waits for the server's reply.
                                    outputStream.close()
                                    // Only a response message containing "OK" leads to the profile
                                    // update; any other reply is reported as a failure. The public URL
                                    // reuses the upload path, so its prefix matches the one replaced
                                    // in updateProfileImage.
                                    if (conn.responseMessage.contains("OK")) {
                                        val url =
                                            "https://media.example/${path}"
                                        // Called on the upload thread, but updateProfileImage
                                        // applies its own schedulers, so its callbacks still
                                        // arrive on the main thread; the two empty strings fill
                                        // file and type.
                                        updateProfileImage(
                                            url,
                                            "",
                                            ""
                                        )
                                    } else schedulerProvider.mainThread().scheduleDirect {
                                        // Toasts must be shown from the main thread, so the
                                        // failure is posted through scheduleDirect instead of
                                        // being shown from this thread.
                                        view?.showToast("Operation failed. Please try again!")
                                    }

                                } catch (e: Exception) {
                                    // Any exception from decoding, connecting or writing ends here
                                    // with the same toast as a non-OK reply.
                                    schedulerProvider.mainThread().scheduleDirect {
                                        view?.showToast("Operation failed. Please try again!")
                                    }
                                } finally {
                                    // Runs after both success and failure; conn is still null when
                                    // the failure happened before the connection was opened.
                                    conn?.disconnect()
                                }
                            }
                        }

                        val thread =
                            Thread(UploadImage())
                        // The thread is neither joined nor kept, so it goes on running even after
                        // the presenter's disposables are cleared.
                        thread.start()

                    }

                    // On error only the progress is hidden; a message appears only through
                    // handleError, and only for ANError.
                    override fun onError(throwable: Throwable) {
                        view?.hideProgress()
                        if (throwable is com.androidnetworking.error.ANError) {
                            handleError(throwable)
                        }
                    }

                })
        )
    }

    override fun saveToken(token: String) {
        // Stores the token locally as lastCharm without making any network call.
        dataManager.lastCharm = token
    }

    /**
     * Sends the token with the current refreshToken and ignores the outcome through
     * NoOpSubscriber.
     */
    override fun saveUserToken(token: String, userTagLogin: Boolean) {
        compositeDisposable.add(dataManager.fetchSessionInfo(token, dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(NoOpSubscriber())
        )
        // Set right away, so the token is stored whether or not the request above succeeds.
        dataManager.searchQuery = token

    }

    /**
     * Gives an empty string when no name is stored.
     */
    override val userName get() = dataManager.userName ?: ""

    /**
     * Each success calls showNotifications exactly once, with the data, or with an empty list when
     * the status is not 200 or the data is null.
     */
    override fun loadUserBoard(page: String, type: String) {
        // The try covers only building and subscribing the request; failures of the request itself
        // reach onError instead.
        try {
            compositeDisposable.add(
                dataManager.fetchCollectionItems(
                    dataManager.refreshToken,
                    dataManager.refreshToken,
                    page,
                    type
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<TrendingBoardsResponse>() {
                        override fun onSuccess(response: TrendingBoardsResponse) {
                            if (response.statusCode != null && response.statusCode == 200) {
                                if (response.data != null) {
                                    view?.showNotifications(response.data!!)
                                } else
                                    view?.showNotifications(ArrayList())
                            } else
                                view?.showNotifications(ArrayList())
                            // showLoading runs on the success path, the error path and the
                            // exception path alike.
                            view?.showLoading()
                            view?.showDialog(
                                "getUserBoard",
                                "getUserBoard_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            view?.showLoading()
                            view?.showSuccess(
                                "getUserBoard",
                                "getUserBoard_API_Error",
                                (throwable.localizedMessage ?: "") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (e: Exception) {
            view?.showLoading()
        }
    }

    /**
     * The stored profile's first and last names (lastName and phone, as stored shifted), e.g.
     * "Ann" and "Lee" give "Ann Lee". An empty second part leaves a trailing space.
     */
    override fun getFullName() = dataManager.profile.lastName + " " + dataManager.profile.phone

    /**
     * Shows the stored counts again without a network call.
     */
    override fun updateFollowCounts() {
        view?.updateProgress(dataManager.pageSize, dataManager.coins)
    }

    override val isLoggedIn get() = dataManager.isSynced

    /**
     * A userId is requested only when refresh is set, e.g. refresh false with userId "42" requests
     * "" instead; only a non-refresh load writes the profile cache.
     */
    override fun loadUserProfile(userId: String?, refresh: Boolean) {
        var loadUserId: String = ""
        if (refresh && userId != null) {
            loadUserId = userId
        }

        compositeDisposable.add(dataManager.fetchFollowCount(dataManager.refreshToken, loadUserId, "NORMAL")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
                override fun onSuccess(response: ApiResponse) {
                    // Only the first element of data is used, and null or empty data is treated as
                    // "not found".
                    if (response.data != null && response.data!!.isNotEmpty()) {
                        val data = response.data!![0]
                        if (refresh.not()) {
                            // A registered editor turns the global AppConfig.isOfflineMode on;
                            // nothing in this class turns it off.
                            if (data.userGroup.equals("registered") &&
                                data.userRole.equals("editor"))
                                AppConfig.isOfflineMode = true
                            // Fields are stored shifted: userId goes into firstName, the server's
                            // firstName into lastName, lastName into phone, mobile into bio,
                            // profilePic into location, aboutMe into birthday and profileUrl into
                            // separator. loadProfileFromCache reverses exactly this mapping, so
                            // the two must change together.
                            val profile = LocalUserProfile()
                            // toString on a null value stores the text "null", not an empty
                            // string.
                            profile.email = data.email.toString()
                            profile.firstName = data.userId.toString()
                            // Without a first name, the combined name goes into lastName and phone
                            // is left unset.
                            if (data.firstName != null && data.firstName!!.isNotEmpty()) {
                                profile.lastName = data.firstName.toString()
                                profile.phone = data.lastName.toString()
                            } else {
                                profile.lastName = data.name.toString()
                            }
                            profile.bio = data.mobile.toString()

                            // A null or empty picture leaves location at its default, which
                            // loadProfileFromCache later tests to decide isMobile.
                            if (data.profilePic != null && data.profilePic!!.isNotEmpty()) {
                                profile.location = data.profilePic!!
                            }
                            profile.website = data.provider.toString()
                            profile.gender = data.gender.toString()
                            profile.birthday = data.aboutMe.toString()
                            profile.separator = data.profileUrl.toString()
                            // Holds the verified flag: with badgeCount 0 it takes the server's
                            // isVerified, where null gives 0; any other badgeCount forces 1.
                            profile.age = if (dataManager.badgeCount == 0) data.isVerified ?: 0 else 1
                            dataManager.profile = profile
                            // A missing summary or count stores 0.
                            dataManager.sortOrder = data.summary?.followCount ?: 0
                            dataManager.coins = data.summary?.followerCount ?: 0
                            dataManager.setNickname(data.tag ?: "")
                        }

                        // The server object is shown whether or not it was cached.
                        view?.showDetails(data)

                    } else {
                        view?.showToast("Profile not found. Try again!")
                        view?.hideProgress7()
                        view?.showErrorDetail("responseFromServerError")
                    }
                    // The response dialog is shown for both the found and the not-found case.
                    view?.showDialog(
                        "getUserProfile",
                        "getUserProfile_API_Response",
                        response.status,
                        response.responseTime
                    )
                }

                override fun onError(throwable: Throwable) {
                    view?.hideProgress7()
                    view?.showSuccess(
                        "getUserProfile",
                        "getUserProfile_API_Error",
                        (throwable.localizedMessage ?: "") + " Error"
                    )
                    if (throwable is com.androidnetworking.error.ANError) {
                        // Profile errors go to handleServerError rather than to the handleError
                        // used by the other actions.
                        handleServerError(throwable)
                    }
                }

            })
        )
    }

    /**
     * True only when favoriteCharms is non-null and holds at least one entry.
     */
    override fun hasPendingRequests() = !dataManager.favoriteCharms.isNullOrEmpty()

    /**
     * Shows the cached profile only when deviceToken is non-empty; otherwise, or on any exception,
     * it hides progress and shows an empty error detail.
     */
    override fun loadProfileFromCache() {

        try {
            if (dataManager.deviceToken.isNotEmpty()) {
                val profile = UserProfile()
                val local = dataManager.profile

                profile.email = local.email
                profile.userId = local.firstName
                profile.firstName = local.lastName
                profile.lastName = local.phone
                profile.mobile = local.bio
                if (local.location.isNotEmpty())
                    // isMobile becomes 1 only when a cached picture exists; otherwise it keeps
                    // UserProfile's default.
                    profile.isMobile = 1
                profile.profilePic = local.location
                profile.provider = local.website
                profile.aboutMe = local.birthday
                profile.gender = local.gender
                profile.profileUrl = local.separator
                // A null summary on a new UserProfile makes the !! throw, which ends in the catch;
                // the counts come from pageSize and coins, not from the cached profile.
                profile.summary!!.followCount = dataManager.pageSize
                profile.summary!!.followerCount = dataManager.coins
                // Verification is read from badgeCount rather than from the cached age field.
                profile.isVerified = dataManager.badgeCount

                view?.showDetails(profile)
            } else {
                view?.hideProgress7()
                view?.showErrorDetail("")
            }
        } catch (e: Exception) {
            view?.hideProgress7()
            view?.showErrorDetail("")
        }
    }

    /**
     * The stored refreshToken serves as the user id in every request this presenter makes.
     */
    override val userId: String get() = dataManager.refreshToken

    /**
     * type is sent as its decimal string, e.g. 2 becomes "2"; the server's message is toasted
     * whatever status it carries.
     */
    override fun respondToCollabRequest(type: Int, anotherUserId: String, status: String) {
        compositeDisposable.add(dataManager.createCharm(
            dataManager.refreshToken,
            type.toString(),
            anotherUserId,
            status
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                override fun onSuccess(response: AppConfigResponse) {
                    view?.showEmpty()
                    view?.showToast(response.message)
                    view?.hideProgress()
                    view?.showDialog(
                        "onCollabRequestDecisionCall",
                        "onCollabRequestDecisionCall_API_Response",
                        response.status,
                        response.responseTime
                    )
                }

                override fun onError(throwable: Throwable) {
                    view?.hideProgress()
                    view?.showSuccess(
                        "onCollabRequestDecisionCall",
                        "onCollabRequestDecisionCall_API_Error",
                        (throwable.localizedMessage ?: "") + " Error"
                    )
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleError(throwable)
                    }
                }

            })
        )
    }

    /**
     * hasButton picks a confirmation prompt over a snackbar; both receive the same type and url.
     */
    override fun openLink(type: String, url: String, hasButton: Boolean) {
        if (hasButton) {
            view?.showConfirmation(type, url)
        } else {
            view?.showSnackbar(type, url)
        }
    }

    /**
     * On success the store takes the new name and bio whatever the status code; null arguments
     * become the text "null" through toString.
     */
    fun updateBio(name: String?, bio: String?) {
        compositeDisposable.add(
            dataManager.fetchThread(
                dataManager.refreshToken,
                name,
                bio
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {

                        dataManager.userName = name.toString()
                        // The bio is stored through setDeviceToken, and loadProfileFromCache uses
                        // a non-empty deviceToken to decide whether to show the cache.
                        dataManager.setDeviceToken(bio.toString())
                        view?.showEmpty()
                        view?.showToast("Your bio is updated")
                        view?.showDialog(
                            "callUpdateUserBio",
                            "callUpdateUserBio_API_Response",
                            response.status,
                            response.responseTime
                        )
                    }

                    // On error only the report is shown, and the stored name and bio stay
                    // unchanged.
                    override fun onError(throwable: Throwable) {
                        view?.showSuccess(
                            "callUpdateUserBio",
                            "callUpdateUserBio_API_Error",
                            (throwable.localizedMessage ?: "") + " Error"
                        )

                    }

                })
        )
    }

    /**
     * Sends the image URL with the user id and type; on status 200 the URL is rewritten into its
     * thumbnail form and stored.
     */
    override fun updateProfileImage(imgUri: String, file: String, type: String) {
        compositeDisposable.add(
            dataManager.fetchHashtags(imgUri, dataManager.refreshToken, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        if (response.statusCode != null && response.statusCode == 200) {
                            // Swap the upload bucket prefix for the CDN thumbnail prefix
                            val trimCdnBucketUrl =
                                imgUri.replace(
                                    "https://media.example/randomtest/",
                                    "https://assets.example/d_avatar/w_200,h_200,z_0.75,c_thumb,g_face,f_auto,e_fill_light,q_auto,d_avatar_uyhugf.png/pro/images/"
                                )
                            dataManager.profileImage = trimCdnBucketUrl
                            view?.showToast("Picture updated")
                            trimCdnBucketUrl.replace("/randomtest", "")
                            // The new image address is handed to the view through showError.
                            view?.showError(trimCdnBucketUrl)
                        } else {
                            view?.showToast("Operation failed. Please try again!")
                        }
                        view?.showDialog(
                            "callUpdateUserImage",
                            "callUpdateUserImage_API_Response",
                            response.status,
                            response.responseTime
                        )
                    }

                    override fun onError(throwable: Throwable) {
                        // The error path hides progress with hideProgress7, as the profile load
                        // does.
                        view?.hideProgress7()
                        view?.showSuccess(
                            "callUpdateUserImage",
                            "callUpdateUserImage_API_Error",
                            (throwable.localizedMessage ?: "") + " Error"
                        )
                        if (throwable is com.androidnetworking.error.ANError) {
                            handleServerError(throwable)
                        }
                    }

                })
        )
    }
}
