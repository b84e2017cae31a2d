/*
 * Drives the home feed screen: it fetches feed pages from the network through the data manager,
 * stores page results locally, and can show that stored copy first or fall back to it, pushing
 * results to the attached HomeFeedView. A request enters through requestHomeFeed, which either
 * shows the stored feed first via loadFeedHeaderAndItems or goes straight to loadFeedPage. A
 * successful page then flows through handleResponse into chains that clear and rewrite the stored
 * header and board lists, each step started from the previous step's onNext. The isFirstLoad flag
 * and the data manager's isDarkMode value are the shared state deciding whether a failed first
 * page falls back to the stored copy. The remaining methods send single actions such as follow,
 * report, upvote and save calls, and turn scroll events into debounced visible positions, with
 * every subscription added to the injected CompositeDisposable.
 */
package com.torreren.android.feed.presenter

import android.graphics.Bitmap
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.feed.model.ApiResponse
import com.torreren.android.feed.model.FeedData
import com.torreren.android.feed.model.FeedHeader
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.feed.model.FeedResult
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.home.feed.HomeFeedRequester
import com.torreren.android.home.feed.HomeFeedView
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Every Rx chain here subscribes on schedulerProvider.io() and observes on
 * schedulerProvider.mainThread(), so view callbacks run on the main-thread scheduler; disposing
 * compositeDisposable cancels every request this presenter started.
 */
class HomeFeedPresenter(val dataManager: AppStore, private val compositeDisposable: CompositeDisposable, private val schedulerProvider: SchedulerProvider) : BasePresenter<HomeFeedView>(), HomeFeedRequester {

    /**
     * Starts from dataManager.isDarkMode, which deleteFeedItems sets true after saving boards; it
     * becomes true again when a stored feed is shown and false when loading it fails, and on page
     * 1 it chooses between falling back to stored data (true) and showing an error (false).
     */
    var isFirstLoad: Boolean = dataManager.isDarkMode
    /**
     * Computed once at construction from the two stored version values; when true, requestHomeFeed
     * skips the stored-feed-first path and loadFeedPage skips checkItemSaved.
     */
    val isDemoMode: Boolean = TorrerenUtils.AnalyticsHelper.checkDemoMode(dataManager.lastAppVersion, dataManager.appVersion)

