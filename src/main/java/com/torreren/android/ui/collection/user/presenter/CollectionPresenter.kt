/*
 * Loads three paged collection lists, deletes entries, builds watermarked share images and reports
 * the list's scroll position to the view. Each request uses the store's refresh token, subscribes
 * on the io scheduler, delivers on the main thread and goes into the shared CompositeDisposable.
 * Results reach the CollectionView through null-safe calls, so they are skipped whenever view is
 * null. In the three loaders a missing or non-200 status code becomes an empty list plus a toast,
 * and ANError failures are handled differently for page "1" than for later pages. Scroll events
 * flow from a RecyclerView listener through a subject, a filter and a debounce to
 * updateScrollPosition.
 */
package com.torreren.android.ui.collection.user.presenter

import android.graphics.Bitmap
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmFeedResponse
import com.torreren.android.model.response.ItemListResponse
import com.torreren.android.model.response.SerialListResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.ui.collection.user.di.CollectionView
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class CollectionPresenter constructor(private val dataManager: AppStore,
                                      private val compositeDisposable: CompositeDisposable,
                                      private val schedulerProvider: SchedulerProvider)
    : BasePresenter<CollectionView>() {
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    override fun saveUserToken(userId: String, isMuted: Boolean) {
        // Sends the given userId together with the stored refresh token; CollectionFollowObserver
        // drops both the response and any error.
        compositeDisposable.add(dataManager.fetchSessionInfo(userId, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(CollectionFollowObserver()))
        // Set synchronously after the request starts, so the value is stored even if the request
        // later fails.
        dataManager.searchQuery = userId
    }

    /**
     * Both callbacks are empty; the observer lets the request be held in, and disposed through,
     * the CompositeDisposable.
     */
    class CollectionFollowObserver : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {
        }

        override fun onError(e: Throwable) {
        }
    }

    /**
     * Adds the listener at call time and returns the subject as the stream; a PublishSubject only
     * emits to current subscribers, so scroll events before subscription are lost, and if adding
     * the listener throws one of the two caught types the subject never emits.
     */
    private fun observeScrollState(view: RecyclerView): Observable<VisibleState> {
        val subject = PublishSubject.create<VisibleState>()
        try {
            view.addOnScrollListener(CollectionPresenter.CollectionScrollListener(subject))
        } catch (npe: NullPointerException) {
        } catch (cce: ClassCastException) {
        }
        return subject
    }

    /**
     * Turns scroll callbacks into VisibleState values whose two positions are both the first
     * completely visible item, choosing what to report by vertical direction.
     */
    class CollectionScrollListener(private val emitter: PublishSubject<VisibleState>)
        : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Requires a LinearLayoutManager or a subclass; any other layout manager makes this
            // cast throw inside the scroll callback.
            val manager = recyclerView.getLayoutManager() as (LinearLayoutManager)
            // A dy of 0 means no vertical movement; for example, with item 4 first completely
            // visible it emits (4,4) at once and (5,5) 300 ms later.
            if (dy == 0) {
                val currentPosition = manager.findFirstCompletelyVisibleItemPosition()
                emitter.onNext(VisibleState(currentPosition, currentPosition))
                // Reports the following position after a short delay
                Handler().postDelayed({
                    emitter.onNext(VisibleState(currentPosition + 1, currentPosition + 1))
                }, 300L)
            } else if (dy < 0) {
                val firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
                emitter.onNext(VisibleState(firstVisibleItemPosition, firstVisibleItemPosition))
            } else {
                val firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition()
                // When scrolling down, positions 0 and -1 are not emitted, so downward moves only
                // report from the second item on.
                if (firstVisibleItemPosition > 0) {
                    emitter.onNext(VisibleState(firstVisibleItemPosition, firstVisibleItemPosition))
                }
            }
        }
    }

    /**
     * Lets through only states with a non-negative position.
     */
    object VisibleStateFilter : Predicate<VisibleState> {
        override fun test(visibleState: VisibleState): Boolean {
            return visibleState.firstPosition >= 0
        }
    }

    /**
     * Serves as the error handler of the scroll subscription, so an error ends that stream quietly
     * instead of reaching RxJava's global error handler.
     */
    object ErrorIgnoringConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            //ignore error
        }
    }

    /**
     * Observes the scroll position of the given {@link RecyclerView} and reports it to the view.
     * @param recyclerView the {@link RecyclerView} from which the scroll position will be observed.
     */
    fun bindScrollListener(recyclerView: RecyclerView) {
        // Each call adds another listener and another subscription. The try only catches
        // exceptions thrown while building and subscribing the chain; errors inside the stream go
        // to ErrorIgnoringConsumer.
        try {
            // The filter drops negative positions, and debounce emits a state only after 300 ms
            // pass with no newer one. distinctUntilChanged then drops a state that equals the
            // previous one, and the last observeOn delivers on the main thread. For example,
            // states 3, 4, 5 within 300 ms yield only 5, and a following 5 is dropped. subscribeOn
            // only affects where the subscription is made, because the subject emits on whichever
            // thread calls onNext.
            compositeDisposable.add(observeScrollState(recyclerView)
                    .filter(CollectionPresenter.VisibleStateFilter)
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(Schedulers.computation())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer { visState ->
                        view?.updateScrollPosition(visState.firstPosition)
                    }, ErrorIgnoringConsumer))
        } catch (e: Exception) {

        }
    }

    /**
     * Retrieve collection of charms.
     */
    fun loadCollectionCharms(page: String) {
        // Requests the page through fetchTrending with the refresh token; page is a string, and
        // only the exact value "1" counts as the first page in onError.
        compositeDisposable.add(dataManager.fetchTrending(dataManager.refreshToken,
                page)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<SerialListResponse>() {
                    override fun onSuccess(response: SerialListResponse) {
                        // A null status code is handled like any non-200 code: the view gets an
                        // empty charm list, the response message as a toast, and loading hidden.
                        if (response.statusCode == null || response.statusCode != 200) {
                            view?.showCharms(ArrayList())
                            view?.showToast(response.message)
                            view?.hideLoading()
                        } else {
                            // On a 200 with data the list is passed on as is and hideLoading is
                            // not called on this path; a 200 with null data shows an empty list
                            // and hides loading.
                            if (response.data != null) {
                                view?.showCharms(response.data!!)
                            } else {
                                view?.showCharms(ArrayList())
                                view?.hideLoading()
                            }
                        }
                        // Tracked for every successful response, whatever its status code, with
                        // the response's own status and responseTime.
                        view?.trackEvent("getUserCollectionCharms", "getUserCollectionCharms_API_Response",
                                response.status, response.responseTime)
                    }

                    override fun onError(throwable: Throwable) {
                        // The message is the localized message followed by " Error", e.g. "timeout
                        // Error", or just " Error" when the throwable has no message.
                        view?.showError("getUserCollectionCharms", "getUserCollectionCharms_API_Error", "${throwable.localizedMessage ?: ""} Error")
                        // Only errors of type ANError get further handling; all others stop after
                        // showError.
                        if (throwable is com.androidnetworking.error.ANError) {
                            // On the first page loading is hidden and the error goes to
                            // handleErrorWithDetail; on any later page the view shows its empty
                            // state instead.
                            if (page == "1") {
                                view?.hideLoading()
                                handleErrorWithDetail(throwable)
                            } else {
                                view?.showEmpty()
                            }
                        }
                    }
                }))

    }

    /**
     * Passes type and url, in that order, to either showFollowAction or showLinkedAction, chosen
     * by isFollow.
     */
    fun onItemClicked(type: String, url: String, isFollow: Boolean) {
        if (isFollow) {
            view?.showFollowAction(type, url)
        } else {
            view?.showLinkedAction(type, url)
        }
    }


    /**
     * Same flow as loadCollectionCharms but through fetchCategories and showVideos, under the
     * getUserCollectionVideos event names.
     */
    fun loadCollectionVideos(page: String) {
        compositeDisposable.add(dataManager.fetchCategories(dataManager.refreshToken,
                page)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<CharmFeedResponse>() {
                    override fun onSuccess(response: CharmFeedResponse) {
                        if (response.statusCode == null || response.statusCode != 200) {
                            view?.showVideos(ArrayList())
                            view?.showToast(response.message)
                            view?.hideLoading()
                        } else {
                            if (response.data != null) {
                                view?.showVideos(response.data!!)
                            } else {
                                view?.showVideos(ArrayList())
                                view?.hideLoading()
                            }
                        }
                        view?.trackEvent("getUserCollectionVideos", "getUserCollectionVideos_API_Response",
                                response.status, response.responseTime)
                    }

                    override fun onError(throwable: Throwable) {
                        // Unlike the charm and card loaders, loading is hidden for every error
                        // here, before the ANError check.
                        view?.hideLoading()
                        view?.showError("getUserCollectionVideos", "getUserCollectionVideos_API_Error", "${throwable.localizedMessage ?: ""} Error")
                        if (throwable is com.androidnetworking.error.ANError) {
                            if (page == "1") {
                                view?.hideLoading()
                                handleErrorWithDetail(throwable)
                            } else {
                                view?.showEmpty()
                            }
                        }
                    }
                }))
    }


    /**
     * Sends objectId and objectType with the refresh token through submitVote; a 200 leaves the
     * view unchanged, while a missing or non-200 status makes the view show retry and the response
     * message as a toast.
     */
    fun deleteFromCollection(objectId: String, objectType: String) {
        compositeDisposable.add(dataManager.submitVote(dataManager.refreshToken, objectId, objectType)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        if (response.statusCode == null || response.statusCode != 200) {
                            view?.showRetry()
                            view?.showToast(response.message)
                        }
                        // Names are built by string template with a literal plus sign, e.g.
                        // objectType "Charm" gives "deleteCharm+FromCollection" and
                        // "deleteCharm+FromCollection_API_Response".
                        view?.trackEvent("delete$objectType+FromCollection", "delete$objectType+FromCollection_API_Response",
                                response.status, response.responseTime)
                    }

                    override fun onError(throwable: Throwable) {

                        view?.showError("delete$objectType+FromCollection", "delete$objectType+FromCollection_API_Error",
                                "${throwable.localizedMessage ?: ""} Error")
                        // Only ANError reaches handleError; any other throwable stops after
                        // showError.
                        if (throwable is com.androidnetworking.error.ANError) {
                            handleError(throwable)
                        }
                    }
                }))
    }

    /**
     * Wraps the watermark call so that Single.fromCallable can run it on the subscribing
     * scheduler.
     */
    class WatermarkCallable(private val imgUrl: String, private val file: File?, private val waterMark: Bitmap?, private val firstText: String?,
                            private val secondText: String?, private val offsetX: Float?, private val offsetY: Float?,
                            private val type: String) : Callable<File> {

        override fun call(): File? {
            // A null waterMark throws here, and RxJava 2's fromCallable turns a null result into
            // an error; both cases end in the observer's onError.
            return TorrerenUtils.createWatermarkedImage(imgUrl, file, waterMark!!, firstText, secondText, offsetX, offsetY, type)
        }

    }

    /**
     * Once the Single finishes, progress is hidden and shareImage is called with the new file on
     * success or with null on any failure.
     */
    fun saveWatermarkedImage(type: String, url: String, imgUrl: String, file: File?, waterMark: Bitmap, firstText: String?,
                             secondText: String?, offsetX: Float?, offsetY: Float?) {
        // The try only catches exceptions thrown while assembling and subscribing the Single;
        // failures during image creation arrive in onError instead.
        try {
            view?.showNoInternet()
            val canvasCallable = Single.fromCallable(WatermarkCallable(imgUrl, file, waterMark, firstText,
                    secondText, offsetX, offsetY, type))
            compositeDisposable.add(canvasCallable.subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<File>() {
                        override fun onSuccess(imgFile: File) {
                            view?.hideProgress()
                            view?.shareImage(type, url, imgFile)
                        }

                        override fun onError(e: Throwable) {
                            view?.hideProgress()
                            view?.shareImage(type, url, null)
                        }
                    }))
        } catch (e: Exception) {
            view?.hideProgress()

            view?.showParseError(R.string.some_error)
        }

    }

    /**
     * Returns the store's themeName, or an empty string when it is null.
     */
    fun getUserToken(): String {
        return dataManager.themeName ?: ""
    }

    fun getCurrentUserId(): String {
        return dataManager.refreshToken
    }

    fun hasMorePages(): Boolean {
        return dataManager.isBackgroundSync
    }

    fun isLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    /**
     * Same flow as the other loaders through fetchSuggestions and showCards; on error, loading is
     * hidden only for an ANError on page "1".
     */
    fun loadCollectionCards(page: String) {
        compositeDisposable.add(dataManager.fetchSuggestions(dataManager.refreshToken, page)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<ItemListResponse>() {
                    override fun onSuccess(response: ItemListResponse) {
                        if (response.statusCode == null || response.statusCode != 200) {
                            view?.showCards(ArrayList())
                            view?.showToast(response.message)
                            view?.hideLoading()
                        } else {
                            if (response.data != null) {
                                view?.showCards(response.data!!)
                            } else {
                                view?.showCards(ArrayList())
                                view?.hideLoading()
                            }
                        }
                        view?.trackEvent("getUserCollectionCards", "getUserCollectionCards_API_Response",
                                response.status, response.responseTime)
                    }

                    override fun onError(throwable: Throwable) {
                        view?.showError("getUserCollectionCards", "getUserCollectionCards_API_Error", "${throwable.localizedMessage ?: ""} Error")
                        if (throwable is com.androidnetworking.error.ANError) {
                            if (page == "1") {
                                view?.hideLoading()
                                handleErrorWithDetail(throwable)
                            } else {
                                view?.showEmpty()
                            }
                        }
                    }
                }))
    }

    /**
     * Writes the flag straight to the store's isNotificationsMuted without making any request.
     */
    fun setPrivacy(isMuted: Boolean) {
        dataManager.isNotificationsMuted = isMuted
    }

}
