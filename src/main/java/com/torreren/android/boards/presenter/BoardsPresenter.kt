/*
 * Loads lists of boards from the server and from a local store through AppStore, shows them on the
 * attached BoardsPresenterView, and writes server pages back into the store. loadBoards picks the
 * path: either stored boards are shown first and a network fetch follows, or the network is called
 * at once. If a first-page network call fails while cacheEnabled is set, the screen falls back to
 * stored boards. Every subscription is added to the shared CompositeDisposable, runs its I/O on
 * the io scheduler and touches the view on the main thread. The mutable cacheEnabled flag decides
 * how a first server page is written and shown, and the serverFailed argument stops a reload from
 * the store from starting another network fetch. A scroll stream reports the first fully visible
 * list position to the view.
 */
package com.torreren.android.boards.presenter

import android.graphics.Bitmap
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse as SessionResponse
import com.torreren.android.model.collection.HomeContent
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.model.collection.TrendingBoardCategory
import com.torreren.android.model.collection.TrendingBoardSlider
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.model.collection.TrendingItemResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.di.presenter.BoardsPresenterView
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.concurrent.TimeUnit

class BoardsPresenter constructor(private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable, private val schedulerProvider: SchedulerProvider) : BasePresenter<BoardsPresenterView>() {
    /**
     * Fixed once at construction by TorrerenUtils.shouldSkipCache from updatedAt and retryCount.
     * When true, loadBoards never takes the store-first path and fetchTrendingBoards never routes
     * a first page through storeBoards.
     */
    private val featureEnabled: Boolean
    /**
     * Starts as dataManager.isLoggedIn. A store load that finds boards sets it true and a failed
     * store load sets it false. fetchTrendingBoards reads it for first pages, and setCacheEnabled
     * can overwrite it.
     */
    private var cacheEnabled: Boolean = false
    /**
     * The current scroll subscription, kept so that attachScrollListener can dispose the previous
     * one before adding a new one.
     */
    private var scrollDisposable: Disposable? = null

    init {
        cacheEnabled = dataManager.isLoggedIn
        featureEnabled = TorrerenUtils.shouldSkipCache(dataManager.updatedAt, dataManager.retryCount)
    }

    /**
     * Discards every event, errors included, so callers get the side effect of the store write and
     * nothing else.
     */
    class NoOpObserver : DisposableObserver<Boolean>() {
        override fun onNext(aBoolean: Boolean) {

        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }
    }


    fun getDataManager(): AppStore {
        return dataManager
    }

    /**
     * Reads the store's isSynced flag, which is a different flag from the isLoggedIn value read by
     * the constructor and by loadBoards.
     */
    fun isUserLoggedIn(): Boolean {
        return dataManager.isSynced
    }


    fun loadBoards(category: String, page: String, isForced: Boolean) {
        // Example: with featureEnabled false, debug mode on, isForced false and a logged-in store,
        // page "1" of the women's fashion category goes to fetchHomeData and page "2" goes to
        // fetchBoardsByCategory. Both get serverFailed false, so the network fetch follows the
        // store read. If any one of these conditions fails, for example isForced is true, the
        // network is called directly.
        if (!featureEnabled && AppConfig.isDebugMode && !isForced && dataManager.isLoggedIn) {
            if (page == "1" && category == AppConfig.womensFashionCategory) {
                fetchHomeData(category, page, false)
            } else {
                fetchBoardsByCategory(category, page, false)
            }
        } else fetchTrendingBoards(category, page)

    }