    /**
     * Holds the listener most recently attached by observeScroll, so the next call can detach it
     * before adding a new one.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    fun getUserName(): String {
        // Returns an empty string rather than null when no user name is stored.
        return dataManager.userName ?: ""
    }

    fun isLoggedIn(): Boolean {
        return dataManager.isLoggedIn
    }

    fun getUserId(): String {
        return dataManager.getUserId()
    }


    /**
     * Wraps RecyclerView scroll callbacks in a fresh PublishSubject that emits VisibleState values
     * whose first and last positions are equal; the subject never completes, and
     * observeScrollEvents is its consumer.
     */
    private fun observeScroll(scrollView: RecyclerView): Observable<VisibleState> {
        val publishSubject = PublishSubject.create<VisibleState>()
        try {
            // Detaching the previous listener keeps at most one listener from this presenter on
            // the view; the subject from an earlier call stops receiving values.
            scrollListener?.let { scrollView.removeOnScrollListener(it) }
            val listener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The cast assumes the RecyclerView uses a CustomLinearLayoutManager.
                    val layoutManager = recyclerView.layoutManager as CustomLinearLayoutManager
                    // Three cases by vertical delta: zero (no vertical movement), negative
                    // (scrolling up) and positive (scrolling down), each choosing which position
                    // to report.
                    if (dy == 0) {
                        //idle
                        var pos1 = layoutManager.findFirstCompletelyVisibleItemPosition() //item in scroll
                        // Position 0 is reported as 1, so with the first row fully visible,
                        // VisibleState(1, 1) is emitted.
                        if (pos1 == 0) {
                            pos1++
                        }
                        publishSubject.onNext(VisibleState(pos1, pos1))
                        // Runs on the Handler of the thread calling onScrolled and, 300 ms later,
                        // emits the next position, e.g. 1 then 2.
                        Handler().postDelayed({
                            pos1++
                            publishSubject.onNext(VisibleState(pos1, pos1))
                        }, 300)

                    } else if (dy < 0) {
                        //up

                        var pos1 = layoutManager.findFirstCompletelyVisibleItemPosition()
                        // Same 0-to-1 adjustment as the no-movement case, but without the delayed
                        // follow-up emission.
                        if (pos1 == 0) {
                            pos1++

                        }
                        publishSubject.onNext(VisibleState(pos1, pos1))
                    } else {
                        //down
                        val pos1 = layoutManager.findLastVisibleItemPosition() //item in scroll

                        // When scrolling down the last visible position is used, and position 0 or
                        // a negative value emits nothing.
                        if (pos1 > 0) {
                            publishSubject.onNext(VisibleState(pos1, pos1))
                        }
                    }

                }
            }
            // Remembered before attaching so a later observeScroll call can remove exactly this
            // listener.
            scrollListener = listener
            scrollView.addOnScrollListener(listener)
        } catch (e: NullPointerException) {

        } catch (e: ClassCastException) {

        }

        // If the setup above throws one of the caught exceptions, the subject is still returned
        // but never emits.
        return publishSubject
    }

    /**
     * Combines a freshly fetched first page with the boards already stored, then hands the union
     * to the clear-and-save chain.
     */
    private fun mergeFeed(feedList: ArrayList<FeedData>, fromScroll: Boolean) {
        try {
            compositeDisposable.add(dataManager.loadBoards()
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<List<FeedData>>() {
                    override fun onComplete() {
                    }

                    override fun onNext(feedList2: List<FeedData>) {
                        // The HashSet drops items that FeedData's equality treats as duplicates,
                        // e.g. 10 fetched plus 8 stored with 3 in common gives 15; the order of
                        // the resulting list follows the set, not either source.
                        val strings = HashSet<FeedData>()
                        strings.addAll(feedList)
                        strings.addAll(feedList2)

                        val finalList = ArrayList<FeedData>()
                        finalList.addAll(strings)


                        // Stores the merged list by clearing the stored boards first and then
                        // saving, passing fromScroll on as the reload flag.
                        checkAndHandleNextPage(finalList, fromScroll)
                    }

                    override fun onError(e: Throwable) {
                        // If stored boards cannot be read, the stored feed is reloaded and shown
                        // instead; reload = true stops that path from calling the network again.
                        loadFeedHeaderAndItems(1, true)
                    }

                }))
        } catch (e: NullPointerException) {

        }

    }

    /**
     * Wraps the stored header list and the stored board list into a FeedPage, copying each into a
     * new ArrayList.
     */
    private fun buildFeedResponse(data: List<FeedHeader>, data2: List<FeedData>): FeedPage {
        val feedPage = FeedPage()
        val feedResult = FeedResult()
        feedResult.result = ArrayList(data)
        feedPage.trendingHeader = feedResult
        feedPage.feedList = ArrayList(data2)
        return feedPage

    }

    /**
     * Routes a fetched page into local storage; only page 1 replaces the stored header and boards,
     * while later pages are saved without clearing first.
     */
    private fun handleResponse(page: Int, it: FeedPage, fromScroll: Boolean) {

        if (page == 1) {
            // Records when page 1 was handled, before any storage work starts.
            dataManager.startTime = System.currentTimeMillis()
            checkAndHandleFirstPage(it, fromScroll)
            // The callers only pass pages whose feedList is non-empty.
            val feedDataList = it.feedList!!
            // fromScroll is true only when called from checkItemSaved, and then the new page is
            // merged with stored boards instead of replacing them.
            if (fromScroll) {
                mergeFeed(feedDataList, fromScroll)
            } else {
                checkAndHandleNextPage(feedDataList, fromScroll)
            }
        } else {
            // Pages after the first are saved straight to the stored boards without clearing them
            // first.
            deleteFeedItems(it.feedList!!, fromScroll)
        }
    }

    /**
     * Saves the given boards and, whether the save reports true, false or an error, optionally
     * redisplays the stored feed when reload is set.
     */
    private fun deleteFeedItems(feedDataList: ArrayList<FeedData>, reload: Boolean) {
        try {
            compositeDisposable.add(dataManager.saveBoards(feedDataList)
                .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<Boolean>() {
                    override fun onComplete() {
                    }

                    override fun onNext(o1: Boolean) {
                        onResult(o1)
                    }

                    private fun onResult(isSuccess: Boolean) {
                        // After any completed save, the expiry time is set to now and isDarkMode
                        // is set to true, which lets requestHomeFeed take the stored-feed-first
                        // path next time.
                        dataManager.expiryTime = Date().time
                        dataManager.isDarkMode = true
                        // With reload set, the stored feed is read back and shown as page 1
                        // without another network call.
                        if (reload)
                            loadFeedHeaderAndItems(1, true)
                    }

                    // An error skips the expiry and flag updates but still reloads the stored feed
                    // when asked.
                    override fun onError(e: Throwable) {
                        if (reload)
                            loadFeedHeaderAndItems(1, true)
                    }

                }))
        } catch (e: NullPointerException) {

        }
    }

    /**
     * Saves the page's header list; the result and any error are ignored.
     */
    private fun saveFeedHeader(it: FeedPage, reload: Boolean) {
        try {
            // A null trendingHeader or result throws NullPointerException before subscribing,
            // which the catch swallows, so nothing is saved.
            compositeDisposable.add(
                dataManager.saveAlbums(it.trendingHeader!!.result!!).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableObserver<Boolean>() {
                        override fun onComplete() {
                        }

                        override fun onNext(o1: Boolean) {
                            onResult(o1)
                        }

                        private fun onResult(isSuccess: Boolean) {
                        }

                        override fun onError(e: Throwable) {
                        }

                    })
            )
        } catch (e: NullPointerException) {

        }

    }

    /**
     * Asks the data manager about the first item of a first page and, by the answer, either shows
     * the stored feed or merges and stores the new page.
     */
    private fun checkItemSaved(it: FeedPage, page: Int, ) {
        try {
            // Indexing [0] relies on loadFeedPage calling this only when feedList is non-empty; a
            // null itemId becomes an empty string.
            compositeDisposable.add(
                dataManager.deleteCharm(it.feedList!![0].itemId.orEmpty()).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableObserver<Boolean>() {
                        override fun onComplete() {
                        }

                        override fun onNext(o1: Boolean) {
                            onResult(o1)
                        }

                        private fun onResult(isSuccess: Boolean) {
                            // false (or an error below) leads to handleResponse with fromScroll =
                            // true, so page 1 is merged with stored boards; true shows the stored
                            // feed only.
                            if (!isSuccess)
                                handleResponse(page, it, true)
                            else {
                                loadFeedHeaderAndItems(1, true)
                            }

                        }

                        // Errors are handled like a false answer, so the new page is still stored.
                        override fun onError(e: Throwable) {
                            handleResponse(page, it, true)
                        }

                    })
            )
        } catch (e: NullPointerException) {

        }

    }

    /**
     * Clears stored headers, then saves the new page's header from inside onNext so the save never
     * starts before the clear has answered.
     */
    private fun checkAndHandleFirstPage(
        feed: FeedPage,
        fromScroll: Boolean
    ) {
        try {
            compositeDisposable.add(dataManager.clearAlbums().subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<Boolean>() {
                    override fun onComplete() {

                    }

                    override fun onNext(o1: Boolean) {
                        onResult(o1)
                    }

                    // Both true and false lead to the same save.
                    private fun onResult(result: Boolean) {
                        if (result) {
                            saveFeedHeader(feed, fromScroll)
                        } else {
                            saveFeedHeader(feed, fromScroll)
                        }
                    }

                    // When clearing fails, the header save is never started, so stored headers
                    // stay as they were.
                    override fun onError(e: Throwable) {

                    }

                }))
        } catch (e: NullPointerException) {

        }

    }

    /**
     * Clears stored boards, then saves feedList from inside onNext, passing fromScroll on as the
     * reload flag for deleteFeedItems.
     */
    private fun checkAndHandleNextPage(
        feedList: ArrayList<FeedData>,
        fromScroll: Boolean
    ) {
        try {
            compositeDisposable.add(dataManager.clearBoards().subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<Boolean>() {
                    override fun onComplete() {

                    }

                    override fun onNext(o1: Boolean) {
                        onResult(o1)
                    }

                    // Both true and false lead to the same save.
                    private fun onResult(result: Boolean) {
                        if (result) {
                            deleteFeedItems(feedList, fromScroll)
                        } else {
                            deleteFeedItems(feedList, fromScroll)
                        }
                    }


                    // When clearing fails, no save happens and the stored boards stay as they
                    // were.
                    override fun onError(e: Throwable) {

                    }

                }))
        } catch (e: NullPointerException) {

        }

    }

    /**
     * Reads the stored headers and boards in parallel, pairs them through zip into one FeedPage
     * and shows it when both are non-empty; reload = true means stored data only, while false then
     * goes on to fetch from the network.
     */
    private fun loadFeedHeaderAndItems(page: Int, reload: Boolean) {
        try {
            compositeDisposable.add(
                Observable.zip(dataManager.loadSettings().subscribeOn(schedulerProvider.io()),
                    dataManager.loadBoards().subscribeOn(schedulerProvider.io())
                    , io.reactivex.functions.BiFunction<List<FeedHeader>, List<FeedData>, FeedPage> { d1, d2 ->
                        return@BiFunction buildFeedResponse(d1, d2)
                    })
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        // Nothing is shown unless both the header list and the board list have at
                        // least one item.
                        if (it?.trendingHeader?.result.isNullOrEmpty() || it?.feedList.isNullOrEmpty()) {
                            //do nothing
                        } else {
                            // Marks that stored content is on screen, so a later failed page 1 can
                            // fall back to it.
                            isFirstLoad = true
                            view?.updateLikeStatus(it, false)
                        }
                        // Without reload, the network fetch always asks for page 1 after a
                        // successful read, whatever page was passed in.
                        if (!reload) {
                            loadFeedPage(1)
                        }
                    }, {
                        // A failed read clears isFirstLoad, so a failing page 1 will show an error
                        // instead of retrying the stored feed, and without reload the requested
                        // page is fetched.
                        isFirstLoad = false
                        if (!reload) {
                            loadFeedPage(page)
                        }
                    })

            )
        } catch (e: Exception) {
            // Exceptions thrown while building the chain get the same handling as a failed read.
            isFirstLoad = false
            if (!reload) {
                loadFeedPage(page)
            }
        }

    }

    /**
     * Fetches one feed page from the network and routes the result to the view, to local storage,
     * or to the stored-feed fallback.
     */
    fun loadFeedPage(page: Int, anonUserId: String = "") {
        try {
            // A non-empty anonUserId replaces the stored user id, and the page number is sent as a
            // string.
            compositeDisposable.add(
                dataManager.fetchTheme(
                    if (anonUserId.isEmpty()) dataManager.getUserId() else anonUserId,
                    "en",
                    page.toString(),
                    4
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                        override fun onSuccess(response: ApiResponse) {
                            val statusCode = response.statusCode
                            // A missing status code counts as a failure just like any value other
                            // than 200.
                            if (statusCode == null || statusCode != 200) {
                                when {
                                    // Page 1 with nothing stored on screen shows the error detail
                                    // view.
                                    page == 1 && !isFirstLoad -> {
                                        view?.showErrorDetail("")
                                    }
                                    // Page 1 with stored content available falls back to it;
                                    // reload = true prevents loadFeedHeaderAndItems from calling
                                    // this method again.
                                    page == 1 && isFirstLoad -> {
                                        loadFeedHeaderAndItems(page, true)
                                    }
                                    else -> {
                                        // Later pages send an empty paged update to the view and
                                        // show the server's message.
                                        view?.updateLikeStatus(FeedPage(), isPaging = true)
                                        view?.showToast(response.message)
                                    }
                                }
                                view?.hideLoading()
                            } else if (response.data.isNullOrEmpty() || response.data?.get(0)?.feedList.isNullOrEmpty()) {
                                // A 200 response with no data or an empty first feedList takes the
                                // same three cases, but with no toast.
                                when {
                                    page == 1 && !isFirstLoad -> {
                                        view?.hideLoading()
                                        view?.showErrorDetail("")
                                    }
                                    page == 1 && isFirstLoad -> {
                                        loadFeedHeaderAndItems(page, true)
                                    }
                                    else -> {
                                        view?.updateLikeStatus(FeedPage(), isPaging = true)
                                    }
                                }

                            } else {
                                // On the first page, when stored content is on screen and not in
                                // demo mode, checkItemSaved decides between keeping the stored
                                // feed and merging in the new one.
                                if (page == 1 && isFirstLoad && !isDemoMode)
                                    checkItemSaved(response.data!![0], page)
                                else {
                                    // The post detail is shown only with more than two items, e.g.
                                    // 3 items show it and 2 do not.
                                    if ((response.data?.get(0)?.feedList?.size ?: 0) > 2) {
                                        view?.showPostDetail(response.data!![0])
                                    }
                                    // Storage work starts before the page offset is recorded and
                                    // the view receives the paged update.
                                    handleResponse(page, response.data!![0], false)
                                    dataManager.pageOffset = page
                                    view?.updateLikeStatus(response.data!![0], isPaging = true)
                                }

                            }
                            // Runs for every successful response, whatever branch ran above.
                            view?.showCollectionResult(
                                "getHomeFeedData",
                                "getHomeFeedData_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        // Every failure hides loading and reports the localized message with "
                        // Error" appended, before the type check below.
                        override fun onError(throwable: Throwable) {
                            view?.hideLoading()
                            view?.showMessage(
                                "getHomeFeedData",
                                "getHomeFeedData_API_Error",
                                (throwable.localizedMessage ?: "") + " Error"
                            )
                            // Only throwables of type ANError get the page-specific handling. Any
                            // other error just hides loading and reports the message.
                            if (throwable is com.androidnetworking.error.ANError) {

                                when {
                                    page == 1 && !isFirstLoad -> {
                                        handleErrorWithDetail(throwable)
                                    }
                                    // A failing page 1 with stored content on screen falls back to
                                    // it instead of showing an error.
                                    page == 1 && isFirstLoad -> {
                                        loadFeedHeaderAndItems(page, true)
                                    }
                                    else -> {
                                        view?.showEmpty()
                                        handleError(throwable)
                                    }
                                }

                            }
                        }

                    }
                    )
            )
        } catch (e: Exception) {

        }
    }


    /**
     * The stored-feed-first path needs all four conditions, e.g. a scroll-triggered request always
     * goes straight to the network; the anonUserId argument is not passed on here.
     */
    override fun requestHomeFeed(page: Int, fromScroll: Boolean, anonUserId: String) {
        if (!isDemoMode && AppConfig.isAnalyticsEnabled && !fromScroll && dataManager.isDarkMode) {
            loadFeedHeaderAndItems(page, false)
        } else {
            loadFeedPage(page)
        }

    }

    /**
     * Stores the token locally only, with no network call.
     */
    override fun saveToken(token: String) {
        dataManager.setDeviceToken(token)
    }

    /**
     * Sends the token with the current user id; the response and any error are ignored.
     */
    override fun saveUserToken(token: String, isRerun: Boolean) {
        try {
            compositeDisposable.add(
                dataManager.saveFbToken(
                    token,
                    getUserId()
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object :
                        io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {
                        override fun onSuccess(t: StatusResponse) {

                        }

                        override fun onError(e: Throwable) {

                        }

                    })
            )
            // Set right after subscribing, so it is stored whatever the network result turns out
            // to be.
            dataManager.searchQuery = token
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }

    /**
     * Sends a follow or unfollow call and on success adjusts the stored count and clears the feed
     * view.
     */
    fun followUser(profileId: String, type: String, both: Boolean) {
        try {
            compositeDisposable.add(
                dataManager.fetchPreview(
                    getUserId(),
                    profileId, type
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            // Starts from pageSize and writes the result to sortOrder: pageSize 5
                            // with type "follow" gives 6; any other type gives 4; pageSize 0 with
                            // another type writes nothing, so the count never goes below zero.
                            var count = dataManager.pageSize
                            if (type == "follow") {
                                count++
                                dataManager.sortOrder = count
                            } else if (count > 0) {
                                count--
                                dataManager.sortOrder = count
                            }
                            // The view is cleared and its progress hidden only on success; errors
                            // hide progress and report the message instead.
                            view?.clearFeed()
                            view?.hideProgress()
                            view?.showCollectionResult(
                                "followUser",
                                "followUser_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            view?.hideProgress()
                            view?.showMessage(
                                "followUser",
                                "followUser_API_Error",
                                (throwable.localizedMessage ?: "") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    }
                    )
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Builds a watermarked copy of the image in the background and hands the file, or null on
     * failure, to the view for upload.
     */
    fun shareImageWithWatermark(
        type: String,
        url: String,
        imgUrl: String,
        addWatermark: File?,
        waterMark: Bitmap,
        name: String?,
        subName: String?,
        imgTransX: Float?,
        imgTransY: Float?,

        ) {
        try {

            // Called on the view before the background work starts, whatever the later result.
            view?.showNoInternet()

            // The !! turns a null result into an exception inside fromCallable, which reaches
            // onError below rather than crashing.
            compositeDisposable.add(Single.fromCallable<File> {
                TorrerenUtils.createWatermarkedImage(
                    imgUrl, addWatermark, waterMark,
                    name, subName, imgTransX, imgTransY, type
                )!!
            }.subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<File>() {
                    override fun onSuccess(t: File) {
                        view?.hideProgress()
                        view?.uploadImage(type, url, t)
                    }

                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        // Failures still reach uploadImage, with a null file, so the view can
                        // finish the share flow.
                        view?.uploadImage(type, url, null)
                    }

                }))


        } catch (e: Exception) {
            // Only exceptions thrown while setting up the chain land here, and they show a generic
            // error string.
            view?.hideProgress()

            view?.showParseError(R.string.some_error)
        }


    }

    /**
     * Sends a report for an item and opens the share dialog only on status code 200.
     */
    fun reportItem(type: String, id: String, message: String, update: Boolean, profileId: String) {
        try {
            view?.showNoInternet()
            compositeDisposable.add(
                dataManager.saveDraft(getUserId(), type, id, profileId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.hideProgress()

                            // Any other status code, including null, shows the server message;
                            // toString() turns a null message into the text "null".
                            when (response.statusCode) {
                                200 -> {
                                    view?.showShareDialog(type, id, message, update, profileId)
                                }
                                else -> view?.showInfo(response.message.toString())
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            view?.hideProgress()
                            if (throwable is com.androidnetworking.error.ANError) handleError(throwable)
                        }

                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }

    }


    /**
     * Same flow as reportItem but through reportCharm, with extraId as the last argument.
     */
    fun reportComment(type: String, itemId: String, message: String, update: Boolean, extraId: String) {
        try {
            view?.showNoInternet()
            compositeDisposable.add(
                dataManager.reportCharm(getUserId(), type, itemId, extraId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.hideProgress()

                            when (response.statusCode) {
                                200 -> {
                                    view?.showShareDialog(type, itemId, message, update, extraId)
                                }
                                else -> view?.showInfo(response.message.toString())
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            view?.hideProgress()
                            if (throwable is com.androidnetworking.error.ANError) handleError(throwable)
                        }

                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }

    }

    /**
     * Sends feedback with a reason, and on status 200 shows the caller's own message instead of
     * the server's.
     */
    fun reportContent(
        type: String,
        id: String,
        message: String,
        update: Boolean,
        reason: String
    ) {
        try {
            view?.showNoInternet()
            compositeDisposable.add(
                dataManager.sendFeedback(getUserId(), type, id, reason)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.hideProgress()

                            // Success shows the message passed in by the caller; any other code
                            // shows the server's message.
                            when (response.statusCode) {
                                200 -> {
                                    view?.showInfo(message)
                                }
                                else -> view?.showInfo(response.message.toString())
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            view?.hideProgress()
                            if (throwable is com.androidnetworking.error.ANError) handleError(throwable)
                        }

                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }

    }


    /**
     * Turns scroll events from observeScroll into view progress updates, keeping only settled,
     * non-negative, changed positions.
     */
    fun observeScrollEvents(recyclerView: RecyclerView) {
        try {
            // Negative positions are dropped, only the last state after 300 ms without new events
            // passes, and repeats of the previous value are skipped before delivery on the
            // main-thread scheduler.
            compositeDisposable.add(observeScroll(recyclerView)
                .filter { t -> t.firstPosition >= 0 }
                .debounce(300, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    // Only firstPosition is used, since observeScroll emits the same value as
                    // first and last.
                    view?.setProgress(it.firstPosition)

                }, {
                }))
        } catch (e: Exception) {

        }
    }

    /**
     * Sends an upvote for a charm and shows the server's message and a result report on success.
     */
    fun upvoteCharm(charmId: String?) {

        try {
            // A null charmId becomes the text "null" through toString() and is sent as is.
            compositeDisposable.add(
                dataManager.fetchFollowing(getUserId(), charmId.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {

                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showToast((response.message))
                            view?.showCollectionResult(
                                "onUpvote",
                                "onUpvote_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(e: Throwable) {
                            view?.showMessage(
                                "onUpvote",
                                "onUpvote_API_Error",
                                (e.localizedMessage ?: "") + " Error"
                            )
                            if (e is com.androidnetworking.error.ANError) handleError(e)
                        }
                    })
            )
        } catch (e: Exception) {
            // Only exceptions thrown while building the chain reach here.
            view?.hideProgress()
        }
    }


    /**
     * Same flow as upvoteCharm but through fetchPlaylistItems and under its own result labels.
     */
    fun upvoteQuestion(charmId: String?) {

        try {
            compositeDisposable.add(
                dataManager.fetchPlaylistItems(getUserId(), charmId.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {

                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showToast((response.message))
                            view?.showCollectionResult(
                                "onQuestionUpvote",
                                "onQuestionUpvote_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(e: Throwable) {
                            view?.showMessage(
                                "onQuestionUpvote",
                                "onQuestionUpvote_API_Error",
                                (e.localizedMessage ?: "") + " Error"
                            )
                            if (e is com.androidnetworking.error.ANError) handleError(e)
                        }
                    })
            )
        } catch (e: Exception) {
            view?.hideProgress()
        }
    }

    /**
     * Chooses the view's charm opener or its general link opener by the flag; no network call is
     * made.
     */
    fun shareLink(type: String, url: String, isCharmLink: Boolean) {
        if (isCharmLink) {
            view?.openCharm(type, url)
        } else {
            view?.openLink(type, url)
        }
    }

    /**
     * Saves an item with all its related ids and, on success, marks it as followed in local
     * storage.
     */
    fun saveToCollection(
        type: String,
        id: String,
        productUrl: String,
        campaign_id: String,
        category: String,
        videoName: String,
        charm_id: String,
        video_id: String,
        card_id: String,
        blog_id: String
    ) {
        try {
            compositeDisposable.add(
                dataManager.createReply(
                    getUserId(), type, id, productUrl, campaign_id,
                    category, videoName, charm_id, video_id, card_id, blog_id
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showCollection(response, type)
                            view?.showCollectionResult(
                                "saveToCollection",
                                "saveToCollection_API_Response",
                                response.status,
                                response.responseTime
                            )
                            // Runs only after a successful save, so local state is marked followed
                            // only when the server accepted the save.
                            updateFollowState(type, id, true)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.showMessage(
                                "saveToCollection",
                                "saveToCollection_API_Error",
                                (throwable.localizedMessage ?: "") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }

                        }

                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }


    /**
     * Writes the followed flag to local storage, using the board store for "look_cards" and
     * "article" and the status store for every other type; results and errors are ignored.
     */
    fun updateFollowState(type: String, id: String, isFollowed: Boolean) {
        // Exact string match, e.g. "board" goes to updateStatus.
        if (type == "look_cards" || type == "article") {
            compositeDisposable.add(dataManager.updateBoard(id, isFollowed)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<Boolean>() {
                    override fun onComplete() {
                    }

                    override fun onNext(o1: Boolean) {
                        onResult(o1)
                    }

                    private fun onResult(result: Boolean) {
                    }

                    override fun onError(e: Throwable) {
                    }

                }))
        } else {
            compositeDisposable.add(dataManager.updateStatus(id, isFollowed)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<Boolean>() {
                    override fun onComplete() {
                    }

                    override fun onNext(o1: Boolean) {
                        onResult(o1)
                    }

                    private fun onResult(result: Boolean) {
                    }

                    override fun onError(e: Throwable) {

                    }

                }))
        }
    }

    /**
     * Sends a follow for a board with the fixed action "follow" and marks it followed locally on
     * success.
     */
    fun followBoard(boardId: String, ownerId: String) {
        try {
            compositeDisposable.add(
                dataManager.followUser(
                    getUserId(),
                    boardId, ownerId, "follow"
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showCollectionResult(
                                "followBoard",
                                "followBoard_API_Response",
                                response.status,
                                response.responseTime
                            )
                            // "board" does not match the board-store types in updateFollowState,
                            // so this write goes to updateStatus.
                            updateFollowState("board", boardId, true)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.showMessage(
                                "followBoard",
                                "followBoard_API_Error",
                                (throwable.localizedMessage ?: "") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }

                    }
                    )
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }

    }


}
