/*
 * Loads, searches, deletes and saves blogs through the AppStore and forwards each outcome to the
 * attached BlogsView, and also tracks list scrolling and builds watermarked images. Each network
 * call and the watermark task subscribe on the io scheduler and deliver on the main thread, so
 * view callbacks run on the UI thread. A response counts as successful only when statusCode is
 * 200; a null or other code is shown as a toast. Transport errors go to showError and, for
 * ANError, to the error handlers inherited from BasePresenter. Scroll tracking feeds a
 * RecyclerView listener into a PublishSubject whose debounced stream reports the first fully
 * visible item to the view.
 */
package com.torreren.android.ui.boards.pages.presenter

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.boards.pages.di.BlogsView
import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.datamanager.AppStore
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.disposables.CompositeDisposable
import android.os.Handler
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Every request's disposable goes into compositeDisposable.
 */
class BlogsPresenter(private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable, private val schedulerProvider: SchedulerProvider) : BasePresenter<BlogsView>() {
    /**
     * Stores the token as lastCharm with no network call.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Starts a session-info fetch with the token and the stored refreshToken whose result is not
     * used, then stores the token as searchQuery at once without waiting for that fetch; the
     * remember flag is not read.
     */
    override fun saveUserToken(token: String, remember: Boolean) {
        dataManager.fetchSessionInfo(token,dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<StatusResponse>(){
                    override fun onSuccess(t: StatusResponse) {

                    }
                    override fun onError(e: Throwable) {

                    }
                })
                .also { compositeDisposable.add(it) }
        dataManager.searchQuery = token
    }


    /**
     * Fetches one page of a user's blogs. A 200 with data goes to showBlogs and leaves progress
     * for the view to hide; a null or non-200 status, such as 404, hides progress and toasts the
     * message; a 200 with null data only hides progress. The API status is reported in every
     * success case.
     */
    fun getBlogs(userId: String, page: String, type: String) {
        val disposable = dataManager.fetchUserStats(userId, page,type).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribeWith(object : DisposableSingleObserver<ListResponse>() {
            override fun onSuccess(response: ListResponse) {
                val code = response.statusCode
                if (code == null || code != 200) {
                    view?.hideProgress4()
                    view?.showToast(response.message)
                } else if (response.data != null) {
                    view?.showBlogs(response.data!!)
                } else {
                    view?.hideProgress4()
                }
                view?.showApiResponse("getBlogs","getBlogs_API_Response",response.status,response.responseTime)
            }

            override fun onError(e: Throwable) {
                view?.showError("getBlogs","getBlogs_API_Error","${e.localizedMessage} "+"Error")
                view?.hideProgress4()
                // Only errors of type ANError get extra handling. Page "1" gets detailed handling,
                // and later pages show a page error instead. The page is compared as a string, so
                // "01" is not treated as page "1".
                if (e is com.androidnetworking.error.ANError) {
                    if (page == "1") {
                        handleErrorWithDetail(e)
                    } else {
                        view?.showPageError()
                    }
                }
            }
        })

        compositeDisposable.add(disposable)
    }

    /**
     * Searches blogs by query for one page. Unlike getBlogs, a 200 with null data still calls
     * showBlogs with an empty list, and progress is hidden after every success branch. A null
     * query is reported as the text "null", because toString on a null receiver returns that.
     */
    fun getBlogsFromSearch(query: String?, page: String, type: String) {
        val disposable = dataManager.fetchInbox(query, page, dataManager.refreshToken).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread()).subscribeWith(object : DisposableSingleObserver<ListResponse>() {
                    override fun onSuccess(response: ListResponse) {
                        val code = response.statusCode
                        if (code == null || code != 200) {
                            view?.showToast(response.message)
                            // The status code is reported as text, so a 404 is reported as "404".
                            view?.showApiResponse(query.toString(),"getBlogsFromSearch_API_Error",response.statusCode.toString(),response.responseTime)
                        } else if (response.data != null) {
                            view?.showBlogs(response.data!!)
                            // The reported value is the item count, so a page of 12 blogs reports
                            // "12".
                            view?.showApiResponse(query.toString(),"getBlogsFromSearch_API_Response",response.data!!.size.toString(),response.responseTime)
                        } else {
                            view?.showBlogs(java.util.ArrayList())
                            view?.showApiResponse(query.toString(),"getBlogsFromSearch_API_Response","0",response.responseTime)
                        }
                        view?.hideProgress4()
                    }

                    override fun onError(e: Throwable) {
                        view?.hideProgress4()
                        view?.showError(query.toString(),"getBlogsFromSearch_API_Error","${e.localizedMessage ?: ""} Error")
                        if (e is com.androidnetworking.error.ANError) {
                            if (page == "1") {
                                handleErrorWithDetail(e)
                            } else {
                                view?.showPageError()
                            }
                        }
                    }
                })