    /**
     * Runs only for a first page that has a non-empty item list while cacheEnabled is set. It
     * calls deleteComment with the first board's id. A null dataItems list throws
     * NullPointerException, which the catch swallows, and then nothing is shown.
     */
    private fun storeBoards(responseData: HomeContent, page: String, category: String) {
        try {
            compositeDisposable.add(
                    dataManager.deleteComment(responseData.dataItems!![0].boardId)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<Boolean>() {
                                override fun onNext(aBoolean: Boolean) {
                                    when {
                                        // A true result reloads from the store with serverFailed
                                        // true and skips the write chain. A false result or an
                                        // error runs persistResults with fromLocal true, which
                                        // writes the page and, at the end of the chain, reloads it
                                        // from the store for display.
                                        aBoolean -> if (page == "1" && category == AppConfig.womensFashionCategory)
                                            fetchHomeData(category, page, true)
                                        else
                                            fetchBoardsByCategory(category, page, true)
                                        else -> persistResults(responseData, page, category, true)

                                    }
                                }

                                override fun onError(e: Throwable) {
                                    persistResults(responseData, page, category, true)
                                }

                                override fun onComplete() {

                                }
                            }))

        } catch (ex: NullPointerException) {

        }
    }

    private fun fetchTrendingBoards(category: String, page: String) {

        // Asks the server for 10 items per page and passes the store's refreshToken as the first
        // argument.
        compositeDisposable.add(
                dataManager.fetchComments(dataManager.refreshToken, category, page, 10).subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<TrendingItemResponse>() {
                            override fun onSuccess(response: TrendingItemResponse) {
                                when {
                                    // A null or non-200 status replaces the list with an empty one
                                    // rather than keeping the boards already shown.
                                    response.statusCode == null || response.statusCode != 200 -> {
                                        view?.showCollabRequests(emptyList())
                                    }
                                    response.data != null -> {
                                        // This route is taken only by a first page with items
                                        // while cacheEnabled is set and featureEnabled is false;
                                        // such a page is saved and then shown from the store.
                                        // Every other page is shown straight from the response by
                                        // persistResults.
                                        if (page == "1" && cacheEnabled && !response.data!!.dataItems.isNullOrEmpty() && !featureEnabled) {
                                            storeBoards(response.data!!, page, category)
                                        } else {
                                            persistResults(response.data!!, page, category, false)
                                        }
                                    }
                                    else -> {
                                        view?.showCollabRequests(emptyList())
                                    }
                                }

                                // Runs after every successful response, whatever its status code,
                                // and passes on the server message and code.
                                view?.showBoardUpdated("getTrendingBoardsCategorywise", "getTrendingBoards_API_Response", response.message, response.statusCode)
                            }

                            override fun onError(throwable: Throwable) {

                                // For any throwable, loading is hidden and the error is reported.
                                // Only an ANError gets further handling; any other error leaves
                                // the list as it was.
                                view?.hideLoading()
                                view?.showBoardCreated("getTrendingBoardsCategorywise", "getTrendingBoards_API_Error", "${throwable.localizedMessage ?: ""} Error")
                                if (throwable is ANError) {
                                    when {
                                        page == "1" && !cacheEnabled -> handleServerError(throwable)
                                        // Falls back to the stored boards. serverFailed is true so
                                        // that this reload does not call fetchTrendingBoards
                                        // again; otherwise a server that keeps failing would start
                                        // a loop.
                                        page == "1" && cacheEnabled -> {
                                            when {
                                                page == "1" && category == AppConfig.womensFashionCategory -> fetchHomeData(category, page, true)
                                                else -> fetchBoardsByCategory(category, page, true)
                                            }
                                        }
                                        else -> {
                                            // Pages after the first show the empty state and go
                                            // through the generic error handling, whatever
                                            // cacheEnabled holds.
                                            view?.showEmptyState()
                                            handleError(throwable)
                                        }
                                    }
                                }
                            }
                        }))
    }


    fun loadUserBoards(userId: String, page: String, type: String) {
        // Fetches one user's boards of a given type. A non-200 status or an empty or null data
        // list shows an empty list. The status string is reported for every response.
        compositeDisposable.add(
                dataManager.fetchCollectionItems(dataManager.refreshToken, userId, page, type).subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<TrendingBoardsResponse>() {
                            override fun onSuccess(response: TrendingBoardsResponse) {
                                when {
                                    response.statusCode == null || response.statusCode != 200 -> view?.showCollabRequests(emptyList())
                                    response.data != null && response.data!!.size > 0 -> view?.showCollabRequests(response.data!!)
                                    else -> view?.showCollabRequests(emptyList())
                                }
                                view?.showBoardUpdated("getBoardsData", "getBoardsData_API_Response", response.status, response.statusCode)
                            }

                            override fun onError(throwable: Throwable) {

                                view?.hideLoading()
                                view?.showBoardCreated("getBoardsData", "getBoardsData_API_Error", "${throwable.localizedMessage
                                        ?: ""} Error")
                                if (throwable is ANError) {
                                    // Only an ANError on the first page goes to handleServerError.
                                    // Later pages show the empty state and go through handleError.
                                    if (page == "1") {
                                        handleServerError(throwable)
                                    } else {
                                        view?.showEmptyState()
                                        handleError(throwable)
                                    }
                                }
                            }
                        }))

    }


    /**
     * Shows the stored boards of one category. With serverFailed false, the network fetch always
     * follows, even when the store is empty. With serverFailed true, the store is the last step:
     * an empty store clears the list and no network call is made.
     */
    private fun fetchBoardsByCategory(category: String, page: String, serverFailed: Boolean) {
        try {
            compositeDisposable.add(
                    dataManager.loadCommentsByUser(category)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<List<TrendingBoard>>() {
                                // Runs for each emission of loadCommentsByUser, so every emission
                                // with serverFailed false starts its own network fetch.
                                override fun onNext(result: List<TrendingBoard>) {
                                    if (result.isNotEmpty()) {
                                        // Finding stored boards turns cacheEnabled on, so a later
                                        // first-page network failure falls back to the store
                                        // instead of showing the server error.
                                        cacheEnabled = true
                                        view?.showCollabRequests(result)
                                    } else if (serverFailed)
                                        view?.showCollabRequests(emptyList())
                                    if (!serverFailed)
                                        fetchTrendingBoards(category, page)
                                }

                                // A failed store read leaves cacheEnabled as it was and goes on to
                                // the network only when serverFailed is false.
                                override fun onError(e: Throwable) {
                                    if (!serverFailed)
                                        fetchTrendingBoards(category, page)


                                }

                                override fun onComplete() {

                                }
                            }))

        } catch (ex: Exception) {
            // A synchronous exception while the chain is built turns the cache off and calls the
            // network even when serverFailed is true.
            cacheEnabled = false
            fetchTrendingBoards(category, page)

        }

    }

    private fun fetchHomeData(category: String, page: String, serverFailed: Boolean) {
        try {
            // zip waits for one emission from each of the three store reads, pairing them in
            // order, and merges each triple with buildBoardsResult into a single HomeContent.
            compositeDisposable.add(Observable.zip<List<TrendingBoardSlider>, List<TrendingBoardCategory>, List<TrendingBoard>, HomeContent>(
                    dataManager.loadAllUsers().subscribeOn(schedulerProvider.io()),
                    dataManager.loadTagSets().subscribeOn(schedulerProvider.io()),
                    dataManager.loadCommentsByUser(AppConfig.womensFashionCategory).subscribeOn(schedulerProvider.io()),
                    Function3 { t1, t2, t3 -> buildBoardsResult(t1, t2, t3) }
            )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        // Stored home content is shown only when sliders, categories and boards
                        // are all non-empty. If any one is empty, nothing from the store is shown
                        // and cacheEnabled keeps its value.
                        if (!it.sliders.isNullOrEmpty() && !it.categories.isNullOrEmpty() && !it.dataItems.isNullOrEmpty()) {
                            cacheEnabled = true
                            view?.showCategories(it.categories!!)
                            view?.showCollabRequests(it.dataItems!!)
                            view?.showBanners(it.sliders!!)
                        }
                        if (!serverFailed)
                            fetchTrendingBoards(category, page)
                    }, {
                        // If any of the three reads fails, the cache is turned off and the network
                        // is tried, unless serverFailed is set.
                        cacheEnabled = false
                        if (!serverFailed)
                            fetchTrendingBoards(category, page)
                    }))
        } catch (ex: Exception) {
            cacheEnabled = false
            if (!serverFailed)
                fetchTrendingBoards(category, page)
        }

    }

    fun searchBoards(category: String?, page: String, type: String) {
        compositeDisposable.add(
                dataManager.fetchSearchResults(category, page, dataManager.refreshToken, type).subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<TrendingBoardsResponse>() {
                            override fun onSuccess(response: TrendingBoardsResponse) {
                                when {
                                    response.statusCode == null || response.statusCode != 200 -> {
                                        view?.showMessage(response.message)
                                        view?.showCollabRequests(emptyList())
                                        // A non-200 status shows the server message, clears the
                                        // list and reports the status as an error event.
                                        view?.showBoardUpdated(category.toString(), "getBoardsFromSearch_API_Error", response.status.toString(), response.statusCode)
                                    }
                                    !response.data.isNullOrEmpty() -> {
                                        view?.showCollabRequests(response.data!!)
                                        // The report carries the number of results as text.
                                        // Example: 12 boards are reported as "12", and an empty
                                        // result below as "0".
                                        view?.showBoardUpdated(category.toString(), "getBoardsFromSearch_API_Response", "${response.data!!.size}", response.statusCode)
                                    }
                                    else -> {
                                        view?.showCollabRequests(emptyList())
                                        view?.showBoardUpdated(category.toString(), "getBoardsFromSearch_API_Response", "0", response.statusCode)
                                    }
                                }

                            }

                            override fun onError(throwable: Throwable) {

                                view?.hideLoading()
                                view?.showBoardCreated(category.toString(), "getBoardsFromSearch_API_Error", "${throwable.localizedMessage
                                        ?: ""} Error")
                                if (throwable is ANError) {
                                    // Only an ANError on the first page goes to handleServerError.
                                    // Later pages show the empty state and go through handleError.
                                    if (page == "1") {
                                        handleServerError(throwable)
                                    } else {
                                        view?.showEmptyState()
                                        handleError(throwable)
                                    }
                                }
                            }
                        }))

    }

    fun attachScrollListener(recyclerView: RecyclerView) {
        try {
            // In RxJava 2, CompositeDisposable.remove also disposes the removed subscription. Its
            // doOnDispose then detaches the old scroll listener, so calling this again leaves only
            // one listener active.
            scrollDisposable?.let { compositeDisposable.remove(it) }
            // After the -1 positions are filtered out, a position must hold for 300 ms to pass
            // debounce, and distinctUntilChanged drops a repeat of the last reported one. Example:
            // the first position runs 3, 4, 5 within 300 ms and then stops, so only 5 reaches
            // showProgress; a later settle on 5 again is dropped. The last observeOn delivers on
            // the main thread.
            val disposable = visibleStateStream(recyclerView).filter(VisibleStateFilter)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(Schedulers.computation())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ visibleState ->
                        view?.showProgress(visibleState.firstPosition)
                    }, ErrorIgnorer)
            scrollDisposable = disposable
            compositeDisposable.add(disposable)
        } catch (ex: Exception) {
        }
    }

    /**
     * Passing an error consumer stops RxJava from sending errors to its global handler as
     * OnErrorNotImplementedException; scroll errors are dropped.
     */
    private object ErrorIgnorer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {

        }
    }

    private object VisibleStateFilter : Predicate<VisibleState> {
        override fun test(visibleState: VisibleState): Boolean {
            // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION, which is
            // -1, when no item is fully visible, and such states are dropped here.
            return visibleState.firstPosition >= 0
        }
    }

    /**
     * Turns scroll callbacks into a PublishSubject, so a subscriber gets only the positions
     * reported after it subscribes. Disposing the subscription detaches the listener.
     */
    private fun visibleStateStream(recyclerView: RecyclerView): Observable<VisibleState> {
        val subject = PublishSubject.create<VisibleState>()
        val listener = object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The list must use CustomLinearLayoutManager; with any other layout manager
                    // this cast throws ClassCastException inside onScrolled.
                    val layoutManager = recyclerView.layoutManager as CustomLinearLayoutManager

                    // no vertical movement: report the first visible item, then again after a delay
                    if (dy == 0) {
                        var position = layoutManager.findFirstCompletelyVisibleItemPosition()
                        // The same position is passed as both constructor arguments; the pipeline
                        // reads only firstPosition.
                        var visibleStatePlaceholdersChange1 = VisibleState(position, position)
                        subject.onNext(visibleStatePlaceholdersChange1)
                        // Example: if item 4 is fully visible, (4,4) is sent now and again 300 ms
                        // later. The Handler posts to the thread that called onScrolled.
                        Handler().postDelayed(
                                {
                                    // If the first fully visible item has changed after 300 ms,
                                    // for example because a fling has settled, the later position
                                    // is the one reported.
                                    position = layoutManager.findFirstCompletelyVisibleItemPosition()
                                    visibleStatePlaceholdersChange1 = VisibleState(position, position)
                                    subject.onNext(visibleStatePlaceholdersChange1)
                                }, 300)

                    } else if (dy < 0) {
                        // Scrolling up reports every position, including 0 and -1;
                        // VisibleStateFilter later removes -1.
                        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                        val visibleStatePlaceholdersChange = VisibleState(position, position)
                        subject.onNext(visibleStatePlaceholdersChange)
                    } else {
                        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                        // Scrolling down never reports position 0. Example: dy 12 with item 0
                        // fully visible sends nothing, and dy 12 with item 7 sends (7, 7).
                        if (position > 0) {
                            val visibleStatePlaceholdersChange = VisibleState(position, position)
                            subject.onNext(visibleStatePlaceholdersChange)
                        }

                    }
                }

            }
        try {
            recyclerView.addOnScrollListener(listener)
        } catch (npe: NullPointerException) {

        } catch (cce: ClassCastException) {

        }
        // Removing the listener on dispose keeps a disposed stream from holding on to the
        // RecyclerView through its listener.
        return subject.doOnDispose { recyclerView.removeOnScrollListener(listener) }
    }

    fun isCacheEnabled(): Boolean {
        return cacheEnabled
    }

    /**
     * Lets the screen override the flag that picks between falling back to the store and
     * handleServerError on a first-page failure.
     */
    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
    }

    /**
     * Starts the write chain for a first page of the women's fashion category: clearCharms,
     * storeSliders, resetCategories, storeCategories, then resetBoards or mergeBoards, and finally
     * cacheBoards. Each step starts the next only from onNext. An error, or a NullPointerException
     * from a null list, ends the chain silently, and the store keeps whatever the earlier steps
     * wrote.
     */
    private fun persistSliders(response: HomeContent, fromLocal: Boolean, category: String) {
        try {
            compositeDisposable.add(
                    dataManager.clearCharms()
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<Boolean>() {
                                override fun onNext(aBoolean: Boolean) {
                                    storeSliders(response, fromLocal, category)
                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onComplete() {

                                }
                            }))

        } catch (ex: NullPointerException) {

        }
    }

    /**
     * Saves the response sliders and moves on to the category reset; null sliders throw
     * NullPointerException, and the catch ends the chain.
     */
    private fun storeSliders(response: HomeContent, fromLocal: Boolean, category: String) {
        try {
            compositeDisposable.add(
                    dataManager.saveAlbumItems(response.sliders!!)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<Boolean>() {
                                override fun onNext(result: Boolean) {
                                    resetCategories(response, fromLocal, category)
                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onComplete() {

                                }
                            }))
        } catch (ex: NullPointerException) {
        }


    }

    /**
     * Calls clearCache and then writes the categories through storeCategories.
     */
    private fun resetCategories(response: HomeContent, fromLocal: Boolean, category: String) {
        try {
            compositeDisposable.add(
                    dataManager.clearCache()
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<Boolean>() {
                                override fun onNext(aBoolean: Boolean) {
                                    storeCategories(response, fromLocal, category)
                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onComplete() {

                                }
                            }))

        } catch (ex: NullPointerException) {

        }
    }

    private fun storeCategories(response: HomeContent, fromLocal: Boolean, category: String) {
        try {
            compositeDisposable.add(
                    dataManager.saveTagSets(response.categories!!)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<Boolean>() {
                                // A page that has already been shown from the response replaces
                                // the stored boards through resetBoards. A page that is being
                                // saved so it can be shown from the store is merged with the
                                // boards already stored for the category, with the page given as
                                // "1".
                                override fun onNext(aBoolean: Boolean) {
                                    if (!fromLocal) {
                                        resetBoards(response, fromLocal, category)
                                    } else {
                                        mergeBoards(category, "1", response, fromLocal)
                                    }
                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onComplete() {

                                }
                            }))

        } catch (ex: NullPointerException) {

        }
    }

    /**
     * After the table is emptied, cacheBoards writes only the response items, so the store then
     * holds just this first page.
     */
    private fun resetBoards(response: HomeContent, fromLocal: Boolean, category: String) {
        try {
            compositeDisposable.add(
                    dataManager.hasCachedData() // empties trending_boards_table (DatabaseSource.hasCachedData)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<Boolean>() {
                                override fun onNext(aBoolean: Boolean) {
                                    cacheBoards(response.dataItems!!, fromLocal, category)
                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onComplete() {

                                }
                            }))

        } catch (ex: NullPointerException) {

        }
    }

    /**
     * Replaces the stored boards of one category: deleteAlbum removes them and cacheBoards writes
     * the new list. saveBoards uses it for a non-women's-fashion first page from the server, and
     * mergeBoards uses it for the merged list.
     */
    private fun refreshBoardsForCategory(category: String, responseData: HomeContent, fromLocal: Boolean) {
        try {
            compositeDisposable.add(
                    dataManager.deleteAlbum(category)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<Boolean>() {
                                override fun onNext(aBoolean: Boolean) {
                                    cacheBoards(responseData.dataItems!!, fromLocal, category)
                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onComplete() {

                                }
                            }))

        } catch (ex: NullPointerException) {

        }
    }

    /**
     * Writes boards with saveComments. On success it records isBoardsCached and boardsCachedAt as
     * the current epoch milliseconds.
     */
    private fun cacheBoards(boards: ArrayList<TrendingBoard>, fromLocal: Boolean, category: String) {
        try {
            compositeDisposable.add(
                    dataManager.saveComments(boards)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<Boolean>() {
                                override fun onNext(aBoolean: Boolean) {
                                    dataManager.isBoardsCached = true
                                    dataManager.boardsCachedAt = Date().time
                                    // With fromLocal set, the page has not been shown yet, so the
                                    // category is reloaded from the store with serverFailed true;
                                    // the same happens after a write error. With fromLocal clear,
                                    // persistResults has already shown the response.
                                    if (fromLocal) {
                                        if (category == AppConfig.womensFashionCategory) {
                                            fetchHomeData(category, "1", true)
                                        } else {
                                            fetchBoardsByCategory(category, "1", true)
                                        }
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    if (fromLocal) {
                                        if (category == AppConfig.womensFashionCategory) {
                                            fetchHomeData(category, "1", true)
                                        } else {
                                            fetchBoardsByCategory(category, "1", true)
                                        }
                                    }
                                }

                                override fun onComplete() {

                                }
                            }))

        } catch (ex: NullPointerException) {

        }
    }

    /**
     * With fromLocal false, the response is shown first and then saved, and the page number is
     * recorded. With fromLocal true, it is only saved, and cacheBoards later shows it from the
     * store.
     */
    private fun persistResults(response: HomeContent, page: String, category: String, fromLocal: Boolean) {
        when {
            !fromLocal -> {
                when {
                    page == "1" -> {
                        when {
                            // Example for a first page: categories and boards both present shows
                            // categories, boards and banners. Categories present with no boards
                            // clears only the board list and leaves the earlier categories and
                            // banners. No categories clears all three, even when boards came back.
                            response.categories.isNullOrEmpty().not() -> {
                                when {
                                    response.dataItems.isNullOrEmpty() -> view?.showCollabRequests(emptyList())
                                    else -> {
                                        view?.showCategories(response.categories!!)
                                        view?.showCollabRequests(response.dataItems!!)
                                        view?.showBanners(response.sliders!!)
                                    }
                                }
                            }
                            else -> {
                                view?.showCategories(emptyList())
                                view?.showBanners(emptyList())
                                view?.showCollabRequests(emptyList())
                            }
                        }
                    }
                    else -> view?.showCollabRequests(response.dataItems!!)
                }
                // Saving starts only after the view has received the response, so a failed write
                // never blocks the display.
                saveBoards(response, page, category, fromLocal)
                // page must be a decimal string such as "3"; anything else makes Integer.parseInt
                // throw NumberFormatException after the save has already started.
                dataManager.setPageSize(Integer.parseInt(page))
            }

            else -> {
                saveBoards(response, page, category, fromLocal)
            }
        }

    }

    /**
     * Picks a write route. A first page of the women's fashion category goes through the slider
     * and category chain. Any other first page replaces the category when it comes from the
     * server, or is merged when fromLocal is set. Later pages are added through cacheBoards with
     * nothing deleted first.
     */
    private fun saveBoards(response: HomeContent, page: String, category: String, fromLocal: Boolean) {
        when {
            page == "1" -> {
                when {
                    category == AppConfig.womensFashionCategory -> persistSliders(response, fromLocal, category)
                    !fromLocal -> refreshBoardsForCategory(category, response, fromLocal)
                    else -> mergeBoards(category, page, response, fromLocal)
                }
                // Set to the current time for every first page when its write chain starts, not
                // when it finishes.
                dataManager.lastLoginTime = System.currentTimeMillis()
            }
            else -> cacheBoards(response.dataItems!!, fromLocal, category)
        }
    }

    /**
     * Joins the response boards with the stored boards of the category, then replaces that
     * category with the union. Example: a response of A and B with A, B and C stored gives A, B
     * and C.
     */
    private fun mergeBoards(category: String, page: String, response: HomeContent, fromLocal: Boolean) {
        try {
            compositeDisposable.add(
                    dataManager.loadCommentsByUser(category)
                            .subscribeOn(schedulerProvider.io())
                            .observeOn(schedulerProvider.mainThread())
                            .subscribeWith(object : DisposableObserver<List<TrendingBoard>>() {
                                override fun onNext(result: List<TrendingBoard>) {
                                    // The HashSet decides duplicates by TrendingBoard's equals and
                                    // hashCode, and the new list follows the set's iteration
                                    // order, not the order of the response or of the store.
                                    val trendingBoards = HashSet<TrendingBoard>()
                                    trendingBoards.addAll(response.dataItems!!)
                                    trendingBoards.addAll(result)
                                    val sortedList = ArrayList<TrendingBoard>()
                                    sortedList.addAll(trendingBoards)
                                    response.dataItems = sortedList
                                    refreshBoardsForCategory(category, response, fromLocal)
                                }

                                // If the stored boards cannot be read, nothing is written and the
                                // category is reloaded from the store with serverFailed true, so
                                // the screen still gets stored data.
                                override fun onError(e: Throwable) {
                                    when {
                                        category == AppConfig.womensFashionCategory -> fetchHomeData(category, page, true)
                                        else -> fetchBoardsByCategory(category, page, true)
                                    }
                                }

                                override fun onComplete() {

                                }
                            }))

        } catch (ex: NullPointerException) {

        }
    }

    /**
     * Used as the zip combiner in fetchHomeData. Sliders and boards are copied into new ArrayLists
     * because cacheBoards takes an ArrayList; categories are kept as the list that was passed in.
     */
    private fun buildBoardsResult(sliders: List<TrendingBoardSlider>, categories: List<TrendingBoardCategory>, boards: List<TrendingBoard>): HomeContent {

        val homeContent = HomeContent()
        homeContent.sliders = ArrayList<TrendingBoardSlider>(sliders)
        homeContent.categories = categories
        homeContent.dataItems = ArrayList(boards)
        return homeContent

    }

    fun deleteBoard(id: String, type: String) {
        // Sends id as both the second and third argument to fetchCharmStats.
        compositeDisposable.add(dataManager.fetchCharmStats(dataManager.refreshToken
                , id, id, type).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        // A status of 200 with data calls onBoardDeleted and confirms the
                        // deletion. Any other status, or 200 with null data, shows the server
                        // message instead.
                        when {
                            response.statusCode == null || response.statusCode != 200 -> {
                                view?.showMessage(response.message)
                            }
                            response.data != null -> {
                                view?.onBoardDeleted()
                                view?.showMessage("Item deleted!")
                            }
                            else -> {

                                view?.showMessage(response.message)
                            }
                        }
                        view?.showBoardUpdated("deleteBoard", "deleteBoard_API_Response", response.status, response.statusCode)
                    }

                    // This error path does not hide loading. It reports the error, and only an
                    // ANError reaches handleError.
                    override fun onError(throwable: Throwable) {

                        view?.showBoardCreated("deleteBoard", "deleteBoard_API_Error", "${throwable.localizedMessage
                                ?: ""} Error")
                        if (throwable is ANError) {
                            handleError(throwable)
                        }
                    }
                }))
    }


    /**
     * Shows type and url through showError when isError is true and through the two-argument
     * showMessage otherwise.
     */
    fun openBoard(type: String, url: String, isError: Boolean) {
        if (isError) {
            view?.showError(type, url)
        } else {
            view?.showMessage(type, url)
        }
    }

    /**
     * A successful response with status 200 marks the board as followed in the local
     * store.
     */
    fun followBoard(boardId: String, ownerId: String) {
        compositeDisposable.add(dataManager.followUser(dataManager.refreshToken, boardId, ownerId, "follow")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    // The response is reported before the status check, so every reply is logged,
                    // whether or not it changes the local follow state.
                    override fun onSuccess(response: AppConfigResponse) {
                        view?.showBoardUpdated("followBoard", "followBoard_API_Response", response.status, response.statusCode)
                        if (response.statusCode == 200)
                            updateFollowState(boardId, true)
                    }

                    override fun onError(throwable: Throwable) {

                        view?.showBoardCreated("followBoard", "followBoard_API_Error", "${throwable.localizedMessage
                                ?: ""} Error")
                        if (throwable is ANError) {
                            handleError(throwable)
                        }
                    }
                }))
    }

    /**
     * Writes the follow flag for the board to the local store; NoOpObserver ignores both success
     * and failure.
     */
    fun updateFollowState(id: String, isFollowed: Boolean) {
        compositeDisposable.add(
                dataManager.updateBoard(id, isFollowed)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribeWith<NoOpObserver>(NoOpObserver())
        )
    }

    /**
     * Shows the retry state at the start and hides progress at the end. The watermarked image is
     * built on the io scheduler, and the view receives either the new file or null. The catch
     * handles only exceptions thrown while the chain is built.
     */
    fun uploadBoardImage(type: String, url: String, imgUrl: String, file: File?, waterMark: Bitmap, charmOrFrameId: String?, charmName: String?, charmSize: Float?, byteCount: Float?) {
        try {
            view?.showRetry()
            Single.fromCallable { TorrerenUtils.createWatermarkedImage(imgUrl, file, waterMark, charmOrFrameId, charmName, charmSize, byteCount, type) }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<File>() {

                        override fun onSuccess(imgFile: File) {
                            view?.hideProgress()
                            view?.saveImage(type, url, imgFile)
                        }

                        override fun onError(e: Throwable) {
                            view?.hideProgress()
                            view?.saveImage(type, url, null)
                        }
                    })
        } catch (e: Exception) {
            view?.hideProgress()
            view?.showParseError(R.string.some_error)
        }
    }

    public override fun saveToken(token: String) {
        // Stores the given token in the store's lastCharm field.
        dataManager.lastCharm = token
    }

    /**
     * Ignores the session response and any error, so saveUserToken runs the request as
     * fire-and-forget.
     */
    class TokenSubscriber : DisposableSingleObserver<SessionResponse>() {
        override fun onSuccess(response: SessionResponse) {
        }

        override fun onError(throwable: Throwable) {
        }
    }

    override fun saveUserToken(token: String, isPublicDetails: Boolean) {
        // Sends the token together with refreshToken; the result goes to TokenSubscriber and is
        // dropped.
        compositeDisposable.add(dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(TokenSubscriber()))
        // Stored right away, before the session request finishes, whatever its outcome.
        dataManager.searchQuery = token
    }

    fun getSavedQuery(): String {
        // Returns an empty string when nothing has been stored.
        return dataManager.searchQuery ?: ""
    }

    fun getCurrentUserId(): String? {
        // Returns the store's refreshToken, which is the same value passed as the first argument
        // to the network calls in this class.
        return dataManager.refreshToken
    }

    fun isFeatureEnabled(): Boolean {
        // Returns the value computed in the constructor; it cannot change while the presenter
        // exists.
        return featureEnabled
    }
}
