/*
 * Loads paged lists of TrendingBlog items for a category, either from the local store or from the
 * remote API, and keeps the stored copy in step with what the API returns. A successful remote
 * page is shown at once and then goes through fetchPageAndMerge, verifyRemoteItems and verifyItems
 * in turn: it is merged with the stored list, the stored entry for that category is deleted, and
 * the merged list is saved. The same presenter saves items through createReply, watermarks images
 * on a background thread, and turns RecyclerView scroll events into position updates for the view.
 * Every network and storage subscription is added to the shared compositeDisposable. The scroll
 * subscription is also kept in visibleItemsDisposable so that a later call can replace it.
 */
package com.torreren.android.ui.magazine.presenter

import android.graphics.Bitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.blogdetail.di.BlogDetailView
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Presenter that loads magazines for the view and handles their actions
 */
class MagazinePresenter(
    private var dataManager: AppStore,
    private var compositeDisposable: CompositeDisposable,
    private var schedulerProvider: SchedulerProvider
) : BasePresenter<BlogDetailView>() {
    /**
     * Save current selected tab UI
     */
    fun setSelectedTab(position: Int) {
        // The tab position is stored as-is in charmCount; no range check is made.
        dataManager.charmCount = position
    }
    /**
     * Save last charm token
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }
    /**
     * Initialise the APIs with the user token and save it
     */
    override fun saveUserToken(token: String, from: Boolean) {
        // The session call's result and errors are discarded by EmptyResultObserver. The token is
        // written to searchQuery right away, without waiting for that call to finish.
        try {
            compositeDisposable.add(dataManager.fetchSessionInfo(token, dataManager.refreshToken).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread()).subscribeWith(EmptyResultObserver()))
            dataManager.searchQuery = token
        } catch (ignored: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }
    /**
     * Calling blog magazines API for the particular blog
     * @param blogId has blog id
     */
    fun fetchBlogMagazines(blogId: String) {
        try {
            // The request is made with the stored refreshToken and the given blogId. It runs on
            // the io scheduler, and its callbacks are delivered on the main thread.
            compositeDisposable.add(dataManager.fetchSearchHistory(dataManager.refreshToken, blogId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<ListResponse>() {
                    override fun onSuccess(response: ListResponse) {
                        // Only status 200 counts as success, and even then a null data field is
                        // shown as an empty list. Any other status clears the list and shows the
                        // server message as a toast.
                        if (response.statusCode==200){
                            if (response.data != null) {
                                view?.showRelatedBlogs(response.data!!)
                            } else {
                                view?.showRelatedBlogs(emptyList())
                            }
                        }else{
                            view?.showRelatedBlogs(emptyList())
                            view?.showToast(response.message)
                        }
                        // This is reached in every success branch, so the status and response time
                        // are reported whatever the status code.
                        view?.postComment(
                            "getMagazines",
                            "getMagazines_API_Response",
                            response.status,
                            response.responseTime
                        )
                    }

                override fun onError(throwable: Throwable) {
                    view?.showLoading()
                    view?.showBlogInfo(
                        "getMagazines",
                        "getMagazines_API_Error",
                        (throwable.localizedMessage ?: "") + " Error"
                    )
                    // Only errors of type ANError go on for detailed handling. Others end with the
                    // message shown above.
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleErrorWithDetail(throwable)
                    }
                }
            }))
        } catch (ignored: io.reactivex.exceptions.OnErrorNotImplementedException) {

        }
    }
    /**
     * Returns the stored isSynced flag unchanged.
     */
    fun isLoggedIn(): Boolean = dataManager.isSynced

    /**
     * A null themeName is returned as an empty string, so callers never get null.
     */
    fun getStoredToken(): String = dataManager.themeName ?: ""
    fun getUserId(): String = dataManager.refreshToken

    /**
     * Calling blog magazine API for the particular category with page number
     * @param categoryId has category id
     * @param page has current page number
     */
    fun loadPage(categoryId: String, page: String) {
        // When isOnboarded is set, the stored pages are tried first, and loadCategoryPage falls
        // back to the API itself. Otherwise the API is called directly.
        if (dataManager.isOnboarded) {
            loadCategoryPage(categoryId, page)
        } else {
            fetchMagazines(categoryId, page)
        }
    }

    /**
     * Loads the stored category pages and shows the requested page, falls back to the API otherwise
     * @param id has category id
     * @param pageNumber has current page number
     */
    private fun loadCategoryPage(id: String, pageNumber: String) {
        try {
            // If id is not numeric, toInt throws here, and the catch-all below swallows it, so
            // nothing is shown.
            compositeDisposable.add(
                dataManager.loadCharmsByPage(id.toInt()).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<List<TrendingBlog>>() {
                        override fun onNext(data: List<TrendingBlog>) {
                            // Pages are 1-based and ten items long, the same size fetchMagazines
                            // requests. For example, page "3" gives a start index of 20 and an end
                            // of 30. Stored data of 25 items yields items 20 to 24, while 20 items
                            // fails the size check and falls back to the API.
                            var page = (pageNumber.toInt() - 1) * 10
                            // The stored list is used only if it is non-empty, its first item has
                            // a non-empty social field, and it reaches past the start index.
                            if (data.isNotEmpty() && !data[0].social.isNullOrEmpty() && data.size > page) {
                                val list = ArrayList<TrendingBlog>()
                                val end = page + 10
                                // Stops at ten items or at the end of the stored list, whichever
                                // comes first, so the last page may be short.
                                while (page < end && data.size > page) {
                                    list.add(data[page])
                                    page++
                                }
                                view?.showRelatedBlogs(list)
                            } else {
                                // The stored data cannot cover this page, so it is loaded remotely
                                // instead.
                                fetchMagazines(id, pageNumber)
                            }
                        }
                        override fun onError(e: Throwable) {
                            // A storage failure also falls back to the remote request rather than
                            // showing an error.
                            fetchMagazines(id, pageNumber)
                        }
                        override fun onComplete() {
                        }
                    })
            )
        } catch (ignore: Exception) {
        }
    }
    /**
     * Calling blog magazine page wise API for the particular category with page number
     * @param id has category id
     * @param pageNumber has current page number
     */
    private fun fetchMagazines(id: String, pageNumber: String) {
        try {
            compositeDisposable.add(
                dataManager.fetchAds(dataManager.refreshToken,id,pageNumber,10)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ListResponse>() {
                        override fun onSuccess(response: ListResponse) {
                            if (response.statusCode==200){
                                if (response.data!=null){
                                    view?.showRelatedBlogs(response.data!!)
                                    // The fresh page is shown first and then merged into the
                                    // stored list in the background. The view does not wait for
                                    // the storage work.
                                    fetchPageAndMerge(id,response.data!!)
                                }else{
                                    view?.showRelatedBlogs(emptyList())
                                }
                            }else{
                                view?.showRelatedBlogs(emptyList())
                                view?.showToast(response.message)
                            }
                            view?.postComment(
                                "getMagazines",
                                "getMagazines_API_Response",
                                response.status, response.responseTime
                            )
                        }

                        override fun onError(throwable: Throwable) {
                            view?.showLoading()
                            view?.showBlogInfo(
                                "getMagazines",
                                "getMagazines_API_Error",
                                (throwable.localizedMessage ?: "") + " Error"
                            )
                            // Only ANError instances reach handleErrorWithDetail; any other
                            // throwable ends with the message shown above.
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleErrorWithDetail(throwable)
                            }
                        }
                    })
            )
        } catch (ignored: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

   /**
    * Holds the current scroll subscription so the next observeVisibleItems call can remove it.
    */
   private var visibleItemsDisposable: Disposable? = null

   /**
    * Returns the stored streak value unchanged.
    */
   fun getItemCount(): Int = dataManager.streak

    /**
     * Observes the scrolling of the list and reports the visible position to the view
     * @param recyclerView observed list
     * @param totalItemCount overall item
     */
    fun observeVisibleItems(recyclerView: RecyclerView, totalItemCount: Int) {
        try {
            // CompositeDisposable.remove also disposes the old subscription. That fires
            // doOnDispose in visibleStateObservable, which detaches the previous scroll listener,
            // so repeated calls do not pile up listeners.
            visibleItemsDisposable?.let { compositeDisposable.remove(it) }
            // Keeps positions above zero and passes on only the latest state in each 50 ms window.
            // distinct then drops any state equal to one already emitted during this subscription.
            // For example, a scroll that emits 12, 5 and 6 within one window delivers 6, and the
            // view gets updateCounts(5, totalItemCount).
            visibleItemsDisposable = visibleStateObservable(recyclerView)
                .filter(PositiveRangePredicate)
                .throttleLast(50, TimeUnit.MILLISECONDS)
                .distinct()
                .observeOn(Schedulers.newThread())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ response ->
                    view?.updateCounts(response.firstPosition - 1,totalItemCount)
                }, IgnoreErrorConsumer)
            // The new subscription is also added to the shared composite, so disposing the
            // composite stops it as well.
            visibleItemsDisposable?.let { compositeDisposable.add(it) }
        } catch (ignore: Exception) {
        }
    }
    // Saves the article with its image as a look card
    fun saveArticles(blog_id: String, imageUrl: String) {
        // Saves under the fixed type "look_cards", passing blog_id as both the item id and the
        // last argument and sending the image URL. All other fields are empty strings.
        try {
            compositeDisposable.add(
                dataManager.createReply(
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
                ).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            // The success message is passed to openUrl as a URL, and the progress
                            // indicator is hidden afterwards.
                            view?.openUrl(response.message!!)
                            view?.hideProgress()
                            view?.postComment("saveArticles", "saveArticles_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.hideProgress()
                            view?.showBlogInfo(
                                "saveArticles",
                                "saveArticles_API_Error",
                                (throwable.localizedMessage ?: "") + " Error"
                            )
                            // Only errors of type ANError reach handleError.
                            if (throwable is com.androidnetworking.error.ANError) {
                                // Only ANError instances go on to handleError.
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (ignored: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }
    /**
     * Uses the same createReply call as saveArticles, but with a caller-chosen type and the song,
     * charm, video, card and blog ids. The image URL field is left empty.
     */
    fun saveItemInCollection(itemId: String, type: String, songName: String, charm_id: String,
                             video_id: String, card_id: String, blog_id: String) {
        try {
            compositeDisposable.add(
                dataManager.createReply(
                    dataManager.refreshToken,
                    type,
                    itemId,
                    "",
                    "",
                    "",
                    songName,
                    charm_id, video_id, card_id, blog_id
                ).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            // The success message is handed to openUrl, and the response is
                            // reported through postComment.
                            view?.openUrl(response.message!!)
                            view?.postComment("saveItemInCollection", "saveItemInCollection_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.showBlogInfo(
                                "saveItemInCollection",
                                "saveItemInCollection_API_Error",
                                (throwable.localizedMessage ?: "") + " Error"
                            )
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    })
            )
        } catch (ignored: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    fun notifyItemToggled(type: String, url: String, isFav: Boolean) {
        // A true flag opens the comment dialog and a false one opens the report dialog, with the
        // same type and URL either way.
        if (isFav) {
            view?.showCommentDialog(type, url)
        } else {
            view?.showReportDialog(type, url)
        }

    }

    /**
     * Adds the watermark to the image in the background and hands the resulting file to the view
     */
    fun uploadImageWithWatermark(
        type: String, url: String, imgUrl: String, file: File?, waterMark: Bitmap,
        description: String?, socialHandles: String?, socialName: Float?, socialType: Float?
    ) {
        try {
            // The view is notified before the background work starts; the progress indicator is
            // hidden in both callbacks below.
            view?.showNoInternet()
            // The watermarking runs in WatermarkCallable on the io scheduler, and the result comes
            // back on the main thread. This subscription is not added to compositeDisposable.
            Single.fromCallable(WatermarkCallable(imgUrl,file,waterMark,description,socialHandles,socialName,socialType,type))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread()).subscribeWith(object :
                    DisposableSingleObserver<File>() {
                    override fun onSuccess(imgFile: File) {
                        view?.hideProgress()
                        view?.saveImage(type,url,imgFile)

                    }

                    override fun onError(e: Throwable) {
                        view?.hideProgress()
                        // On failure the view still gets a saveImage call, with a null file, so it
                        // can finish its save flow.
                        view?.saveImage(type,url,null)
                    }
                })

        } catch (ignored: Exception) {
            // Reached only by exceptions thrown while building the chain; failures inside the
            // callable arrive in onError above.
            view?.hideProgress()
            view?.showParseError(R.string.some_error)
        }
    }

    /**
     * Bridges scroll callbacks into an Observable via a PublishSubject, which only delivers states
     * emitted after subscription.
     */
    private fun visibleStateObservable(recyclerView: RecyclerView): Observable<VisibleState> {
        val publishSubject = PublishSubject.create<VisibleState>()
        val scrollListener = VisibleStateScrollListener(publishSubject)
        try {
            recyclerView.addOnScrollListener(scrollListener)
        } catch (ignored: NullPointerException) {
        } catch (ignore: ClassCastException) {
        }

        // Removing the listener when the stream is disposed ties the listener's lifetime to the
        // subscription.
        return publishSubject.doOnDispose { recyclerView.removeOnScrollListener(scrollListener) }
    }

    /**
     * Runs once for each list that loadCharmsByPage emits, starting the delete-then-save chain
     * each time.
     */
    private fun fetchPageAndMerge(id: String, byPass: List<TrendingBlog>?) {
        try {
            compositeDisposable.add(
                dataManager.loadCharmsByPage(id.toInt()).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<List<TrendingBlog>>() {
                        override fun onNext(t: List<TrendingBlog>) {
                            // The HashSet removes duplicates between the fresh page and the stored
                            // list, using TrendingBlog's equals and hashCode. The merged order is
                            // not kept.
                            val cards = HashSet<TrendingBlog>()
                            byPass?.apply { cards.addAll(byPass) }

                            cards.addAll(t)
                            val remoteCards = ArrayList<TrendingBlog>()
                            remoteCards.addAll(cards)

                            // The merged list replaces the stored one: the category key is deleted
                            // first, and the list is saved only after that.
                            verifyRemoteItems(id, remoteCards)
                        }
                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                    })
            )
        } catch (ignore: NullPointerException) {
        }
    }

    /**
     * Used as the end of the save chain; results, errors and completion are all ignored.
     */
    class BooleanResultObserver : DisposableObserver<Boolean>() {
        override fun onNext(t: Boolean) {
            onResult(t)
        }
        private fun onResult(it: Boolean) {
        }
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    /**
     * The save runs only after deleteByKey emits, so the new list cannot be wiped by a delete that
     * finishes later.
     */
    private fun verifyRemoteItems(id: String, remoteCards: ArrayList<TrendingBlog>?) {
        try {
            compositeDisposable.add(
                dataManager.deleteByKey(id).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            // Any emitted value, true or false, goes on to the save.
                            onResult(t)
                        }
                        private fun onResult(it: Boolean) {
                            verifyItems(remoteCards!!,id)
                        }
                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                    })
            )
        } catch (ignore: NullPointerException) {
        }
    }

    /**
     * Saves the merged list. Its result is discarded by BooleanResultObserver.
     */
    private fun verifyItems(remoteCards: List<TrendingBlog>, id: String) {
        try {
            compositeDisposable.add(
                dataManager.saveCardItems(remoteCards).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(BooleanResultObserver())
            )
        } catch (ignore: NullPointerException) {
        }
    }

    /**
     * Lets a state through only when its first position is greater than zero.
     */
    object PositiveRangePredicate : Predicate<VisibleState> {
        override fun test(v: VisibleState): Boolean {
            return v.firstPosition > 0
        }
    }

    /**
     * Passed as the error handler of the scroll stream, so an error ends the stream without
     * further action.
     */
    object IgnoreErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }

    }

    // Publishes the visible positions while the list scrolls vertically
    class VisibleStateScrollListener(private val subject: PublishSubject<VisibleState>) :
        RecyclerView.OnScrollListener() {
        /**
         * Reacts only to vertical movement. It expects the list's layout manager to be a
         * LinearLayoutManager or a subclass.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (dy != 0) {
                val layoutManager = recyclerView.layoutManager
                val manager = layoutManager as LinearLayoutManager
                // Up to three states are emitted per scroll event: the last visible, first visible
                // and first completely visible positions. Each state is skipped when its position
                // is 0 or below, and each uses the same value for both fields.
                var lastVisible = manager.findLastVisibleItemPosition()
                if (lastVisible > 0) subject.onNext(
                    VisibleState(
                        lastVisible,
                        lastVisible
                    )
                )
                // The first visible and first completely visible positions follow, unshifted, as
                // the view reads every state as a plain position.
                lastVisible = manager.findFirstVisibleItemPosition()
                if (lastVisible > 0) subject.onNext(VisibleState(lastVisible, lastVisible))
                lastVisible = manager.findFirstCompletelyVisibleItemPosition()
                if (lastVisible > 0) subject.onNext(VisibleState(lastVisible, lastVisible))
            }
        }
    }

    /**
     * Ignores both the result and the error, so a failed session call ends quietly.
     */
    class EmptyResultObserver : DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {}
        override fun onError(e: Throwable) {}
    }

    /**
     * Stores every watermark argument so the image work runs only when Single.fromCallable is
     * subscribed, on the subscribing scheduler.
     */
    class WatermarkCallable(private val imgUrl: String,
                             private val file: File?,
                             private val waterMark: Bitmap,
                             private val description: String?,
                             private val socialHandles: String?,
                             private val socialName: Float?,
                             private val socialType: Float?,
                             private val type: String
    ) : Callable<File> {
        override fun call(): File {
            // A null result becomes a NullPointerException here, which Single.fromCallable
            // delivers to onError, and the view then gets a null file.
            return TorrerenUtils.createWatermarkedImage(imgUrl,
                file,
                waterMark,
                description,
                socialHandles,
                socialName,
                socialType,
                type
            )!!
        }
    }
}