        compositeDisposable.add(disposable)
    }

    /**
     * Returns the stored themeName, or an empty string when it is null.
     */
    fun getToken(): String {
        return dataManager.themeName ?: ""
    }

    /**
     * Submits a delete for the id and type with the stored refreshToken. Only failures reach the
     * view: a null or non-200 status calls onDeleteFailed and toasts the message, while a 200 only
     * reports the API status.
     */
    fun deleteBlogs(id: String, type: String) {
        val disposable = dataManager.submitVote(dataManager.refreshToken,id,type).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        val code = response.statusCode
                        if (code == null || code != 200) {
                            view?.onDeleteFailed()
                            view?.showToast(response.message)
                        }
                        view?.showApiResponse("deleteBlogs","Delete_Blogs_API_Response",response.status,response.responseTime)
                    }

                    override fun onError(e: Throwable) {
                        view?.showError("deleteBlogs","Delete_Blogs_API_Error","${e.localizedMessage} "+"Error")
                        // Unlike the list loaders there is no page check, so every ANError goes to
                        // the inherited handleError.
                        if(e is com.androidnetworking.error.ANError){
                            handleError(e)
                        }
                    }
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Saves a blog through createReply with the fixed "look_cards" kind, the blog id in two
     * argument slots and the image URL; the remaining arguments are empty strings. Progress is
     * hidden whether the call succeeds or fails.
     */
    fun saveBlog(blog_id : String, imageUrl: String){
        val disposable = dataManager.createReply(dataManager.refreshToken,"look_cards", blog_id, imageUrl, "","", "",
                "", "", "", blog_id).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.mainThread()).subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
            override fun onSuccess(response: AppConfigResponse) {
                val code = response.statusCode
                if (code == null || code != 200) {
                    view?.showToast(response.message)
                } else {
                    // A null message becomes an empty string, so onBlogSaved always gets text.
                    view?.onBlogSaved(response.message ?: "")
                }
                view?.hideProgress()
                view?.showApiResponse("saveBlogs","Save_Blogs_API_Response",response.status,response.responseTime)
            }

            override fun onError(e: Throwable) {
                view?.showError("saveBlogs","Save_Blogs_API_Error","${e.localizedMessage} "+"Error")
                view?.hideProgress()
                if(e is com.androidnetworking.error.ANError){
                    handleError(e)
                }
            }
        })
        compositeDisposable.add(disposable)

    }

    fun isLoggedIn(): Boolean {
        return dataManager.isLoggedIn
    }

    /**
     * Returns the same refreshToken that fetchInbox, submitVote and createReply receive.
     */
    fun getUserId(): String {
        return dataManager.refreshToken
    }

    fun setBlogSelected(type: String, url: String, isFav: Boolean) {
        if (isFav) {
            view?.markBlog(type, url)
        } else {
            view?.unmarkBlog(type, url)
        }
    }

    /**
     * The listener, its RecyclerView and the scroll subscription from the latest trackScrolling
     * call, kept so the next call can detach them and only one listener feeds the view.
     */
    private var scrollView: RecyclerView? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var scrollDisposable: io.reactivex.disposables.Disposable? = null

    /**
     * Detaches any earlier listener and its subscription before subscribing to a fresh stream;
     * CompositeDisposable.remove also disposes what it removes. The filter drops negative
     * positions, debounce passes a state only after 300 ms without a newer one, and
     * distinctUntilChanged drops a state equal to the one before it. A quick burst of scrolls that
     * ends on item 7 therefore reaches the view once, as 7.
     */
    fun trackScrolling(recyclerView: RecyclerView) {
        try {
            scrollListener?.let { scrollView?.removeOnScrollListener(it) }
            scrollListener = null
            scrollView = null
            scrollDisposable?.let { compositeDisposable.remove(it) }
            // React to scroll state changes in the RecyclerView
            createScrollStates(recyclerView)
                    .filter(NonNegativeFilter)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribeOn(schedulerProvider.io())
                    // Back on the main thread
                    .observeOn(schedulerProvider.mainThread())
                    // Report the visible item to the view. Ignore errors.
                    .subscribe(Consumer { view?.onVisibleItem(it.firstPosition) }, IgnoreErrorConsumer)
                    .also { scrollDisposable = it; compositeDisposable.add(it) }
        } catch (e: Exception) {
        }
    }

    /**
     * Registers a VisibleStateListener on the view and returns its PublishSubject, which drops
     * states emitted before anyone subscribes. If registration throws a NullPointerException or
     * ClassCastException, the tracking fields keep their cleared values and the returned subject
     * never emits.
     */
    private fun createScrollStates(view: RecyclerView): Observable<VisibleState> {

        val publish = io.reactivex.subjects.PublishSubject.create<VisibleState>()
        try {
            val listener = VisibleStateListener(publish)
            view.addOnScrollListener(listener)
            scrollListener = listener
            scrollView = view
        } catch (e: NullPointerException) {
        } catch (e: ClassCastException) {
        }
        return publish
    }

    /**
     * Lets through only states with a non-negative first visible position.
     */
    private object NonNegativeFilter : Predicate<VisibleState> {
        override fun test(v: VisibleState): Boolean {
            return v.firstPosition >= 0
        }
    }

    /**
     * Emits the first completely visible position while the list scrolls.
     */
    private class VisibleStateListener(private val subject: io.reactivex.subjects.PublishSubject<VisibleState>) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Requires the list's layout manager to be a CustomLinearLayoutManager; any other type
            // makes this cast throw inside the scroll callback.
            val layoutManager = recyclerView.layoutManager as CustomLinearLayoutManager
            // With no vertical movement it emits the current position p, then the position again after 300 ms.
            // For example, at rest on item 4 it emits 4 and then 4 again.
            if(dy==0) {
                var p = layoutManager.findFirstCompletelyVisibleItemPosition()
                var visible = VisibleState(p, p)
                subject.onNext(visible)
                // Handler() binds to the looper of the calling thread, and RecyclerView scroll
                // callbacks run on the main thread, so the delayed re-read runs there too.
                var handler = Handler();
                handler.postDelayed(Runnable {
                    p = layoutManager.findFirstCompletelyVisibleItemPosition()
                    visible = VisibleState(p,p)
                    subject.onNext(visible)
                }, 300)
            }else if (dy < 0) {
                val first = layoutManager.findFirstCompletelyVisibleItemPosition()
                val visible = VisibleState(first, first)
                subject.onNext(visible)
            } else {
                // Scrolling down emits only positions above 0, so this branch sends 5 but never
                // sends 0.
                val lastIndex = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (lastIndex > 0) {
                    val visible = VisibleState(lastIndex, lastIndex)
                    subject.onNext(visible)
                }
            }
        }
    }

    /**
     * Throw away errors.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        /**
         * Passing this as the error consumer means stream errors are consumed here instead of
         * going to RxJava's global error handler.
         */
        override fun accept(throwable: Throwable) {}
    }

    /**
     * Builds a watermarked copy of the image on the io scheduler and returns it through
     * onImageReady with the original type and url; on failure onImageReady gets a null file
     * instead. Both paths hide progress. The catch only covers exceptions thrown while the chain
     * is set up; it hides progress and shows the some_error string.
     */
    fun addWatermark(type: String, url: String, imgUrl: String, file: File?, waterMark: Bitmap, text: String?, subText: String?, posX: Float?, posY: Float?) {
        try {
            view?.showNoInternet()
            Single.fromCallable(WatermarkTask(imgUrl, file, waterMark, text, subText, posX, posY,type))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<File>() {
                        override fun onSuccess(imgFile: File) {
                            view?.hideProgress()
                            view?.onImageReady(type,url, imgFile)
                        }

                        override fun onError(e: Throwable) {
                            view?.hideProgress()
                            view?.onImageReady(type,url, null)
                        }
                    }.apply { compositeDisposable.add(this) })
        } catch (e: Exception) {
            view?.hideProgress()
            view?.showParseError(R.string.some_error)
        }

    }

    private class WatermarkTask(private val imgUrl: String,
                                private val file: File?,
                                private val waterMark: Bitmap,
                                private val text: String?,
                                private val subText: String?,
                                private val posX: Float?,
                                private val posY: Float?,
                                private val type: String): Callable<File> {
        override fun call(): File {
            // The !! turns a null result into a NullPointerException, which fromCallable routes to
            // onError, so the view receives a null file.
            return TorrerenUtils.createWatermarkedImage( imgUrl, file, waterMark, text, subText, posX, posY,type)!!
        }
    }
}
