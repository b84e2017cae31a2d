/*
 * Drives a video feed screen. It calls AppStore on the io scheduler, hands results to the
 * HeaderView on the main scheduler, and reports each request through showSuccess or showError. The
 * shared flags isFirstLoad and isSkipCache decide whether page 1 is first served from the local
 * store. Server pages then flow from fetchVideos through a chain of store writes (checkVideoSaved,
 * handleFetched, loadBannersFirst, saveBanners, mergeWithLocal, loadFeedAfterCheck,
 * saveVideosLocally), and that chain ends by redisplaying the store through loadCombinedFeed. The
 * other public methods each send one request and show its message, and most subscriptions are
 * added to compositeDisposable.
 */
package com.torreren.android.ui.video.feed.presenter

import android.graphics.Bitmap
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmFeedResponse
import com.torreren.android.data.trending.ApiResponse
import com.torreren.android.data.trending.TrendingBanner
import com.torreren.android.data.trending.TrendingData
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.header.contract.HeaderView
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.MissingBackpressureException
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class VideoFeedPresenter(
    val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<HeaderView>() {

    /**
     * Starts as dataManager.isVerified() and is then rewritten by loadCombinedFeed: it becomes
     * true only when the store held both banners and videos, and false otherwise or on failure. On
     * page "1", fetchVideos reads it to choose between the cache check and plain display, and on
     * errors between restoring the cache and showing a detailed error.
     */
    var isFirstLoad = dataManager.isVerified()
    /**
     * Computed once, when the presenter is built, from install time and retryCount, so later
     * changes to those values don't affect it. When it is true, loadFeed always goes to the server
     * and fetchVideos never runs the cache check.
     */
    val isSkipCache: Boolean = TorrerenUtils.shouldSkipCache(
        dataManager.getInstallTime(),
        dataManager.retryCount
    )
    /**
     * Falls back to an empty string when themeName is null.
     */
    val searchQuery: String
        get() = dataManager.themeName ?: ""
    val isUserLoggedIn: Boolean
        get() = dataManager.isSynced
    /**
     * The same refreshToken is passed as the user argument of every request below.
     */
    val currentUserId: String
        get() = dataManager.refreshToken

    /**
     * Builds a watermarked copy of the image off the main thread, then passes the resulting file
     * to view.saveFile together with the original type and url, or passes null on any failure;
     * hideProgress runs on both outcomes.
     */
    fun shareWithWatermark(
        type: String,
        url: String,
        imgUrl: String,
        file: File?,
        waterMark: Bitmap,
        item_name: String?,
        url1: String?,
        item_version: Float?,
        versionCode: Float?
    ) {
        try {
            view?.showNoInternet()
            // Single.fromCallable turns a null return from WatermarkCallable into an error, so a
            // failed image reaches onError and saveFile receives null.
            Single.fromCallable(
                WatermarkCallable(
                    imgUrl,
                    file,
                    waterMark,
                    item_name,
                    url1,
                    item_version,
                    versionCode,
                    type
                )
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<File>() {
                    override fun onSuccess(t: File) {
                        view?.hideProgress()
                        view?.saveFile(type, url, t)
                    }

                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        view?.saveFile(type, url, null)
                    }
                })
        } catch (e: java.lang.Exception) {
            // Only exceptions thrown while assembling and subscribing land here; failures of the
            // watermark work itself go to onError above.
            view?.hideProgress()
            view?.showParseError(R.string.some_error)
        }

    }

    /**
     * Goes straight to the server when the cache is skipped, AppConfig.isNotificationsEnabled() is
     * false, the call is a refresh, or isVerified() is false; otherwise it shows the store first.
     * Example: loadFeed("1", true) calls fetchVideos("1") whatever the flags are, while
     * loadFeed("1", false) with every check passing calls loadCombinedFeed("1", false), which
     * fetches page 1 afterwards.
     */
    fun loadFeed(page: String, isRefresh: Boolean) {
        if (isSkipCache || !AppConfig.isNotificationsEnabled() || isRefresh || (!dataManager.isVerified()))
            fetchVideos(page)
        else {
            loadCombinedFeed(page, false)
        }
    }

    /**
     * Loads one page of a board's videos and always shows a list: the data when the status is 200,
     * otherwise an empty list plus the server message. showSuccess is reported for every answer,
     * whatever its status.
     */
    fun loadBoardVideos(boardId: String, page: String) {
        compositeDisposable.add(
            dataManager.fetchPreferences(boardId, page, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<CharmFeedResponse>() {
                    override fun onSuccess(t: CharmFeedResponse) {
                        if (t.statusCode != null && t.statusCode == 200) {
                            if (t.data != null) {
                                view?.showTrendingList(t.data!!)
                            } else {
                                view?.showTrendingList(listOf())
                            }
                        } else {
                            view?.showTrendingList(listOf())
                            view?.showToast(t.message)
                        }
                        view?.showSuccess(
                            "getVideosFromBoard",
                            "getVideosFromBoard_API_Response",
                            t.status,
                            t.responseTime
                        )
                    }

                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        view?.showError(
                            "getVideosFromBoard",
                            "getVideosFromBoard_API_Error",
                            "${e.localizedMessage ?: ""} Error"
                        )
                        // Only ANError gets further handling; any other throwable stops after
                        // hideProgress and showError. Page "1" gets the detailed handler, while
                        // later pages show the empty state and then the plain handler.
                        if (e is ANError) {
                            if (page == "1") {
                                handleErrorWithDetail(e)
                            } else {
                                view?.showEmpty()
                                handleError(e)
                            }
                        }
                    }
                })
        )
    }

    /**
     * Works like loadBoardVideos but for a search, and reports a result count as the success
     * value: the list size, "0" when data is null, or the status code under the error tag when the
     * status isn't 200. For a null id, itemId.toString() yields "null", and that is what gets
     * reported.
     */
    fun searchVideos(itemId: String?, page: String, type: String) {
        compositeDisposable.add(
            dataManager.fetchTrendingCharms(itemId, page, dataManager.refreshToken, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<CharmFeedResponse>() {
                    override fun onSuccess(t: CharmFeedResponse) {
                        if (t.statusCode != null && t.statusCode == 200) {
                            if (t.data != null) {
                                view?.showTrendingList(t.data!!)
                                view?.showSuccess(
                                    itemId.toString(),
                                    "getVideoFromSearch_API_Response",
                                    t.data!!.size.toString(),
                                    t.responseTime
                                )
                            } else {
                                view?.showTrendingList(listOf())
                                view?.showSuccess(
                                    itemId.toString(),
                                    "getVideoFromSearch_API_Response",
                                    0.toString(),
                                    t.responseTime
                                )
                            }
                        } else {
                            view?.showTrendingList(listOf())
                            view?.showToast(t.message)
                            view?.showSuccess(
                                itemId.toString(),
                                "getVideoFromSearch_API_Error",
                                t.statusCode.toString(),
                                t.responseTime
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        view?.showError(
                            itemId.toString(),
                            "getVideoFromSearch_API_Error",
                            "${e.localizedMessage ?: ""} Error"
                        )
                        if (e is ANError) {
                            if (page == "1") {
                                handleErrorWithDetail(e)
                            } else {
                                view?.showEmpty()
                                handleError(e)
                            }
                        }
                    }
                })
        )
    }

    /**
     * Reports the first fully visible position to showCount once scrolling settles. Negative
     * positions are dropped, a state passes only if no other arrives within 300 ms, and a state
     * equal to the previous one is dropped. Example: scrolling quickly past 3, 4 and 5 and
     * stopping on 5 delivers only 5. subscribeOn does not move the subject's emissions, which
     * arrive on the thread calling onScrolled; the last observeOn decides where showCount runs.
     */
    fun trackVisibleItems(recyclerView: RecyclerView) {
        try {
            observeScroll(recyclerView)
                .filter(VisibleStateFilter)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(Schedulers.computation())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe(
                    Consumer<VisibleState> { view?.showCount(it.firstPosition) },
                    ErrorIgnorer
                )
        } catch (e: java.lang.Exception) {
        }
    }

    // Shows the locally cached banners and videos, then loads the first page from the server
    private fun loadCombinedFeed(page: String, isRefresh: Boolean) {
        // zip pairs the nth emission of the pinned items with the nth emission of the stored
        // videos, so one TrendingData is built per pair and nothing is shown until both sources
        // have emitted.
        try {
            compositeDisposable.add(
                Observable.zip(
                    dataManager.loadPinnedItems().subscribeOn(schedulerProvider.io()),
                    dataManager.loadTagCounts().subscribeOn(schedulerProvider.io()),
                    BiFunction { tb: List<TrendingBanner>, tv: List<TrendingVideo> ->
                        buildBannerVideos(tb, tv)
                    })
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(
                        Consumer<TrendingData> { response ->
                            if (response.slider != null && response.slider!!.isNotEmpty()
                                && response.video != null && response.video!!.isNotEmpty()
                            ) {
                                // The cache counts as loaded only if both parts are non-empty; an
                                // empty banner list on its own sets isFirstLoad to false, and
                                // nothing is shown.
                                isFirstLoad = true
                                view?.showHeaders(response.slider!!)
                                view?.showTrendingList(response.video!!)
                            } else {
                                isFirstLoad = false
                            }
                            // With isRefresh true, which comes from the recovery and redisplay
                            // paths, this only shows the store and sends no new request. That
                            // stops fetchVideos, loadCombinedFeed and fetchVideos from calling
                            // each other in a loop after a network error.
                            if (!isRefresh) {
                                fetchVideos("1")
                            }
                        },
                        Consumer<Throwable> {
                            // A store failure falls back to the server with the caller's page and
                            // with isFirstLoad false, so a later network error ends in
                            // handleErrorWithDetail instead of another store read.
                            isFirstLoad = false
                            fetchVideos(page)
                        }
                    )
            )
        }catch (ex:Exception){
            // Exceptions raised while building the chain get the same fallback.
            isFirstLoad = false
            fetchVideos(page)
        }
    }

    /**
     * Requests one page of 10 items. On page "1", when the store was already shown (isFirstLoad),
     * the videos are non-empty and caching is allowed, the answer goes to checkVideoSaved and is
     * not shown directly. Any other successful page is shown, saved through handleFetched and
     * recorded with setTheme.
     */
    private fun fetchVideos(page: String) {
        compositeDisposable.add(
            dataManager.fetchRelated(dataManager.refreshToken, page, 10)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {

                    override fun onSuccess(t: ApiResponse) {
                        if (t.statusCode != null && t.statusCode == 200) {
                            if (t.data != null) {
                                if (page == "1" && isFirstLoad && t.data!!.video != null && t.data!!.video!!.isNotEmpty() && !isSkipCache) {
                                    checkVideoSaved(t.data!!, page)
                                } else {
                                    // This path requires slider (on page 1) and video to be
                                    // present in data, since both are asserted non-null.
                                    if (page == "1")
                                        view?.showHeaders(t.data!!.slider!!)

                                    handleFetched(t.data!!, page, false)
                                    // page.toInt() requires a numeric page string; a value such as
                                    // "abc" would throw NumberFormatException here.
                                    dataManager.setTheme(page.toInt())
                                    view?.showTrendingList(t.data!!.video!!)

                                }
                            } else {
                                view?.showTrendingList(listOf())
                            }
                        } else {
                            view?.showTrendingList(listOf())
                            view?.showToast(t.message)
                        }
                        view?.showSuccess(
                            "getTrendingVideos",
                            "getTrendingVideos_API_Response",
                            t.status,
                            t.responseTime
                        )
                    }

                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        view?.showError(
                            "getTrendingVideos",
                            "getTrendingVideos_API_Error",
                            "${e.localizedMessage ?: ""} Error"
                        )
                        if (e is ANError) {
                            // Example: if page "1" fails after the store was shown (isFirstLoad
                            // true), loadCombinedFeed("1", true) keeps the cached feed on screen
                            // without another request. If it fails with nothing cached, the
                            // detailed error is shown, and later pages show the empty state.
                            if (page == "1" && !isFirstLoad) {
                                handleErrorWithDetail(e)
                            } else if (page == "1" && isFirstLoad) {
                                loadCombinedFeed(page, true)
                            } else {
                                view?.showEmpty()
                                handleError(e)
                            }
                        }

                    }
                })
        )
    }

    /**
     * Returns a hot subject fed by a newly registered scroll listener. Only states emitted after
     * subscription are delivered, and each call adds one more listener to the list.
     */
    private fun observeScroll(listView: RecyclerView): Observable<VisibleState> {
        val emitter = PublishSubject.create<VisibleState>()
        try {
            listView.addOnScrollListener(VideoScrollListener(emitter))
        } catch (e: NullPointerException) {
        } catch (e: ClassCastException) {
        }
        return emitter
    }

    /**
     * Stores the flag through setReminderEnabled; no request is made.
     */
    fun setSoundEnabled(set: Boolean) {
        dataManager.setReminderEnabled(set)
    }

    /**
     * Sends the save with itemId in two argument positions and empty strings elsewhere. The item
     * is marked favourite locally through setVideoFavorite only after the server answers
     * successfully, so a failed save leaves the local flag unchanged.
     */
    fun saveVideoToCollection(itemId: String, type: String, songName: String) {
        compositeDisposable.add(
            dataManager.createReply(
                dataManager.refreshToken, type, itemId, "", "", "", songName, "", itemId, "", ""
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(t: AppConfigResponse) {
                        view?.showSaveResponse(t)
                        view?.showSuccess(
                            "saveVideoInCollection",
                            "saveVideoInCollection_API_Response",
                            t.status,
                            t.responseTime
                        )
                        setVideoFavorite(itemId, true)
                    }

                    override fun onError(e: Throwable) {
                        view?.showError(
                            "saveVideoInCollection",
                            "saveVideoInCollection_API_Error",
                            "${e.localizedMessage ?: ""} Error"
                        )
                        if (e is ANError) {
                            handleError(e)
                        }
                    }
                })
        )
    }

    /**
     * Picks the view callback by isFullScreen alone and passes type and url on unchanged.
     */
    fun openOrShareVideo(type: String, url: String, isFullScreen: Boolean) {
        if (isFullScreen)
            view?.showWarning(type, url)
        else
            view?.showMessage(type, url)
    }

    /**
     * Sends the positions and neighbour ids as strings, exactly as given. The result is only a
     * toast and a report; the local list is not changed here.
     */
    fun swapBoardItems(
        type: String,
        boardId: String,
        fromPosition: String,
        toPosition: String,
        currId: String,
        prevId: String,
        nextId: String
    ) {
        try {
            compositeDisposable.add(
                dataManager.createPost(
                    dataManager.refreshToken,
                    type,
                    boardId,
                    fromPosition,
                    toPosition,
                    currId,
                    prevId,
                    nextId
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(t: AppConfigResponse) {
                            view?.showToast(t.message)
                            view?.showSuccess(
                                "swapItemsInBoard",
                                "swapItemsInBoard_API_Response",
                                t.status,
                                t.responseTime
                            )
                        }

                        override fun onError(e: Throwable) {
                            view?.showError(
                                "swapItemsInBoard",
                                "swapItemsInBoard_API_Error",
                                "${e.localizedMessage ?: ""} Error"
                            )
                            if (e is ANError) {
                                handleError(e)
                            }
                        }
                    })
            )
        } catch (ms: MissingBackpressureException) {
        }
    }

    /**
     * Writes the favourite flag to the store. The returned Boolean reaches onResult, which does
     * nothing, and errors are dropped, so callers get no confirmation.
     */
    fun setVideoFavorite(id: String, favorite: Boolean) {
        compositeDisposable.add(
            dataManager.saveSetting(id, favorite).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableObserver<Boolean>() {
                    override fun onNext(t: Boolean) {
                        onResult(t)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                    private fun onResult(it: Boolean) {
                    }

                })
        )
    }


    /**
     * Passes states whose firstPosition is 0 or more. findFirstCompletelyVisibleItemPosition gives
     * RecyclerView.NO_POSITION (-1) when no item is fully visible, and such states are dropped.
     */
    object VisibleStateFilter : Predicate<VisibleState> {
        override fun test(t: VisibleState): Boolean {
            return t.firstPosition >= 0
        }
    }


    /**
     * Supplied as onError so that an error ends the stream silently; otherwise RxJava 2 would
     * route it to RxJavaPlugins as an OnErrorNotImplementedException.
     */
    object ErrorIgnorer : Consumer<Throwable?> {
        override fun accept(t: Throwable?) {
        }
    }

    /**
     * Copies the videos into a new ArrayList, the type that later reaches saveVideosLocally and
     * mergeWithLocal through video!!; the banner list is stored as given.
     */
    private fun buildBannerVideos(
        t: List<TrendingBanner>,
        p2: List<TrendingVideo>
    ): TrendingData {
        val response = TrendingData()
        response.slider = t
        response.video = ArrayList<TrendingVideo>(p2)
        return response
    }

    /**
     * Page "1" stamps setLastUpdateCheck with the current time and saves banners, then videos;
     * other pages save only their videos. isRefresh true makes the chain end by redisplaying the
     * store. fetchVideos passes false and checkVideoSaved passes true.
     */
    private fun handleFetched(
        feedData: TrendingData,
        page: String,
        isRefresh: Boolean
    ) {
        if (page == "1") {
            dataManager.setLastUpdateCheck(System.currentTimeMillis())
            loadBannersFirst(feedData, isRefresh)
        } else
            saveVideosLocally(feedData.video!!, isRefresh)
    }

    /**
     * Waits for hasPendingSync before saving. Its value is ignored: each emission triggers one
     * saveBanners, and an empty or failing source stops the chain silently.
     */
    private fun loadBannersFirst(
        feedData: TrendingData,
        isRefresh: Boolean
    ) {
        try {
            compositeDisposable.add(
                dataManager.hasPendingSync().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            onResult(t)
                        }

                        private fun onResult(it: Boolean) {
                            saveBanners(feedData, isRefresh)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
            )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * Once the banners are stored, a refresh merges the fetched videos with the stored ones before
     * saving; otherwise the fetched videos are saved as they are. Errors end the chain without any
     * view update.
     */
    private fun saveBanners(feedData: TrendingData, isRefresh: Boolean) {
        try {
            compositeDisposable.add(
                dataManager.saveBadges(feedData.slider!!).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            onResult(t)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }

                        private fun onResult(it: Boolean) {
                            if (isRefresh)
                                mergeWithLocal(feedData.video!!, "1", isRefresh)
                            else
                                loadFeedAfterCheck(feedData.video!!, isRefresh)
                        }

                    })
            )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * Stores the videos, then sets pushEnabled and stamps setLastSyncTime with the current time.
     * With isRefresh, both success and failure end in loadCombinedFeed("1", true), so the screen
     * shows whatever the store now holds, without a new request. Without it, the screen stays as
     * fetchVideos left it.
     */
    private fun saveVideosLocally(
        badgeItems: ArrayList<TrendingVideo>,
        isRefresh: Boolean
    ) {
        try {
            compositeDisposable.add(
                dataManager.saveBadgeItems(badgeItems).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            onResult(t)
                        }

                        override fun onError(e: Throwable) {
                            if (isRefresh)
                                loadCombinedFeed("1", true)
                        }

                        override fun onComplete() {
                        }

                        private fun onResult(it: Boolean) {
                            dataManager.pushEnabled = true
                            dataManager.setLastSyncTime(Date().time)
                            if (isRefresh) {
                                loadCombinedFeed("1", true)
                            }
                        }
                    })
            )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * Calls deleteBoard with the rowId of the first fetched video and branches on the Boolean it
     * returns; the caller guarantees a non-empty list, so [0] exists. false, or an error, runs
     * handleFetched(data, "1", true): banners saved, videos merged with the store, saved, then
     * redisplayed. true skips all writes and redisplays the store as it is. Example: with [A, B]
     * stored and [B, C] fetched, the false branch ends with A, B and C on screen.
     */
    private fun checkVideoSaved(data: TrendingData, page: String) {
        try {
            compositeDisposable.add(
                dataManager.deleteBoard(data.video!![0].rowId).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            onResult(t)
                        }

                        override fun onError(e: Throwable) {
                            handleFetched(data, "1", true)
                        }

                        override fun onComplete() {
                        }

                        private fun onResult(it: Boolean) {
                            if (!it)
                                handleFetched(data, "1", true)
                            else
                                loadCombinedFeed("1", true)
                        }
                    })
            )
        } catch (ex: NullPointerException) {

        }
    }

    /**
     * Waits for isEmpty, then saves the videos whatever it reports; an empty or failing source
     * stops before anything is saved.
     */
    private fun loadFeedAfterCheck(vid: ArrayList<TrendingVideo>, isRefresh: Boolean) {
        try {
            compositeDisposable.add(
                dataManager.isEmpty().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            onResult(t)
                        }

                        private fun onResult(t: Boolean) {
                            saveVideosLocally(vid, isRefresh)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    })
            )
        } catch (ex: NullPointerException) {
        }
    }

    /**
     * Reads the stored videos from the same loadTagCounts source that loadCombinedFeed shows, and
     * merges the fetched ones into them. If the read fails, saving is skipped and the store is
     * simply redisplayed.
     */
    private fun mergeWithLocal(
        elements: ArrayList<TrendingVideo>,
        page: String,
        isRefresh: Boolean
    ) {
        try {
            compositeDisposable.add(
                dataManager.loadTagCounts().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<List<TrendingVideo>>() {
                        override fun onNext(t: List<TrendingVideo>) {
                            merge(t)
                        }

                        override fun onError(e: Throwable) {
                            loadCombinedFeed(page, true)
                        }

                        override fun onComplete() {
                        }

                        // Union of the fetched and the locally stored videos without duplicates
                        private fun merge(t: List<TrendingVideo>?) {
                            // Duplicates are removed through TrendingVideo's equals and hashCode,
                            // and HashSet keeps no order: fetched [A, B] and stored [B, C] give A,
                            // B and C in hash order, not feed order.
                            val mSections = HashSet<TrendingVideo>()
                            mSections.addAll(elements)
                            mSections.addAll(t!!)
                            val mergedSections = ArrayList<TrendingVideo>()
                            mergedSections.addAll(mSections)
                            loadFeedAfterCheck(mergedSections, isRefresh)
                        }
                    })
            )
        } catch (e: NullPointerException) {
        }

    }

    /**
     * Only stores the token in dataManager.lastCharm; nothing is sent.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Sends the token with the refreshToken and ignores the reply. dataManager.searchQuery is set
     * right after subscribing, before the request finishes and even if it fails, and isSave is not
     * read. The presenter's own searchQuery reads themeName, not this field.
     */
    override fun saveUserToken(token: String, isSave: Boolean) {
        compositeDisposable.add(
            dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                    override fun onSuccess(t: StatusResponse) {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
        )
        dataManager.searchQuery = token
    }


    /**
     * id must be non-null: id!! throws before any request is built and outside any handler, so the
     * exception reaches the caller.
     */
    fun deleteFromBoard(id: String?, itemId: String, type: String) {
        compositeDisposable.add(
            dataManager.fetchCharmStats(
                dataManager.refreshToken,
                id!!,
                itemId,
                type
            ).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(t: AppConfigResponse) {
                        view?.showToast(t.message)
                        view?.showSuccess(
                            "deleteFromBoard",
                            "deleteFromBoard_API_Response",
                            t.status,
                            t.responseTime
                        )
                    }

                    override fun onError(e: Throwable) {
                        view?.showError(
                            "deleteFromBoard",
                            "deleteFromBoard_API_Error",
                            "${e.localizedMessage ?: ""} Error"
                        )
                        if (e is ANError) {
                            handleError(e)
                        }
                    }
                })

        )
    }

    /**
     * Removes the video through submitVote(refreshToken, id, type). Like the other single actions,
     * it shows only the server message and a report, and an ANError goes to handleError.
     */
    fun deleteVideoFromCollection(id: String, type: String) {
        compositeDisposable.add(
            dataManager.submitVote(dataManager.refreshToken, id, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(t: AppConfigResponse) {
                        view?.showToast(t.message)
                        view?.showSuccess(
                            "deleteVideoFromCollection",
                            "deleteVideoFromCollection_API_Response",
                            t.status,
                            t.responseTime
                        )
                    }

                    override fun onError(e: Throwable) {
                        view?.showError(
                            "deleteVideoFromCollection",
                            "deleteVideoFromCollection_API_Error",
                            "${e.localizedMessage ?: ""} Error"
                        )
                        if (e is ANError) {
                            handleError(e)
                        }
                    }
                })
        )
    }

    /**
     * Turns scroll callbacks into VisibleState items on the subject, with the first fully visible
     * position in both fields. It casts the layout manager to CustomLinearLayoutManager, so any
     * other manager throws ClassCastException on the first callback.
     */
    private class VideoScrollListener(
        val emitter: PublishSubject<VisibleState>
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as CustomLinearLayoutManager
            // RecyclerView reports dy as 0 when the visible range changes after a layout rather
            // than a user scroll. In that case the current position goes out at once and position
            // + 1 follows after 300 ms.
            if (dy == 0) {

                var first = layoutManager.findFirstCompletelyVisibleItemPosition()
                var state = VisibleState(first, first)
                emitter.onNext(state)
                // Without scrolling, the next item is reported as visible shortly afterwards
                Handler().postDelayed({
                    // Example: with first = -1 (nothing fully visible), the immediate state is
                    // filtered out and the delayed state, 0, passes; with first = 4 the subscriber
                    // sees 4, then 5. The Handler binds to the looper of the thread calling
                    // onScrolled.
                    val first1 = first + 1
                    val state1 = VisibleState(first1, first1)
                    emitter.onNext(state1)
                }, 300)
            } else if (dy < 0) {
                // Scrolling back up reports every position; a -1 is removed later by
                // VisibleStateFilter.
                var first = layoutManager.findFirstCompletelyVisibleItemPosition()
                var state = VisibleState(first, first)
                emitter.onNext(state)
            } else {
                var first = layoutManager.findFirstCompletelyVisibleItemPosition()
                // Scrolling down reports only positions above 0, so this branch never emits 0 or
                // -1.
                if (first > 0) {
                    var state = VisibleState(first, first)
                    emitter.onNext(state)
                }
            }
        }
    }

    /**
     * Holds all the share arguments and defers TorrerenUtils.createWatermarkedImage until the
     * Single subscribes, so the image work runs on the io scheduler. call may return null, which
     * Single.fromCallable delivers as an error.
     */
    private class WatermarkCallable(
        private val imgUrl: String,
        private val file: File?,
        private val waterMark: Bitmap,
        private val item_name: String?,
        private val url1: String?,
        private val item_version: Float?,
        private val versionCode: Float?,
        private val type: String
    ) : Callable<File> {
        override fun call(): File? {
            return TorrerenUtils.createWatermarkedImage(
                imgUrl,
                file,
                waterMark,
                item_name,
                url1,
                item_version,
                versionCode,
                type
            )
        }
    }
}
