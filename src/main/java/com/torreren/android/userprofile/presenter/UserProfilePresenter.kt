/*
 * Presenter for a user profile screen. It runs requests through AppStore on the scheduler
 * provider's io scheduler and handles each result on the main thread by calling the attached
 * UserProfileView. Every request also reports itself through trackApiResponse or trackApiError.
 * Each request observer is added to the shared CompositeDisposable so pending calls can be
 * disposed together. A separate scroll pipeline attaches a listener to a RecyclerView and turns
 * scroll events into VisibleState values through a PublishSubject. After filtering, debouncing and
 * dropping repeats, it reports the first visible position to the view.
 */
package com.torreren.android.userprofile.presenter

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.card.ApiResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.userprofile.view.UserProfileView
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.CompositeDisposable

class UserProfilePresenter(
    private var dataManager: AppStore,
    private var compositeDisposable: CompositeDisposable,
    private var schedulerProvider: SchedulerProvider
):BasePresenter<UserProfileView>(){
    /**
     * page is compared as text. Only "1" sends an ANError error to handleErrorWithDetail; any
     * other page gets showLoadMoreError instead.
     */
    fun loadSubmittedCards(userId: String, page: String, type: String) {
        // Work is subscribed on the io scheduler and observed on the main thread, so the onSuccess
        // and onError bodies below touch the view on the main thread.
        val observable =
            dataManager.fetchRecommendations(userId, page, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())

        val disposableObserver = object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
            override fun onSuccess(value: ApiResponse) {
                // Only status 200 counts as success. Any other code shows the empty state plus the
                // server message as a toast, on any page.
                when (value.statusCode) {
                    200 -> {

                        // Cards are shown only when data has at least one element and that
                        // element's content is non-empty. For example, data = [ {content: []} ]
                        // falls through to the empty state. Elements after the first are ignored.
                        if (value.data.isNullOrEmpty().not() && value.data!![0].content.isNullOrEmpty().not()) {
                            // This path does not call hideLoading; within this method it is called
                            // only on the empty and error paths.
                            getView()?.showSubmittedCards(value.data?.get(0)?.content!!)
                        }else{
                            getView()?.hideLoading()
                            getView()?.showEmptyState()

                        }
                    }
                    else -> {
                        getView()?.hideLoading()
                        getView()?.showEmptyState()
                        getView()?.showToast(value.message)
                    }
                }

                // Tracking runs after the status handling for every successful response, whatever
                // its status code.
                getView()?.trackApiResponse(
                    "getUserSubmittedCards",
                    "getUserSubmittedCards_API_Response", value?.status, value?.responseTime
                )
            }

            override fun onError(err: Throwable) {
                getView()?.hideLoading()
                getView()?.trackApiError(
                    "getUserSubmittedCards",
                    "getUserSubmittedCards_API_Error", "${err.localizedMessage ?: ""} Error"
                )
                // The empty state is shown for every error, on later pages too. Only ANError
                // errors are passed on beyond this point.
                getView()?.showEmptyState()

                if (err is com.androidnetworking.error.ANError) {
                    if (page == "1") {
                        handleErrorWithDetail(err)
                    } else {
                        getView()?.showLoadMoreError()
                    }
                }
            }
        }
        observable.subscribeWith(disposableObserver)
        // subscribeWith returns the same observer, so adding it here lets the whole
        // CompositeDisposable cancel this request.
        compositeDisposable.add(disposableObserver)
    }
    override fun saveToken(token: String) {
        // Only stores the value in AppStore; no request is made.
        dataManager.lastCharm = token
    }

    override fun saveUserToken(token: String, b: Boolean) {
        // Sends the token together with the stored refreshToken. Both callbacks are empty, so the
        // outcome of this request is discarded.
        var observable1 = dataManager.fetchSessionInfo(
            token,
            dataManager.refreshToken
        )

            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())

        val disposableObserver = object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
            override fun onSuccess(value: StatusResponse) {
            }

            override fun onError(err: Throwable) {

            }
        }
        observable1.subscribeWith(disposableObserver)
        compositeDisposable.add(disposableObserver)
        // Set right after subscribing, before the request finishes, so searchQuery changes whether
        // or not the request succeeds.
        dataManager.searchQuery = token
    }
    /**
     * The listener last added by createVisibleStateObservable, kept so observeScroll can remove it
     * before adding another; without it, repeated calls would stack listeners on the same
     * RecyclerView.
     */
    private var visibleStateScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Returns the subject the new scroll listener feeds. The shown code never completes the
     * subject. If attaching throws NullPointerException or ClassCastException, the exception is
     * swallowed and the returned subject just never emits.
     */
    private fun createVisibleStateObservable(rv_whatwearing: RecyclerView): io.reactivex.Observable<VisibleState> {
        val subject = io.reactivex.subjects.PublishSubject.create<VisibleState>()
        try {
            val scrollListener = VisibleStateScrollListener(subject)
            rv_whatwearing.addOnScrollListener(scrollListener)
            visibleStateScrollListener = scrollListener
        } catch (e: NullPointerException) {
        } catch (e: ClassCastException) {
        }

        return subject
    }

    object VisibleStateFilter : io.reactivex.functions.Predicate<VisibleState> {
        override fun test(v: VisibleState): Boolean {
            // Drops negative positions, so a -1 from findFirstCompletelyVisibleItemPosition never
            // reaches the view.
            return v.firstPosition >= 0
        }
    }

    /**
     * Passed as the error callback of the scroll subscription, so any error in that pipeline is
     * consumed here and discarded.
     */
    object EmptyErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(error: Throwable) {
        }
    }

    class VisibleStateScrollListener internal constructor(private val subject: io.reactivex.subjects.PublishSubject<VisibleState>) :
        RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Requires the RecyclerView's layout manager to be a CustomLinearLayoutManager.
            // Otherwise this cast throws at scroll time, outside the try blocks in this class.
            val layoutManager = recyclerView.layoutManager as CustomLinearLayoutManager

            // No vertical offset: emit the current item, then the next one after a short delay
            if (dy == 0) {
                // Declared var so the delayed lambda can increment the captured value. For
                // example, position 3 emits 3 now and 4 about 300 ms later.
                var firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                var visibleState = VisibleState(firstVisibleItem, firstVisibleItem)
                subject.onNext(visibleState)
                // Handler() binds to the looper of the calling thread, which is the thread
                // delivering onScrolled.
                Handler().postDelayed({
                    firstVisibleItem++
                    visibleState = VisibleState(firstVisibleItem, firstVisibleItem)
                    subject.onNext(visibleState)
                }, 300)
            } else if (dy < 0) {
                // Scrolling up emits every position, including -1, which VisibleStateFilter later
                // drops.
                val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                val visibleState = VisibleState(firstVisibleItem, firstVisibleItem)
                subject.onNext(visibleState)
            } else {
                val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Scrolling down emits only positions above 0, so position 0 is never reported
                // while moving down.
                if (firstVisibleItem > 0) {
                    val visibleState = VisibleState(firstVisibleItem, firstVisibleItem)
                    subject.onNext(visibleState)
                }
            }
        }
    }

    fun openLink(type: String, url: String) {
        getView()?.openLink(type, url)
    }

    fun saveToCollection(
        type: String, id: String,
        productUrl: String,
        campaign_id: String,
        category: String,
        videoName: String,
        charm_id: String,
        video_id: String,
        card_id: String,
        blog_id: String
    ) {
        // Exceptions thrown while building the request are dropped. Request errors arrive in onError,
        // and only ANError errors reach handleError.
        try {
            // The stored refreshToken goes first, followed by every parameter in the order
            // received.
            val observable1 = dataManager.createReply(
                dataManager.refreshToken,
                type, id,
                productUrl,
                campaign_id,
                category,
                videoName,
                charm_id,
                video_id,
                card_id,
                blog_id
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())

            val configResponseObserver = object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                override fun onSuccess(response: AppConfigResponse) {
                    // message.toString() yields the text "null" when message is null. The message
                    // always goes with the type "card".
                    getView()?.onCardSaved(response.message.toString(), "card")

                    getView()?.hideProgress()

                    getView()?.trackApiResponse(
                        "saveToCollection",
                        "saveToCollection_API_Response", response?.status, response?.responseTime
                    )
                }

                override fun onError(err: Throwable) {
                    getView()?.trackApiError(
                        "saveToCollection",
                        "saveToCollection_API_Error", "${err.localizedMessage ?: ""} Error"
                    )
                    // Progress is hidden on both paths. Errors that are not ANError are only
                    // tracked.
                    getView()?.hideProgress()

                    if (err is com.androidnetworking.error.ANError) {
                        handleError(err)
                    }
                }
            }
            observable1.subscribeWith(configResponseObserver)
            compositeDisposable.add(configResponseObserver)
        } catch (e: Exception) {
        }
    }

    fun likeUserCard(
        type: String, id: String,
        productUrl: String,
        campaign_id: String,
        category: String,
        videoName: String,
        charm_id: String,
        video_id: String,
        card_id: String,
        blog_id: String
    ) {
        // Unlike saveToCollection, success does not call onCardSaved, and only OnErrorNotImplementedException is caught
        // during setup.
        try {
            // Same request shape and argument order as saveToCollection, but sent through
            // updateAccount.
            val observable1 = dataManager.updateAccount(
                dataManager.refreshToken,
                type, id,
                productUrl,
                campaign_id,
                category,
                videoName,
                charm_id,
                video_id,
                card_id,
                blog_id
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())

            val configResponseObserver = object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                // On success only progress and tracking are updated; the view gets no onCardSaved
                // call.
                override fun onSuccess(response: AppConfigResponse) {
                    getView()?.hideProgress()

                    getView()?.trackApiResponse(
                        "likeUserCard",
                        "likeUserCard_API_Response", response?.status, response?.responseTime
                    )
                }

                override fun onError(err: Throwable) {
                    getView()?.trackApiError(
                        "likeUserCard",
                        "likeUserCard_API_Error", "${err.localizedMessage ?: ""} Error"
                    )
                    getView()?.hideProgress()

                    if (err is com.androidnetworking.error.ANError) {
                        handleError(err)
                    }
                }
            }
            observable1.subscribeWith(configResponseObserver)
            compositeDisposable.add(configResponseObserver)
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }
    /**
     * Subscription of the current scroll pipeline. observeScroll disposes it before building a new
     * one, so at most one pipeline feeds the view.
     */
    private var scrollDisposable: io.reactivex.disposables.Disposable? = null

    fun observeScroll(recyclerView: RecyclerView){
        // Old listener and subscription are torn down first, so re-calling this for the same or a
        // new RecyclerView leaves a single active listener.
        visibleStateScrollListener?.let { recyclerView.removeOnScrollListener(it) }
        visibleStateScrollListener = null
        scrollDisposable?.dispose()
        try {
            // Negative positions are filtered out. Debounce passes a value only after 300 ms with
            // no newer one, and distinctUntilChanged drops a state equal to the last one by
            // VisibleState's equals. For example, emissions 2, 3, 3 inside 300 ms produce one 3.
            // Debounce's timer runs off the main thread, so the final observeOn returns to the
            // main thread before setFirstVisiblePosition.
            scrollDisposable = createVisibleStateObservable(recyclerView)
                .filter(VisibleStateFilter)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(io.reactivex.functions.Consumer<VisibleState> { response ->
                    getView()?.setFirstVisiblePosition(response.firstPosition)
                }, EmptyErrorConsumer)
        } catch (e: Exception) {
        }
    }

    fun followUser(userId: String, followingId:String, type: String, isFollowed:Boolean) {
        val observable = dataManager.fetchPreview(userId, followingId, type)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())

        val disposableObserver = object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
            override fun onSuccess(value: AppConfigResponse) {
                if(value.statusCode == 200){
                    // pageSize is read as the current count and the adjusted value is written to
                    // sortOrder. With pageSize 5, "follow" sets 6 and any other type sets 4. With
                    // pageSize 0 and a type other than "follow", nothing is written, so the value
                    // never goes below zero.
                    var followCount = getDataManager().pageSize
                    if(type == "follow"){
                        getDataManager().sortOrder = followCount + 1
                    }else if(followCount > 0) {
                        getDataManager().sortOrder = followCount - 1
                    }
                    // The view receives pageSize and coins as read after the write above.
                    getView()?.updateFollowCount(getDataManager().pageSize, getDataManager().coins)

                }

                // Runs for every successful response, whatever its status code.
                getView()?.hideProgress()

                getView()?.trackApiResponse(
                    "followUser",
                    "followUser_API_Response", value?.status, value?.responseTime
                )
            }

            override fun onError(err: Throwable) {
                getView()?.hideProgress()
                getView()?.trackApiError(
                    "followUser",
                    "followUser_API_Error", "${err.localizedMessage ?: ""} Error"
                )

                if (err is com.androidnetworking.error.ANError) {
                    handleError(err)
                }
            }
        }
        observable.subscribeWith(disposableObserver)
        compositeDisposable.add(disposableObserver)
    }

    fun getSessionToken(): String {
        // Returns themeName, or an empty string when it is null.
        return getDataManager().themeName?:""
    }
    fun getDataManager(): AppStore {
        return dataManager
    }
    fun isLoggedIn(): Boolean {
        return getDataManager().isSynced
    }

    /**
     * Builds a new UserProfile from the stored profile: name comes from lastName, profilePic from
     * location and userId from firstName.
     */
    fun getUserInfo(): UserProfile {
        val profile = getDataManager().profile
        val userProfile = UserProfile()
        userProfile.name = profile.lastName
        userProfile.profilePic = profile.location
        userProfile.userId = profile.firstName
        return userProfile
    }

    fun getCurrentUserId(): String {
        // The same stored value is sent first in saveToCollection, likeUserCard and saveUserToken.
        return getDataManager().refreshToken
    }
}
