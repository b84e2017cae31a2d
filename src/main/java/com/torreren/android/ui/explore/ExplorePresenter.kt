/*
 * Connects an explore screen's view to the app's data store and to a RecyclerView's scroll events.
 * Each network method reads the stored refreshToken and runs the store's request on the io
 * scheduler. It delivers the outcome on the main thread to the attached view, which may be null,
 * so every callback goes through view?. Every subscription is added to the shared
 * CompositeDisposable, so whoever owns that container decides when pending work stops. Failures
 * always produce a view message, and only ANError failures are passed on to the base presenter's
 * error handlers.
 */
package com.torreren.android.ui.explore

import android.graphics.Bitmap
import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.di.topitems.TopItemsView
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The three constructor dependencies are injected and shared by all methods; the presenter keeps
 * no other state of its own.
 */
class ExplorePresenter(
    private val dataManager: AppStore,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) : BasePresenter<TopItemsView>() {

    /**
     * Turns scroll callbacks into a stream of VisibleState values whose two fields both carry the
     * first completely visible adapter position. The subject is hot, so only states emitted after
     * a subscriber attaches are seen, and the listener stays on the RecyclerView for as long as
     * the view lives.
     */
    private fun scrollStates(view: RecyclerView): Observable<VisibleState> {
        val scrollSubject = PublishSubject.create<VisibleState>()
        try {
            view.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val layoutManager = recyclerView.layoutManager as CustomLinearLayoutManager

                    // RecyclerView also calls onScrolled with dy of 0 after a layout pass, so this
                    // branch runs when content settles rather than during a drag.
                    if (dy == 0) {
                        // When idle, report the first visible position and then the next two, 300 ms apart
                        var pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                        // Example: if position 4 is first completely visible, the stream gets 4
                        // now, 5 after 300 ms and 6 after 600 ms; pos is captured by both lambdas,
                        // so each increment builds on the last.
                        scrollSubject.onNext(VisibleState(pos, pos))
                        // The no-argument Handler binds to the calling thread's looper, which here
                        // is the main thread that delivers scroll callbacks.
                        Handler().postDelayed({
                            pos += 1
                            scrollSubject.onNext(VisibleState(pos, pos))
                            Handler().postDelayed({
                                pos += 1
                                scrollSubject.onNext(VisibleState(pos, pos))
                            }, 300)
                        }, 300)
                    } else if (dy < 0) {
                        // Scrolling up reports any position, including -1 when no item is fully
                        // visible; trackScrollPosition filters that out later.
                        val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                        scrollSubject.onNext(VisibleState(pos, pos))
                    } else if (dy > 0) {
                        val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                        // While scrolling down, position 0 and -1 are never reported.
                        if (firstVisibleItem > 0)
                            scrollSubject.onNext(VisibleState(firstVisibleItem, firstVisibleItem))
                    }

                }
            })
        } catch (npe: NullPointerException) {
        } catch (cce: ClassCastException) {
        }
        return scrollSubject
    }

    /**
     * Stored straight into the store's lastCharm field, with no request.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Fires a session request with the given token and the current refreshToken; both result
     * callbacks are empty, so the outcome is discarded.
     */
    override fun saveUserToken(token: String, updateDB: Boolean) {
        compositeDisposable.add(dataManager
            .fetchSessionInfo(token, dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object :
                DisposableSingleObserver<StatusResponse>() {
                override fun onSuccess(t: StatusResponse) {
                }

                override fun onError(e: Throwable) {
                }
            }))
        // The token is written to searchQuery right away, before the request above completes and
        // whether or not it succeeds.
        dataManager.searchQuery = token
    }

    /**
     * Sends the fixed "follow" action for the board and owner ids under the stored refreshToken;
     * success shows the response status and timing in a dialog.
     */
    fun followBoard(boardId: String, ownerId: String) {
        compositeDisposable.add(dataManager
            .followUser(dataManager.refreshToken, boardId, ownerId, "follow")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ t ->
                view?.showDialog("followBoard", "followBoard_API_Response", t.status, t.responseTime)
            }, { t ->
                view?.showMessage(
                    "followBoard",
                    "followBoard_API_Error",
                    t.localizedMessage + " Error"
                )
                // Only ANError errors reach handleError. The message is shown for every error.
                if (t is com.androidnetworking.error.ANError) handleError(t)
            })
        )
    }

    /**
     * Builds a watermarked image off the main thread, then hands it to the view for sharing under
     * the given type and url. The url is only forwarded to shareFile and is not used to build the
     * image.
     */
    fun uploadImage(
        type: String,
        url: String,
        imgUrl: String,
        file: File?,
        waterMark: Bitmap,
        filePath: String?,
        gifPath: String?,
        gifScale: Float?,
        watermarkScale: Float?
    ) {
        // This catch only sees exceptions thrown while the chain is set up. Any failure inside
        // createWatermarkedImage arrives at onError instead.
        try {
            view?.showNoInternet()
            // fromCallable defers the watermark work until subscription, so it runs on the io
            // scheduler.
            compositeDisposable.add(Single.fromCallable {
                TorrerenUtils.createWatermarkedImage(
                    imgUrl,
                    file,
                    waterMark,
                    filePath,
                    gifPath,
                    gifScale,
                    watermarkScale,
                    type
                )
            }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<File>() {
                    override fun onSuccess(t: File) {
                        view?.hideProgress()
                        view?.shareFile(type, url, t)

                    }

                    // On failure the view still gets shareFile, with a null file, so it must
                    // handle a missing result.
                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        view?.shareFile(type, url, null)
                    }
                }))
        } catch (ex: Exception) {
            view?.hideProgress()
            view?.showParseError(R.string.some_error)
        }
    }

    /**
     * Returns an empty string instead of null when themeName is unset.
     */
    fun getAuthToken(): String {
        return dataManager.themeName ?: ""
    }

    fun isLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    /**
     * A response with statusCode 200 shows its articles, or an empty list if data or articles is
     * null. Any other status shows an empty list plus the response message as a toast. The status
     * dialog is shown in both cases.
     */
    fun loadTopArticles() {
        compositeDisposable.add(dataManager
            .fetchCharmCount(dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object :
                DisposableSingleObserver<TrendingBlogsResponse>() {
                override fun onSuccess(t: TrendingBlogsResponse) {
                    when {
                        t.statusCode == 200 -> {
                            val result = t.data?.articles
                            if (result != null)
                                // Copies the articles into a new ArrayList before handing them to
                                // the view.
                                view?.showTopItems(ArrayList(result))
                            else
                                view?.showTopItems(ArrayList())
                        }
                        else -> {
                            view?.showTopItems(ArrayList())
                            view?.showToast(t.message)
                        }
                    }
                    this@ExplorePresenter.view?.showDialog("getTopArticles", "getTopArticles_API_Response", t.status, t.responseTime)
                }

                override fun onError(throwable: Throwable) {
                    this@ExplorePresenter.view?.showMessage(
                        "getTopArticles",
                        "getTopArticles_API_Error",
                        throwable.localizedMessage.orEmpty() + " Error"
                    )
                    // Only errors of type ANError go on to handleErrorWithDetail. Any other error
                    // only shows the message.
                    if (throwable is com.androidnetworking.error.ANError) handleErrorWithDetail(throwable)
                }
            }))
    }

    /**
     * Follows the same 200 or empty-list pattern as loadTopArticles but passes data to showUsers.
     * Unlike loadTopArticles, a failure also calls hideLoading.
     */
    fun loadTopBoards() {
        compositeDisposable.add(dataManager
            .fetchVerificationStatus(dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ t ->
                when {
                    t.statusCode == 200 -> {
                        val result = t.data
                        if (result != null)
                            view?.showUsers(result)
                        else
                            view?.showUsers(ArrayList())
                    }
                    else -> {
                        view?.showUsers(ArrayList())
                        view?.showToast(t.message)
                    }
                }
                this@ExplorePresenter.view?.showDialog("getTopBoards", "getTopBoards_API_Response", t.status, t.responseTime)
            }, { t ->
                this@ExplorePresenter.view?.hideLoading()
                this@ExplorePresenter.view?.showMessage(
                    "getTopBoards",
                    "getTopBoards_API_Error",
                    t.localizedMessage + " Error"
                )
                if (t is com.androidnetworking.error.ANError) handleErrorWithDetail(t)
            })
        )
    }

    /**
     * Same flow as loadTopBoards, but fetches through fetchMediaItem and shows the result with
     * showTopCharms.
     */
    fun loadTopCharms() {
        compositeDisposable.add(dataManager
            .fetchMediaItem(dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ t ->
                when {
                    t.statusCode == 200 -> {
                        val result = t.data
                        if (result != null)
                            view?.showTopCharms(result)
                        else
                            view?.showTopCharms(ArrayList())
                    }
                    else -> {
                        view?.showTopCharms(ArrayList())
                        view?.showToast(t.message)
                    }
                }
                this@ExplorePresenter.view?.showDialog("getTopCharms", "getTopCharms_API_Response", t.status, t.responseTime)
            }, { t ->
                this@ExplorePresenter.view?.hideLoading()
                this@ExplorePresenter.view?.showMessage(
                    "getTopCharms",
                    "getTopCharms_API_Error",
                    t.localizedMessage + " Error"
                )
                if (t is com.androidnetworking.error.ANError) handleErrorWithDetail(t)
            })
        )
    }

    /**
     * Same flow as loadTopBoards, but fetches through fetchCategory and shows the result with
     * showFilters.
     */
    fun loadTopVideos() {
        compositeDisposable.add(dataManager
            .fetchCategory(dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ t ->
                when {
                    t.statusCode == 200 -> {
                        val result = t.data
                        if (result != null)
                            view?.showFilters(result)
                        else
                            view?.showFilters(ArrayList())
                    }
                    else -> {
                        view?.showFilters(ArrayList())
                        view?.showToast(t.message)
                    }
                }
                this@ExplorePresenter.view?.showDialog("getTopVideos", "getTopVideos_API_Response", t.status, t.responseTime)
            }, { t ->
                this@ExplorePresenter.view?.hideLoading()
                this@ExplorePresenter.view?.showMessage(
                    "getTopVideos",
                    "getTopVideos_API_Error",
                    t.localizedMessage + " Error"
                )
                if (t is com.androidnetworking.error.ANError) handleErrorWithDetail(t)
            })
        )
    }

    /**
     * Subscribes to scrollStates and forwards each settled position to the view's showProgress.
     */
    fun trackScrollPosition(recyclerView: RecyclerView) {
        try {
            // The filter drops -1 positions. Debounce keeps only a state that is followed by 300
            // ms of quiet, and distinctUntilChanged skips a state equal to the one before it.
            // Subscription errors are swallowed by the empty error callback.
            compositeDisposable.add(this.scrollStates(recyclerView)
                .filter { vs -> vs.firstPosition >= 0 }
                .debounce(300, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.computation())
                .observeOn(schedulerProvider.mainThread())
                .subscribeOn(schedulerProvider.mainThread())
                .subscribe({ lastVisibleItem ->
                    if (this.view != null) {
                        this.view?.showProgress(lastVisibleItem.firstPosition)
                    }
                }, { }))
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the same refreshToken value that every request here sends as its first argument.
     */
    fun getUserId(): String {
        return dataManager.refreshToken
    }

    /**
     * Calls createReply with the fixed type "look_cards". blog_id goes in both the item slot and
     * the last slot, imageUrl goes in the fourth slot, and the rest are empty strings.
     */
    fun saveBlog(blog_id: String, imageUrl: String) {
        compositeDisposable.add(dataManager.createReply(
            dataManager.refreshToken,
            "look_cards",
            blog_id,
            imageUrl,
            "",
            "",
            "",
            "",
            "",
            "",
            blog_id
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object :
                DisposableSingleObserver<AppConfigResponse>() {
                // A null message is not shown; hideProgress and showDialog still run.
                override fun onSuccess(responseBody: AppConfigResponse) {
                    // A null message is not shown; hideProgress and showDialog still run.
                    responseBody.message?.let { view?.showTitle(it) }
                    view?.hideProgress()
                    this@ExplorePresenter.view?.showDialog("saveBlogs", "Save_Blogs_API_Response", responseBody.status, responseBody.responseTime)
                }

                override fun onError(throwable: Throwable) {
                    this@ExplorePresenter.view?.showMessage(
                        "saveBlogs",
                        "Save_Blogs_API_Error",
                        throwable.localizedMessage + " Error"
                    )
                    // Progress is hidden on failure too, so the view never stays in a loading
                    // state after this call.
                    this@ExplorePresenter.view?.hideProgress()
                    if (throwable is com.androidnetworking.error.ANError)
                        handleError(throwable)
                }
            }))
    }

    /**
     * Uses the same createReply request as saveBlog but with a caller-chosen type. Only songName
     * and the four ids fill the later slots, and the three slots after itemId stay empty.
     */
    fun saveItemInCollection(
        itemId: String,
        type: String,
        songName: String,
        charm_id: String,
        video_id: String,
        card_id: String,
        blog_id: String
    ) {
        compositeDisposable.add(dataManager.createReply(
            dataManager.refreshToken,
            type,
            itemId,
            "",
            "",
            "",
            songName,
            charm_id,
            video_id,
            card_id,
            blog_id
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ t ->
                view?.showTitle(t.message.toString())
                // Before this dialog, message.toString() shows the text "null" when the message is
                // null, unlike saveBlog, which skips a null message.
                this@ExplorePresenter.view?.showDialog("saveItemInCollection", "saveItemInCollection_API_Response", t.status, t.responseTime)
            }, { t ->
                this@ExplorePresenter.view?.showMessage(
                    "saveItemInCollection",
                    "saveItemInCollection_API_Error",
                    t.localizedMessage + " Error"
                )
                if (t is com.androidnetworking.error.ANError) handleError(t)
            }))
    }

    /**
     * hasData chooses a snackbar over a toast; both get the same type and url.
     */
    fun setItemSelected(type: String, url: String, hasData: Boolean) {
        if (hasData)
            view?.showSnackbar(type, url)
        else
            view?.showToast(type, url)
    }
}
