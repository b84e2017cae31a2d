/*
 * Loads question lists and blog or article lists for a TrendingBlogsView from remote calls on
 * dataManager, falls back to locally stored copies, and rewrites the stored copies in chains of
 * clear-then-save calls. Every request runs on schedulerProvider.io(), is delivered on
 * schedulerProvider.mainThread(), and is added to compositeDisposable. Results reach the view
 * through safe calls on view, so a missing view turns them into no-ops. Shared state is kept in
 * loggedIn and canEditQuestions, in flags computed once at construction, and in dataManager
 * fields. These decide whether a first page is served from storage, from the network, or from
 * both. A separate scroll pipeline reports the first completely visible RecyclerView item, and
 * upvote and save-blog requests report their results as toasts.
 */
package com.torreren.android.presenter.editcontent

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.question.Banner
import com.torreren.android.model.question.HomeContent
import com.torreren.android.model.question.ObjectResponse
import com.torreren.android.model.question.Question
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsData
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.boards.list.di.TrendingBlogsView
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function5
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Each subscription created here goes into the shared compositeDisposable, so disposing that
 * container cancels any request or storage chain still in flight, including chains halfway through
 * their clear-then-save steps.
 */
class ContentEditPresenter(val dataManager: AppStore, private var compositeDisposable: CompositeDisposable, private var schedulerProvider: SchedulerProvider
) : BasePresenter<TrendingBlogsView>() {
    /**
     * Stores the token in dataManager.lastCharm and starts no request.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Sends the token together with the current refreshToken to fetchSessionInfo, and
     * TokenUpdateObserver discards the outcome.
     */
    override fun saveUserToken(token: String, fcmToken: Boolean) {
        compositeDisposable.add(dataManager
                .fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(TokenUpdateObserver()))

        // Runs as soon as the request has been started, so searchQuery is set whether or not the
        // request later succeeds.
        dataManager.searchQuery = token
    }

    /**
     * Reports the first completely visible item. Negative positions are dropped, then only the
     * last value of a 300 ms quiet window passes, and then repeats are dropped. Example: the dy ==
     * 0 path emits 4 and then 4 again 300 ms later. However debounce resolves that pair,
     * distinctUntilChanged lets at most one 4 through in a row, so onArticleVisible(4) runs once.
     * Any error ends the stream silently.
     */
    fun observeScroll(recyclerView: RecyclerView) {
        try {
            // The final observeOn decides where the consumer runs, so onArticleVisible is always
            // called on schedulerProvider.mainThread() even though a computation hop comes
            // earlier.
            createVisibleStateObservable(recyclerView)
                    .filter(NonNegativeVisibilityFilter)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer { response -> view?.onArticleVisible(response.firstPosition) }, IgnoreErrorConsumer)
        } catch (ignored: Exception) {
        }
    }

    /**
     * A PublishSubject replays nothing, so only values emitted after observeScroll subscribes are
     * seen; observeScroll subscribes in the same call. Each call attaches one more listener to the
     * RecyclerView.
     */
    private fun createVisibleStateObservable(recyclerView: RecyclerView): Observable<VisibleState> {
        val subject = PublishSubject.create<VisibleState>()
        try {
            val scrollListener = VisibleScrollListener(subject)
            recyclerView.addOnScrollListener(scrollListener)
        } catch (ignored: NullPointerException) {
        } catch (ignored: ClassCastException) {
        }

        return subject
    }

    /**
     * findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no item is
     * fully visible, and this predicate removes those values.
     */
    object NonNegativeVisibilityFilter : Predicate<VisibleState> {
        override fun test(v: VisibleState): Boolean {
            return v.firstPosition >= 0
        }
    }

    /**
     * Swallows the error. In RxJava an error still terminates the stream, so no further positions
     * arrive after one.
     */
    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }

    }

    /**
     * Feeds the subject from scroll callbacks. The layout manager is cast to LinearLayoutManager
     * on every callback, so the RecyclerView must use that class or a subclass.
     */
    class VisibleScrollListener(private val subject: PublishSubject<VisibleState>
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val manager = recyclerView.layoutManager as LinearLayoutManager
            // A call with dy 0 comes from a layout pass rather than a drag. It emits the current
            // index and then, 300 ms later, the same index again. For example, index 4 emits 4 twice.
            // Handler() binds to the calling thread's Looper, and RecyclerView calls onScrolled on
            // the main thread.
            if (dy == 0) {
                val index = manager.findFirstCompletelyVisibleItemPosition()
                subject.onNext(VisibleState(index, index))
                Handler().postDelayed({
                    subject.onNext(VisibleState(index, index))
                }, 300)
            } else if (dy < 0) {
                // While scrolling up, every index is emitted, including -1, which the filter in
                // observeScroll removes later.
                val value = manager.findFirstCompletelyVisibleItemPosition()
                subject.onNext(VisibleState(value, value))
            } else {
                // While scrolling down, only indices above 0 are emitted. For example, a first
                // visible index of 0 or -1 produces no value during a downward scroll.
                val newValue = manager.findFirstCompletelyVisibleItemPosition()
                if (newValue > 0) {
                    subject.onNext(VisibleState(newValue, newValue))
                }
            }
        }
    }

    /**
     * Returns dataManager.isSynced directly, with no request.
     */
    fun hasCachedData(): Boolean {
        return dataManager.isSynced
    }

    /**
     * Picks the source for a question page. When canEditCategories is true or premium is off, the
     * page goes straight to the network. A first page with isNotificationsMuted shows stored
     * content first and then fetches, because persist is false. For example, page "2" with
     * isNotificationsMuted set still takes the last branch and only fetches.
     */
    fun loadPageContent(selectedCategory: String, page: String) {
        if (canEditCategories || !AppConfig.isPremiumEnabled) {
            fetchQuestions(selectedCategory, page)
        } else if (dataManager.isNotificationsMuted && page == "1") {
            fetchBannersAndQuestions(selectedCategory, page, false)
        } else {
            fetchQuestions(selectedCategory, page)
        }
    }

    /**
     * Shows the network result at once and then stores it with persist false, so the stored copy
     * is written but not shown again.
     */
    private fun showQuestionsAndProcess(category: String, offset: String, homeContent: HomeContent) {
        view?.showQuestions(homeContent)
        processQuestionsResponse(category, offset, homeContent, false)
    }

    /**
     * Reads stored blogs for a numeric category. A non-numeric category such as "" makes parseInt
     * throw before anything subscribes, and the catch ends the call silently. With persist false,
     * storage is only a quick first display before the network fetch; with persist true, storage
     * is the final answer.
     */
    private fun fetchCategoryPage(category: String, offset: String, persist: Boolean) {
        try {
            compositeDisposable.add(dataManager.loadCharmsByPage(Integer.parseInt(category))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<List<TrendingBlog>>() {
                        // Non-empty stored data is always shown. An empty result is pushed to the
                        // view only in persist mode, where no network call follows and loading
                        // must be hidden here.
                        override fun onNext(data: List<TrendingBlog>) {
                            if (data.isNotEmpty()) {
                                view?.showBlogs(data)
                            } else if (persist) {
                                view?.showBlogs(emptyList())
                                view?.hideLoading()
                            }
                            // A cache-first call always continues to fetchArticleForCategory,
                            // whatever the stored result was.
                            if (!persist) fetchArticleForCategory(category, offset)
                        }

                        override fun onComplete() {

                        }

                        // A storage failure falls back to the network even in persist mode.
                        override fun onError(e: Throwable) {
                            fetchArticleForCategory(category, offset)
                        }
                    }))
        } catch (ignored: Exception) {
        }
    }

    /**
     * When persist is false, the network result goes to the view before it is stored.
     * isProductLoaded selects the board, which needs a non-null homeContent, or the blog list,
     * which needs a non-null notificationList. When persist is true, the result is only stored,
     * and the later storage read shows it.
     */
    private fun handleCategoryResponse(isProductLoaded: Boolean, offset: Int, homeContent: TrendingBlogsData?, notificationList: ArrayList<TrendingBlog>?, category: String, persist: Boolean) {
        // View update here!
        if (!persist) {
            if (isProductLoaded) {
                view?.showBoard(homeContent ?: throw NullPointerException())
                view?.hideLoading()
            } else {
                view?.showBlogs(notificationList ?: throw NullPointerException())
            }
            dispatchCategoryResult(isProductLoaded, offset, homeContent, notificationList, category, persist)
            // pageOffset is recorded only on the non-persist path and only after storage has been
            // started.
            dataManager.pageOffset = offset
        } else {
            dispatchCategoryResult(isProductLoaded, offset, homeContent, notificationList, category, persist)
        }
    }

    /**
     * Routes a result into storage. A board is saved only when both sliders and categories are
     * non-empty. A first page of blogs replaces what is stored under the category; with persist
     * true it is first merged with the stored list. Any later page, for example offset 2, is
     * appended through saveEditedItems without deleting anything.
     */
    private fun dispatchCategoryResult(isProductLoaded: Boolean, offset: Int, homeContent: TrendingBlogsData?, notificationList: ArrayList<TrendingBlog>?, category: String, persist: Boolean) {
        if (isProductLoaded) {
            //Save too!
            if (homeContent?.sliders.isNullOrEmpty().not() && homeContent?.categories.isNullOrEmpty().not()) {
                savePendingCategories(homeContent ?: throw NullPointerException(), persist, isProductLoaded, category)
                // The timestamp is written as soon as the save chain starts, not when it finishes.
                dataManager.subscriptionExpiry = System.currentTimeMillis()
            }
        } else {
            if (offset == 1) {
                if (!persist) {
                    fetchEditedCategory(category, notificationList, persist, isProductLoaded)
                } else {
                    fetchCategoryQuestions(category, notificationList, offset, persist, isProductLoaded)
                }
            } else {
                saveEditedItems(notificationList ?: throw NullPointerException(), persist, category, isProductLoaded)
            }
        }
    }

    /**
     * Merges the given list with the stored blogs for the category before replacing them. The
     * HashSet removes duplicates according to TrendingBlog equality and loses the server order.
     */
    private fun fetchCategoryQuestions(category: String, notificationList: ArrayList<TrendingBlog>?, offset: Int, persist: Boolean, isProductLoaded: Boolean) {
        try {
            compositeDisposable.add(dataManager.loadCharmsByPage(Integer.parseInt(category))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<List<TrendingBlog>>() {
                        override fun onNext(t: List<TrendingBlog>) {
                            val trendingBlogs = HashSet<TrendingBlog>()
                            if (!notificationList.isNullOrEmpty()) {
                                trendingBlogs.addAll(notificationList ?: throw NullPointerException())
                            }
                            trendingBlogs.addAll(t)
                            val finalModel = ArrayList<TrendingBlog>()
                            finalModel.addAll(trendingBlogs)

                            fetchEditedCategory(category, finalModel, persist, isProductLoaded)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                            // When the stored read fails, stored content is shown directly through
                            // the persist path without merging.
                            if (isProductLoaded) fetchSlidersAndCategories(true)
                            else fetchCategoryPage(category, offset.toString(), true)
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * Fetches the board remotely with fixed arguments "en" and 10. Data is handed to
     * handleCategoryResponse as page 1, which shows it and stores it.
     */
    private fun fetchEditCategory() {
        compositeDisposable.add(dataManager
                .fetchLeaderboard("en", dataManager.refreshToken, 10)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<TrendingBlogsResponse>() {
                    override fun onSuccess(response: TrendingBlogsResponse) {
                        if (response.data != null) {
                            // The category key is the id of the first category, or "" when there
                            // are none. For example, categories whose first categoryId is 7 give
                            // "7".
                            handleCategoryResponse(true, 1, response.data, null, if (response.data?.categories.isNullOrEmpty().not()) (response.data?.categories
                                    ?: throw NullPointerException())[0].categoryId.toString() else "", false)
                        } else {
                            if (!loggedIn) view?.showErrorDetail("")
                            else if (loggedIn) fetchSlidersAndCategories(true)
                            else view?.showErrorDetail("")
                        }
                        // Logged on every success, whichever branch ran above.
                        view?.logEvent("getEditCategory", "getEditCategory_API_Response", response.status, response.responseTime)
                    }

                    // Loading is hidden and the error is logged for any throwable, but only an
                    // ANError goes on to error handling or the stored fallback.
                    override fun onError(throwable: Throwable) {
                        view?.hideLoading()
                        view?.logError("getEditCategory", "getEditCategory_API_Error", "${throwable.localizedMessage
                                ?: ""} Error")
                        // A loggedIn user falls back to stored sliders with persist true, and that
                        // read never calls back here, so the fallback cannot loop.
                        if (throwable is com.androidnetworking.error.ANError) {
                            if (!loggedIn) handleErrorWithDetail(throwable)
                            else if (loggedIn) fetchSlidersAndCategories(true)
                            else handleError(throwable)
                        }
                    }
                }))
    }

    /**
     * The network path runs when the cache check says to skip, when premium is off, on a swipe, or
     * when the user is not onboarded. Otherwise the stored board is shown first, with a network
     * call only if it is empty.
     */
    fun refreshData(swiped: Boolean) {
        val hasPages = TorrerenUtils.shouldSkipCache(dataManager.createdAt, dataManager.retryCount)
        if (hasPages || !AppConfig.isPremiumEnabled || swiped || !dataManager.isOnboarded) {
            // syncAllData and fetchEditCategory start independently, and nothing orders the
            // clearing before the new board is saved.
            if (hasPages && dataManager.isOnboarded) {
                syncAllData()
                dataManager.isOfflineMode = false
                dataManager.isAdsEnabled = false
            }
            fetchEditCategory()
        } else {
            fetchSlidersAndCategories(false)
        }
    }

    /**
     * Reads stored sliders and categories together. Zip pairs the first emission of each, so both
     * reads must emit before anything is shown. Example: persist true with both stores empty shows
     * nothing and makes no further call.
     */
    private fun fetchSlidersAndCategories(persist: Boolean) {
        try {
            // Each source has its own subscribeOn, so the two reads run in parallel on io rather
            // than one after the other.
            compositeDisposable.add(Observable.zip(dataManager.loadMessages().subscribeOn(schedulerProvider.io()), dataManager
                    .loadFavorites().subscribeOn(schedulerProvider.io()),
                    BiFunction<List<TrendingBlogSlider>, List<TrendingBlogCategory>, TrendingBlogsData> { sliders, categories -> createSliderCategories(sliders, categories) })
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer {
                        if (it.sliders.isNullOrEmpty().not() && it.categories.isNullOrEmpty().not()) {
                            // loggedIn becomes true only when a stored board exists.
                            // fetchArticleForCategory uses it to decide whether storage can stand
                            // in for a failed first page.
                            loggedIn = true
                            view?.showBoard(it)
                            view?.hideLoading()
                        } else {
                            // With persist true this path ends here, which keeps the
                            // fetchEditCategory fallback from calling back into itself.
                            if (!persist) fetchEditCategory()
                        }
                    }, Consumer {
                        // Clearing loggedIn before the network call means a failed
                        // fetchEditCategory goes to the error detail instead of back to this read,
                        // so the two cannot loop.
                        loggedIn = false
                        fetchEditCategory()
                    }))
        } catch (ignored: Exception) {
            loggedIn = false
            fetchEditCategory()
        }
    }

    /**
     * Sliders are copied into a new ArrayList, while the categories list is assigned as received.
     */
    private fun createSliderCategories(t1: List<TrendingBlogSlider>, t2: List<TrendingBlogCategory>): TrendingBlogsData {
        val response = TrendingBlogsData()
        response.sliders = ArrayList(t1)
        response.categories = t2
        return response
    }

    /**
     * Sends the favorite flag through updateComment, and FavoriteResultObserver ignores the
     * outcome.
     */
    fun markFavorite(id: String, favorite: Boolean) {
        compositeDisposable.add(dataManager.updateComment(id, favorite)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(FavoriteResultObserver()))
    }

    /**
     * Stores blogs and, in persist mode, which callers pass as successful, reads storage back to
     * show the result. Only a successful save sets isAdsEnabled.
     */
    private fun saveEditedItems(matchingQuestions: List<TrendingBlog>, successful: Boolean, category: String, isProductLoaded: Boolean) {
        try {
            compositeDisposable.add(dataManager.saveCardItems(matchingQuestions)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            dataManager.isAdsEnabled = true
                            if (successful) {
                                if (isProductLoaded) {
                                    fetchSlidersAndCategories(true)
                                } else fetchCategoryPage(category, "1", true)
                            } else return
                        }

                        override fun onError(e: Throwable) {
                            if (successful) {
                                if (isProductLoaded) {
                                    fetchSlidersAndCategories(true)
                                } else fetchCategoryPage(category, "1", true)
                            } else return
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * Requests one page of questions with a page size of 10. Every outcome either shows data,
     * hides loading, or hands off to storage, and the call is logged on success.
     */
    private fun fetchQuestions(category: String, listOffset: String) {
        try {
            compositeDisposable.add(dataManager.fetchThemes(dataManager.refreshToken, category, listOffset, 10)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ObjectResponse>() {
                        override fun onSuccess(response: ObjectResponse) {
                            if (response.statusCode == 200) {
                                if (response.data != null) {
                                    // This branch runs for a first page with questions when stored
                                    // questions are allowed and canEditCategories is false. The
                                    // new data is then compared with storage instead of being
                                    // shown directly.
                                    if (!response.data?.questions.isNullOrEmpty() && listOffset == "1" && canEditQuestions && !canEditCategories) {
                                        saveQuestionsIfNew(category, listOffset, response.data
                                                ?: throw NullPointerException())
                                    } else showQuestionsAndProcess(category, listOffset, response.data
                                            ?: throw NullPointerException())
                                } else {
                                    // persist is true here, so the stored read does not call
                                    // fetchQuestions again.
                                    if (listOffset == "1" && canEditQuestions) fetchBannersAndQuestions(category, listOffset, true)
                                    else {
                                        view?.hideLoading()
                                    }
                                }

                            } else {
                                view?.hideLoading()
                                view?.showToast(response.message)
                            }
                            view?.logEvent("getQuestions", "getQuestions_API_Response", response.status, response.responseTime)
                        }

                        // `as?` passes null to the handlers for throwables that are not ANError. A
                        // failed first page uses stored questions when canEditQuestions is set;
                        // later pages report a load-more error.
                        override fun onError(throwable: Throwable) {
                            view?.logError("getQuestions", "getQuestions_API_Error", "${throwable.localizedMessage
                                    ?: ""} Error")
                            view?.hideLoading()
                            if (listOffset == "1" && canEditQuestions) fetchBannersAndQuestions(category, listOffset, true)
                            else if (listOffset != "1") {
                                view?.showLoadMoreError()
                                handleError(throwable as? com.androidnetworking.error.ANError)
                            } else handleErrorWithDetail(throwable as? com.androidnetworking.error.ANError)
                        }
                    }))
        } catch (ignored: Exception) {
        }
    }

    /**
     * Page "1" replaces stored banners and questions, but only when both are non-empty; in persist
     * mode without both, the content is just shown. Later pages append their questions without
     * clearing. For example, page "3" with ten questions goes straight to saveQuestions.
     */
    private fun processQuestionsResponse(category: String, listOffset: String, homeContent: HomeContent, persist: Boolean) {
        if (listOffset == "1") {
            if (homeContent.banners.isNullOrEmpty().not() && homeContent.questions.isNullOrEmpty().not()) {
                savePendingBanners(homeContent, persist, category)
            } else if (persist) {
                view?.showQuestions(homeContent)
            }
        } else {
            if (!homeContent.questions.isNullOrEmpty()) {
                saveQuestions(homeContent.questions ?: throw NullPointerException(), persist, category)
            }
        }
    }

    /**
     * Shows stored banners and questions when both exist. When persist is false, the network fetch
     * follows whatever storage held. The catch path calls fetchQuestions whatever persist is.
     */
    private fun fetchBannersAndQuestions(category: String, listOffset: String, persist: Boolean) {
        try {
            compositeDisposable.add(Observable.zip(dataManager.loadCharmHistory().subscribeOn(schedulerProvider.io()), dataManager
                    .loadNotifications().subscribeOn(schedulerProvider.io()),
                    BiFunction<List<Banner>, List<Question>, HomeContent> { banners, questions -> createBannerQuestions(banners, questions) })
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(Consumer {
                        if (it.banners.isNullOrEmpty().not() && it.questions.isNullOrEmpty().not()) {
                            // Set only when both stored lists are non-empty; an empty store leaves
                            // canEditQuestions unchanged, and only an error clears it.
                            canEditQuestions = true
                            view?.showQuestions(it)
                        }
                        if (!persist) {
                            fetchQuestions(category, listOffset)
                        }
                    }, Consumer {
                        canEditQuestions = false
                        if (!persist) {
                            fetchQuestions(category, listOffset)
                        }
                    }))
        } catch (ignored: Exception) {
            canEditQuestions = false
            fetchQuestions(category, listOffset)
        }
    }

    /**
     * Both lists are copied into new ArrayLists so HomeContent does not hold the lists it
     * received.
     */
    private fun createBannerQuestions(t1: List<Banner>, t2: List<Question>): HomeContent {
        val response = HomeContent()
        response.banners = ArrayList(t1)
        response.questions = ArrayList(t2)
        return response
    }


    /**
     * Uses the first question's id, which the caller has checked exists, to ask storage whether
     * the page is already known. False stores the new content and then shows storage; true only
     * shows storage; an error stores as well. In this path the network data reaches the view only
     * through storage.
     */
    private fun saveQuestionsIfNew(category: String, listOffset: String, homeContent: HomeContent) {
        try {
            compositeDisposable.add(dataManager.deleteUser((homeContent.questions
                    ?: throw NullPointerException())[0].questionId.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            if (!t) processQuestionsResponse(category, listOffset, homeContent, true)
                            else fetchBannersAndQuestions(category, listOffset, true)
                        }

                        override fun onError(e: Throwable) {
                            processQuestionsResponse(category, listOffset, homeContent, true)
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * Calls clearFavorites and continues to saveBanners only from onNext, so a failed clear
     * silently ends the chain.
     */
    private fun savePendingBanners(homeContent: HomeContent, persist: Boolean, category: String) {
        try {
            compositeDisposable.add(dataManager.clearFavorites()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            saveBanners(homeContent, persist, category)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * After saveCharmItems, persist false replaces the stored questions with the new ones, while
     * persist true first merges in the already stored questions.
     */
    private fun saveBanners(homeContent: HomeContent, persist: Boolean, category: String) {
        try {
            compositeDisposable.add(dataManager.saveCharmItems(homeContent.banners
                    ?: throw NullPointerException())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            if (!persist) {
                                // Save questions
                                savePendingQuestions(homeContent.questions
                                        ?: throw NullPointerException(), persist, category)
                            } else mergeStoredQuestions(homeContent, persist, category)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {

                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    // Adds the already stored questions to the new ones before saving them again
    private fun mergeStoredQuestions(homeContent: HomeContent, persist: Boolean, category: String) {
        // On a failed read, nothing more is saved, and persist mode still shows whatever storage
        // holds.
        try {
            compositeDisposable.add(dataManager.loadNotifications()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<List<Question>>() {
                        // New questions come first and stored ones follow, skipping any stored
                        // question whose id is already among the new ones. The merge has to run before savePendingQuestions clears
                        // storage, or the stored questions would be lost.
                        override fun onNext(t: List<Question>) {
                            val questions = ArrayList<Question>()
                            questions.addAll(homeContent.questions ?: throw NullPointerException())
                            // filter finishes before addAll runs, so `none` checks only the new
                            // questions. Example: new ids [1, 2] and stored ids [2, 3] give [1, 2,
                            // 3].
                            questions.addAll(t.filter { stored -> questions.none { it.questionId == stored.questionId } })
                            savePendingQuestions(questions, persist, category)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                            fetchBannersAndQuestions(category, "1", true)
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * In persist mode, both success and failure end by showing stored content for page "1",
     * whatever page was saved. Only a successful save sets isOfflineMode.
     */
    private fun saveQuestions(questions: ArrayList<Question>, persist: Boolean, category: String) {
        try {
            compositeDisposable.add(dataManager.saveNotifications(questions)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            dataManager.isOfflineMode = true
                            if (persist) {
                                fetchBannersAndQuestions(category, "1", true)
                            } else return
                        }

                        override fun onError(e: Throwable) {

                            if (persist) {
                                fetchBannersAndQuestions(category, "1", true)
                            } else return
                        }

                        override fun onComplete() {
                        }

                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * Starts from isOnboarded and is then updated by fetchSlidersAndCategories whenever a stored
     * board is read.
     */
    var loggedIn = dataManager.isOnboarded
    /**
     * Computed once at construction from createdAt and retryCount, so it keeps its value for the
     * presenter's lifetime; refreshData calls the same check again each time.
     */
    val canEditCategories = TorrerenUtils.shouldSkipCache(dataManager.createdAt, dataManager.retryCount)
    /**
     * Starts from isNotificationsMuted and is changed by fetchBannersAndQuestions as stored
     * questions are found or fail to load.
     */
    var canEditQuestions = dataManager.isNotificationsMuted
    /**
     * Pages other than "1", and users or settings without the stored path, go straight to the
     * network. A first page otherwise shows stored blogs first, and fetchCategoryPage then
     * requests the network copy.
     */
    fun fetchArticles(category: String, page: String) {
        val hasPages = offlineAllowed

        if (hasPages || !AppConfig.isPremiumEnabled || !dataManager.isOnboarded || page != "1") {
            fetchArticleForCategory(category, page)
        } else {
            fetchCategoryPage(category, page, false)
        }
    }

    /**
     * The same check as canEditCategories, evaluated in declaration order during construction.
     */
    val offlineAllowed = TorrerenUtils.shouldSkipCache(dataManager.createdAt, dataManager.retryCount)

    /**
     * Calls clearUsers and only then saveQuestions, so the new questions replace rather than join
     * what was stored; a failed clear ends the chain.
     */
    private fun savePendingQuestions(questions: ArrayList<Question>, persist: Boolean, category: String) {
        try {
            compositeDisposable.add(dataManager.clearUsers()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            saveQuestions(questions, persist, category)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {

                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    // Stores sliders, then categories, each after clearing the previously stored data
    private fun savePendingCategories(homeContent: TrendingBlogsData, persist: Boolean, isProductLoaded: Boolean, category: String) {
        // Every step is started from the previous step's onNext, so an error or a completion
        // without a value at any step stops the rest.
        try {
            compositeDisposable.add(dataManager.clearAll()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            saveSliders(homeContent, persist, isProductLoaded, category)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * Saves sliders with saveCharmHistory; the categories are stored only after this save emits.
     */
    private fun saveSliders(homeContent: TrendingBlogsData, persist: Boolean, isProductLoaded: Boolean, category: String) {
        try {
            compositeDisposable.add(dataManager.saveCharmHistory(homeContent.sliders
                    ?: throw NullPointerException())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            clearAndSaveCategories(homeContent, persist, isProductLoaded, category)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * Calls clearNotifications before saveCategories.
     */
    private fun clearAndSaveCategories(homeContent: TrendingBlogsData, persist: Boolean, isProductLoaded: Boolean, category: String) {
        try {
            compositeDisposable.add(dataManager.clearNotifications()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            saveCategories(homeContent, persist, isProductLoaded, category)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * After saveMessages, the first category's name becomes AppConfig.defaultCategory, a global
     * value that other code can read.
     */
    private fun saveCategories(homeContent: TrendingBlogsData, persist: Boolean, isProductLoaded: Boolean, category: String) {
        try {
            compositeDisposable.add(dataManager.saveMessages(homeContent.categories
                    ?: throw NullPointerException())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            if (homeContent.categories.isNullOrEmpty().not()) {
                                AppConfig.defaultCategory = (homeContent.categories
                                        ?: throw NullPointerException())[0].category
                            }
                            clearPendingSync(homeContent, category, isProductLoaded, persist)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * The last step in the chain; the result of hasPendingSync is discarded.
     */
    private fun clearPendingSync(homeContent: TrendingBlogsData, category: String, isProductLoaded: Boolean, persist: Boolean) {
        try {
            compositeDisposable.add(dataManager.hasPendingSync()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(SimpleResultObserver()))
        } catch (ignored: NullPointerException) {
        }
    }

    fun fetchArticleForCategory(category: String, page: String) {
        // Requests one page of blogs with a page size of 10. page must be numeric, because success
        // paths convert it with toInt().
        compositeDisposable.add(dataManager.fetchAds(dataManager.refreshToken, category, page, 10)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<ListResponse>() {
                    override fun onSuccess(response: ListResponse) {
                        if (response.statusCode == 200) {
                            if (response.data != null) {
                                // A non-empty first page for a loggedIn user is checked against
                                // storage when the cache check allows it. Otherwise the page is
                                // shown and stored through handleCategoryResponse.
                                if (page == "1" && loggedIn) {
                                    // Empty check
                                    if (!response.data.isNullOrEmpty() && !offlineAllowed) {
                                        retryCategoryCheck(false, page, null, response.data
                                                ?: throw NullPointerException(), category)
                                    } else handleCategoryResponse(false, page.toInt(), null, response.data, category, false)
                                } else handleCategoryResponse(false, page.toInt(), null, response.data, category, false)
                            } else {
                                // Null data or a non-200 status still ends with an empty list and
                                // hidden loading, so the view leaves its loading state.
                                view?.showBlogs(emptyList())
                                view?.hideLoading()
                            }
                        } else {
                            view?.showBlogs(emptyList())
                            view?.hideLoading()
                            view?.showToast(response.message)
                        }
                        view?.logEvent("getArticleForCategory", "getArticleForCategory_API_Response", response.status, response.responseTime)
                    }

                    override fun onError(throwable: Throwable) {
                        view?.logError("getArticleForCategory", "getArticleForCategory_API_Error", "${throwable.localizedMessage} Error")
                        view?.hideLoading()
                        // A failed first page for a loggedIn user shows stored blogs in persist
                        // mode instead of an error.
                        if (page == "1" && loggedIn) fetchCategoryPage(category, page, true)
                        else if (page != "1") {
                            view?.showLoadMoreError()
                            handleError(throwable as? com.androidnetworking.error.ANError)
                        } else handleErrorWithDetail(throwable as? com.androidnetworking.error.ANError)
                    }
                }))
    }

    /**
     * Asks storage about the first item's rowId. False stores the data in persist mode: for offset
     * "1" it is merged with stored blogs, saved, and then read back and shown. True only shows
     * storage. Either way, the network list reaches the view only through storage.
     */
    private fun retryCategoryCheck(isProductLoaded: Boolean, offset: String, homeContent: TrendingBlogsData?, notificationList: ArrayList<TrendingBlog>?, category: String) {
        try {
            // Delete stuffs if any!
            val itemId = if (isProductLoaded) homeContent?.articles?.get(0)?.rowId
                    ?: throw NullPointerException() else notificationList?.get(0)?.rowId
                    ?: throw NullPointerException()
            // deleteById is not reached when the first item is missing, because the
            // NullPointerException raised above is caught and the call ends.
            compositeDisposable.add(dataManager.deleteById(itemId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {

                        override fun onNext(t: Boolean) {
                            if (!t) {
                                dispatchCategoryResult(isProductLoaded, offset.toInt(), homeContent, notificationList, category, true)
                                return
                            } else fetchCategoryPage(category, offset, true)
                        }

                        override fun onError(e: Throwable) {
                            dispatchCategoryResult(isProductLoaded, offset.toInt(), homeContent, notificationList, category, true)
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * Calls deleteByKey before saving, so the category's stored blogs are replaced; if the delete
     * fails, the new list is never saved.
     */
    private fun fetchEditedCategory(category: String, list: ArrayList<TrendingBlog>?, persist: Boolean, isPageLoaded: Boolean) {
        try {
            compositeDisposable.add(dataManager.deleteByKey(category)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {

                        override fun onNext(t: Boolean) {
                            saveEditedItems(list ?: throw NullPointerException(), persist, category, isPageLoaded)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {

                        }
                    }))
        } catch (ignored: NullPointerException) {
        }
    }

    /**
     * Consumes a Boolean result and ignores every callback.
     */
    class SimpleResultObserver : DisposableObserver<Boolean>() {
        override fun onComplete() {
        }

        override fun onNext(t: Boolean) {
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Ignores the result of updateComment, so a failed favorite update is not reported.
     */
    class FavoriteResultObserver : DisposableObserver<Boolean>() {
        override fun onComplete() {
        }

        override fun onNext(t: Boolean) {
        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Returns "" when themeName is null.
     */
    val storedLabel: String
        get() {
            return dataManager.themeName ?: ""
        }
    /**
     * Reads refreshToken again on each access, so it follows later token changes.
     */
    val userToken: String
        get() = dataManager.refreshToken

    /**
     * Returns true only when all five results are true; for example (true, true, false, true,
     * true) gives false.
     */
    object AllTrueCombiner : Function5<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean> {
        override fun apply(isFirstCleared: Boolean, isSecondCleared: Boolean, isThirdCleared: Boolean, isFourthCleared: Boolean, isFifthCleared: Boolean): Boolean {
            return isFirstCleared && isSecondCleared && isThirdCleared && isFourthCleared && isFifthCleared
        }
    }

    /**
     * Receives the session request's result and ignores both success and failure.
     */
    class TokenUpdateObserver : DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {

        }

        override fun onError(e: Throwable) {

        }
    }

    /**
     * Runs five storage calls in parallel on io. Zip waits for one value from each, and the
     * combined result is discarded. If any call fails, zip stops and disposes the others, and the
     * error is ignored.
     */
    private fun syncAllData() {
        try {
            compositeDisposable.add(Observable.zip(
                    dataManager.clearAll().subscribeOn(schedulerProvider.io()),
                    dataManager.clearNotifications().subscribeOn(schedulerProvider.io()),
                    dataManager.hasPendingSync().subscribeOn(schedulerProvider.io()),
                    dataManager.clearFavorites().subscribeOn(schedulerProvider.io()),
                    dataManager.clearUsers().subscribeOn(schedulerProvider.io()),
                    AllTrueCombiner)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(NoOpBooleanConsumer, NoOpErrorConsumer))
        } catch (ignored: Exception) {
        }
    }

    /**
     * Discards the combined clear result from syncAllData.
     */
    object NoOpBooleanConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean?) {

        }
    }

    /**
     * Discards a syncAllData error.
     */
    object NoOpErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {

        }
    }

    /**
     * Sends an upvote through fetchFollowing and toasts the server message. Only ANError failures
     * reach handleError, and a synchronous exception just hides progress.
     */
    fun upvoteAnswer(itemId: String?) {
        try {
            // A null itemId becomes the string "null" through toString() before it is sent.
            compositeDisposable.add(dataManager.fetchFollowing(dataManager.refreshToken, itemId.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showToast(response.message)
                            view?.logEvent("onUpvote", "onUpvote_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.logError("onUpvote", "onUpvote_API_Error", "${throwable.localizedMessage
                                    ?: ""} Error")
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    }))
        } catch (e: Exception) {
            view?.hideProgress()
        }
    }

    /**
     * Same flow as upvoteAnswer, but the request goes through fetchPlaylistItems.
     */
    fun upvoteQuestion(itemId: String?) {
        try {
            compositeDisposable.add(dataManager.fetchPlaylistItems(dataManager.refreshToken, itemId.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            view?.showToast(response.message)
                            view?.logEvent("onQuestionUpvote", "onQuestionUpvote_API_Response", response.status, response.responseTime)
                        }

                        override fun onError(throwable: Throwable) {
                            view?.logError("onQuestionUpvote", "onQuestionUpvote_API_Error", "${throwable.localizedMessage
                                    ?: ""} Error")
                            if (throwable is com.androidnetworking.error.ANError) {
                                handleError(throwable)
                            }
                        }
                    }))
        } catch (e: Exception) {
            view?.hideProgress()
        }
    }

    fun saveBlog(blog_id: String, imageUrl: String) {
        // blog_id is passed both as the third argument and as the last one, with imageUrl and
        // fixed empty strings in between.
        compositeDisposable.add(dataManager.createReply(dataManager.refreshToken, "look_cards", blog_id, imageUrl, "", "", "", "", "", "", blog_id)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                    override fun onSuccess(response: AppConfigResponse) {
                        // A null message is not shown; the remaining steps still run.
                        response.message?.let { view?.showMessage(it) }
                        view?.hideProgress()
                        view?.logEvent("saveBlogs", "Save_Blogs_API_Response", response.status, response.responseTime)
                        // The local favorite flag is set only after the server accepts the save; a
                        // failed save leaves it unchanged.
                        markFavorite(blog_id, true)
                    }

                    override fun onError(throwable: Throwable) {
                        view?.logError("saveBlogs", "Save_Blogs_API_Error", "${throwable.localizedMessage
                                ?: ""} Error")
                        view?.hideProgress()
                        if (throwable is com.androidnetworking.error.ANError) {
                            handleError(throwable)
                        }
                    }
                }))
    }
}
