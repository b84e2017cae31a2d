/*
 * Sends card, board and search requests through AppStore and reports the results to the attached
 * TopCharmView, with coroutine helpers for URL work and scroll tracking for a grid list. Most
 * network methods build an Rx Single that runs on schedulerProvider.io() and is observed on the
 * main thread, then add its observer to the shared compositeDisposable so one container holds
 * every pending request. Their success paths update the view and report status plus response time
 * through showAuxCharm, and their error paths log through openCharm and pass ANError failures on
 * to the base handlers. A scroll pipeline turns RecyclerView scroll events into debounced item
 * positions, reported as pairs through setAuxCount. Two methods launch coroutines on the IO
 * dispatcher under a Job owned by this presenter: one normalises a URL for the view, and one fires
 * a GET to an impression URL.
 */
package com.torreren.android.cards.presenter

import android.os.Handler
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.product.ProductListResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.di.screen.TopCharmView
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This class only adds to and removes from compositeDisposable and never clears or disposes it.
 * Clearing it elsewhere cancels every pending request and the scroll subscription together.
 */
class CardsPresenter(
    private var dataManager: AppStore, private var compositeDisposable: CompositeDisposable,
    private var schedulerProvider: SchedulerProvider
) : BasePresenter<TopCharmView>(), CoroutineScope {

    /**
     * Parent of every coroutine started by launch here. Cancelling it cancels the work of both
     * doesURLExist and trackCustomerImpression.
     */
    private val coroutineJob: Job = Job()
    /**
     * Holds the current scroll subscription so observeScrollPosition can drop it before it
     * subscribes again. CompositeDisposable.remove also disposes the item, which fires the
     * doOnDispose in subscribeToScroll and detaches the old listener.
     */
    private var scrollDisposable: Disposable? = null
    /**
     * Adding Dispatchers.IO to the job makes a plain launch run off the main thread, so any view
     * call inside a coroutine must switch to Main first.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineJob + Dispatchers.IO

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * The observer ignores both outcomes. searchQuery is written right after subscribing, not
     * after success, so it is stored even when fetchSessionInfo later fails.
     */
    override fun saveUserToken(token: String, isReg: Boolean) {
        try {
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
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * All positions and ids are passed through as strings, unchanged and unchecked, after the
     * refresh token. Their order must match createPost's parameter order because the call is
     * positional.
     */
    fun swapItemsInBoard(
        type: String,
        boardId: String,
        fromPosition: String,
        toPosition: String,
        currId: String,
        prevId: String,
        nextId: String
    ) {
        // Only OnErrorNotImplementedException is caught. Any other exception thrown while building
        // or subscribing the chain reaches the caller.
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
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showToast(response.message)
                            view?.showAuxCharm(
                                TAG_SWAP_ITEMS,
                                "swapItemsInBoard_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            // localizedMessage can be null. orEmpty turns that into "", so the
                            // logged text becomes " Error".
                            view?.openCharm(
                                TAG_SWAP_ITEMS,
                                "swapItemsInBoard_API_Error",
                                throwable.localizedMessage.orEmpty() + " Error"
                            )
                            // Every failure is logged through openCharm. Only ANError errors go on
                            // to handleError.
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Same flow as swapItemsInBoard, but through submitVote with the refresh token, id and type,
     * logged under TAG_DELETE_CARD_COLLECTION.
     */
    fun deleteCardFromCollection(id: String, type: String) {
        try {
            compositeDisposable.add(
                dataManager.submitVote(dataManager.refreshToken, id, type)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showToast(response.message)
                            view?.showAuxCharm(
                                TAG_DELETE_CARD_COLLECTION,
                                "deleteCardFromCollection_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            view?.openCharm(
                                TAG_DELETE_CARD_COLLECTION,
                                "deleteCardFromCollection_API_Error",
                                throwable.localizedMessage.orEmpty() + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * searchTerm is nullable and is used as the log tag through toString(), so a null term is
     * logged under the tag "null".
     */
    fun getCardsFromSearch(
        searchTerm: String?, page: String, type: String
    ) {
        try {
            compositeDisposable.add(
                dataManager.fetchTrendingTags(
                    searchTerm, page, dataManager.refreshToken, type
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ProductListResponse>() {
                        override fun onSuccess(response: ProductListResponse) {
                            // The view always receives a list. A 200 with data gets that data and
                            // logs its size, for example "12". A 200 with null or empty data gets
                            // an empty list and logs "0". Any other or missing code gets an empty
                            // list and logs the code as text, "null" when absent.
                            when {
                                response.statusCode != null && response.statusCode == 200 -> {
                                    val data = response.data
                                    when {
                                        data != null && data.isNotEmpty() -> {
                                            view?.showCharms(data)
                                            view?.showAuxCharm(
                                                searchTerm.toString(),
                                                "getCardsFromSearch_API_Response",
                                                data.size.toString(),
                                                response.responseTime
                                            )
                                        }
                                        else -> {
                                            view?.showCharms(emptyList())
                                            view?.showAuxCharm(
                                                searchTerm.toString(),
                                                "getCardsFromSearch_API_Response",
                                                "0",
                                                response.responseTime
                                            )
                                        }
                                    }
                                }
                                else -> {
                                    view?.showCharms(emptyList())
                                    view?.showAuxCharm(
                                        searchTerm.toString(),
                                        "getCardsFromSearch_API_Error",
                                        response.statusCode.toString(),
                                        response.responseTime
                                    )
                                }
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            // The empty state is shown for every failure, before the ANError
                            // check, so non-network errors still leave the screen in a defined
                            // state.
                            view?.showEmptyState()
                            view?.openCharm(
                                searchTerm.toString(),
                                "getCardsFromSearch_API_Error",
                                throwable.localizedMessage.orEmpty() + " Error"
                            )
                            // Only ANError errors get further handling. Other errors only show the
                            // empty state and are logged.
                            if (throwable !is com.androidnetworking.error.ANError)
                                return
                            // page is compared as text. Only exactly "1" gets the detailed
                            // handler, while later pages, or a value like "01", only ask the view
                            // to refresh.
                            when (page) {
                                "1" -> handleErrorWithDetail(throwable)
                                else -> view?.refresh()
                            }
                        }
                    })
            )
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * boardId must be non-null. The !! throws NullPointerException while the call is built, and
     * the catch below does not handle it, so it reaches the caller.
     */
    fun deleteCardFromBoard(boardId: String?, itemId: String, type: String) {
        try {
            compositeDisposable.add(
                dataManager.fetchCharmStats(
                    dataManager.refreshToken,
                    boardId!!,
                    itemId,
                    type
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showToast(response.message)
                            view?.showAuxCharm(
                                TAG_DELETE_CARD_BOARD,
                                "deleteCardFromBoard_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            view?.openCharm(
                                TAG_DELETE_CARD_BOARD,
                                "deleteCardFromBoard_API_Error",
                                throwable.localizedMessage.orEmpty() + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Unlike search, this method logs once after the branch, always with response.status,
     * whichever list was shown.
     */
    fun getCardsFromBoard(
        boardId: String, page: String
    ) {
        try {
            compositeDisposable.add(
                dataManager.fetchPolls(
                    boardId, page, dataManager.refreshToken,
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ProductListResponse>() {
                        override fun onSuccess(response: ProductListResponse) {

                            when {
                                // A 200 with data shows that data. Any other case, including a
                                // missing code, shows an empty list.
                                response.statusCode != null && response.statusCode == 200 -> {
                                    val data = response.data
                                    when {
                                        data != null && data.isNotEmpty() -> {
                                            view?.showCharms(data)
                                        }
                                        else -> {
                                            view?.showCharms(emptyList())
                                        }
                                    }
                                }
                                else -> {
                                    view?.showCharms(emptyList())
                                }
                            }

                            view?.showAuxCharm(
                                TAG_CHARM_CARDS_FETCH,
                                "getCardsFromBoard_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            // Failure handling mirrors getCardsFromSearch, except the log tag is
                            // the fixed TAG_CHARM_CARDS_FETCH.
                            view?.showEmptyState()
                            view?.openCharm(
                                TAG_CHARM_CARDS_FETCH,
                                "getCardsFromBoard_API_Error",
                                throwable.localizedMessage.orEmpty() + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                when (page) {
                                    "1" -> handleErrorWithDetail(throwable)
                                    else -> view?.refresh()
                                }
                            }
                        }
                    })
            )
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * The subject is hot. Positions emitted while nothing is subscribed are lost. doOnDispose ties
     * the listener's lifetime to the subscription, so disposing the result removes the listener
     * from the RecyclerView. NullPointerException or ClassCastException from adding the listener
     * is swallowed, and the subject is still returned but never emits.
     */
    private fun subscribeToScroll(vgm: RecyclerView): Observable<VisibleState> {
        val subject = PublishSubject.create<VisibleState>()
        val listener = VisibleStateScrollListener(subject)
        try {
            vgm.addOnScrollListener(listener)
        } catch (e: NullPointerException) {
        } catch (e: ClassCastException) {
        }
        return subject.doOnDispose { vgm.removeOnScrollListener(listener) }
    }

    /**
     * Call again whenever the list is recreated. Each call replaces the previous subscription
     * instead of stacking listeners.
     */
    fun observeScrollPosition(recyclerView: RecyclerView) {
        try {
            scrollDisposable?.let { compositeDisposable.remove(it) }
            // Pipeline order: negative positions are dropped, then only the last position after
            // 300 ms of quiet passes, then repeats of the same position are dropped. The last
            // observeOn decides delivery, so setAuxCount always runs on the main thread.
            scrollDisposable = subscribeToScroll(recyclerView)
                .filter(VisibleStateFilter)
                .debounce(300, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(Schedulers.io())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ response ->
                    // Cards are shown in pairs: report both positions of the visible pair
                    if (response.firstPosition % 2 == 0) {
                        // Example: firstPosition 4 reports 4 and then 5.
                        view?.setAuxCount(response.firstPosition)
                        view?.setAuxCount(response.firstPosition + 1)
                    } else {
                        // Example: firstPosition 5 reports 4 and then 5, the same pair as position
                        // 4.
                        view?.setAuxCount(response.firstPosition - 1)
                        view?.setAuxCount(response.firstPosition)
                    }
                }, IgnoreErrorConsumer).also { compositeDisposable.add(it) }
        } catch (e: Exception) {
        }
    }

    /**
     * No request is made. The type and url are only forwarded to the view.
     */
    fun openCardLink(type: String, url: String) {
        view?.showMessage(type, url)
    }

    /**
     * Returns dataManager.refreshToken, the same value every request here sends as its token.
     */
    fun getAccessToken(): String {
        return dataManager.refreshToken
    }

    // Emits the first completely visible item position while the list scrolls
    private class VisibleStateScrollListener constructor(private val subject: PublishSubject<VisibleState>) :
        RecyclerView.OnScrollListener() {

        /**
         * The cast requires the list to use a GridLayoutManager. Any other layout manager makes it
         * throw on the first scroll callback. findFirstCompletelyVisibleItemPosition returns -1
         * when no item is fully visible.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val varLayoutManager = recyclerView.layoutManager as GridLayoutManager
            // For dy 0, position p is emitted now and p + 1 after 300 ms on this thread's Looper.
            // Both go through the 300 ms debounce, so timing decides which one survives. Example:
            // p -1 is filtered out, but the delayed 0 passes.
            if (dy == 0) {
                val cardPosition = varLayoutManager.findFirstCompletelyVisibleItemPosition()
                subject.onNext(VisibleState(cardPosition, cardPosition))
                Handler().postDelayed({
                    val posStatus = cardPosition + 1
                    subject.onNext(VisibleState(posStatus, posStatus))
                }, 300)
            } else if (dy < 0) {
                // While scrolling up, every position is emitted, including 0 and -1.
                // VisibleStateFilter removes the -1 later.
                val posStatus = varLayoutManager.findFirstCompletelyVisibleItemPosition()
                subject.onNext(VisibleState(posStatus, posStatus))
            } else {
                val posStatus = varLayoutManager.findFirstCompletelyVisibleItemPosition()
                // While scrolling down, positions 0 and -1 are never emitted, so only a move up or
                // a dy 0 callback can report the top of the list.
                if (posStatus > 0) {
                    subject.onNext(VisibleState(posStatus, posStatus))
                }
            }
        }
    }

    /**
     * Stateless singleton error handler. Passing it to subscribe stops Rx from raising
     * OnErrorNotImplementedException for scroll errors.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {}
    }

    /**
     * Keeps 0 and above, so the -1 for "no fully visible item" never reaches debounce or the view.
     */
    private object VisibleStateFilter : Predicate<VisibleState> {
        override fun test(v: VisibleState): Boolean {
            return v.firstPosition >= 0
        }
    }

    /**
     * This catch takes any Exception thrown while building the request, unlike the
     * OnErrorNotImplementedException catches in the other request methods.
     */
    fun subscribeCardAvailability(type: String, charmId: String, cardId: String) {
        try {
            compositeDisposable.add(
                dataManager.fetchAlbum(dataManager.refreshToken, charmId, cardId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<StatusResponse>() {
                        override fun onSuccess(response: StatusResponse) {
                            view?.showToast(response.message)
                            view?.showAuxCharm(
                                TAG_SUBSCRIBE_CARD,
                                "subscribeCardAvailability_API_Response",
                                response.status,
                                response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            view?.openCharm(
                                TAG_SUBSCRIBE_CARD,
                                "subscribeCardAvailability_API_Error",
                                throwable.localizedMessage.orEmpty() + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Reads dataManager.isSynced directly, with no request.
     */
    fun hasSession(): Boolean = dataManager.isSynced

    /**
     * Opens no connection. It only rewrites the URL text and always ends with showProgress(true,
     * ...), given either the rewritten URL or the original one if anything throws.
     */
    fun doesURLExist(url: URL) {
        try {
            launch {
                try {
                    var urlStr = url.toString()
                    if (urlStr.contains("/ref")) {
                        // split keeps only the text before the first "/ref". For example,
                        // "a/ref/b" becomes "a".
                        urlStr = urlStr.split("/ref")[0]
                    }
                    // Parsing happens here, before any scheme rewrite. Text that java.net.URL
                    // rejects goes straight to the catch below, which shows the original url.
                    var requestUrl: URL = URL(urlStr)
                    // replaceFirst changes only the first "http", which is the scheme. A string
                    // that already contains "https" anywhere is left as it is.
                    if (urlStr.contains("http") && !urlStr.contains("https")) {
                        requestUrl = URL(urlStr.replaceFirst("http", "https"))
                    } else if (!urlStr.contains("https")) {
                        requestUrl = URL("https://$urlStr")
                    }
                    // This block runs on the IO dispatcher, so it switches to Main before
                    // calling the view, as the fallback below does.
                    withContext(Dispatchers.Main) {
                        view?.showProgress(true, requestUrl.toString())
                    }
                } catch (e: java.lang.Exception) {
                    withContext(Dispatchers.Main) {
                        view?.showProgress(true, url.toString())
                    }
                }
            }
        } catch (e: Exception) {
            // Runs on the caller's thread, unlike the two fallbacks inside the coroutine, which
            // switch to Main.
            view?.showProgress(true, url.toString())
        }
    }

    /**
     * Fire-and-forget GET on the IO dispatcher. Every failure, such as a malformed URL or an IO
     * error, is swallowed with no retry, and the view is never told.
     */
    fun trackCustomerImpression(
        customImpressionUrl: String,
    ) {
        launch {
            try {
                // instrument wraps the connection for Firebase Performance Monitoring. The cast
                // assumes the URL opens an HTTP or HTTPS connection, and any other protocol throws
                // into the outer catch.
                val httpCon = FirebasePerfUrlConnection.instrument(
                    URL(
                        customImpressionUrl
                    ).openConnection()
                ) as HttpURLConnection

                try {
                    httpCon.requestMethod = "GET"
                    // Reading responseCode sends the request and waits for the status line. The
                    // value is discarded.
                    httpCon.responseCode
                } finally {
                    // finally disconnects even when reading the response code throws.
                    httpCon.disconnect()
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Arguments are positional. id is passed twice, as the second and tenth argument, and a
     * literal empty string is passed last, so the order must match createReply exactly.
     */
    fun saveCard(
        type: String,
        id: String,
        productUrl: String,
        campaign_id: String,
        category: String,
        videoName: String,
        charm_id: String,
        video_id: String
    ) {
        try {
            compositeDisposable.add(
                dataManager.createReply(
                    dataManager.refreshToken,
                    type,
                    id,
                    productUrl,
                    campaign_id,
                    category,
                    videoName,
                    charm_id,
                    video_id,
                    id,
                    ""
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(
                        object : DisposableSingleObserver<AppConfigResponse>() {
                            override fun onSuccess(response: AppConfigResponse) {
                                // On success, the view gets the full response for its options and
                                // the progress indicator is hidden before logging.
                                view?.showCharmOptions(response)
                                view?.hideProgress()
                                view?.showAuxCharm(
                                    TAG_SAVE_CARD,
                                    "saveCard_API_Response",
                                    response.status,
                                    response.responseTime
                                )
                            }

                            override fun onError(throwable: Throwable) {
                                // Progress is hidden first on failure as well, so the indicator is
                                // cleared whichever way the request ends.
                                view?.hideProgress()
                                view?.openCharm(
                                    TAG_SAVE_CARD,
                                    "saveCard_API_Error",
                                    throwable.localizedMessage.orEmpty() + " Error"
                                )
                                if (throwable is com.androidnetworking.error.ANError) {
                                    handleError(throwable)
                                }
                            }
                        })
            )
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Returns dataManager.themeName, mapping null to an empty string so callers never get null.
     */
    fun getSavedUserId(): String {
        return dataManager.themeName ?: ""
    }

    /**
     * Each tag equals the name of the method that logs with it and is the first argument to
     * showAuxCharm and openCharm. getCardsFromSearch uses the search term instead.
     */
    companion object {
        private const val TAG_SWAP_ITEMS = "swapItemsInBoard"
        private const val TAG_DELETE_CARD_COLLECTION = "deleteCardFromCollection"
        private const val TAG_CHARM_CARDS_FETCH = "getCardsFromBoard"
        private const val TAG_DELETE_CARD_BOARD = "deleteCardFromBoard"
        private const val TAG_SUBSCRIBE_CARD = "subscribeCardAvailability"
        private const val TAG_SAVE_CARD = "saveCard"
    }
}
