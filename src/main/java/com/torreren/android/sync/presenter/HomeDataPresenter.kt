/*
 * Downloads the home screen's feed, chart, tag and category data through dataManager, saves it
 * with dataManager's save calls, and tells the view when all of it is done. loadAllHomeData starts
 * four independent streams. On a first page, each stream runs a chain of clear and save calls, and
 * every step starts the next one from its onNext. Later pages save directly. The tag and category
 * streams walk the tags and categories lists one request at a time, using tagPage and categoryPage
 * as cursors shared across callbacks. Each stream ends by setting its own flag, and
 * notifyIfAllSynced calls onSyncComplete once all four flags are true.
 */
package com.torreren.android.sync.presenter

import com.torreren.android.datamanager.AppStore
import com.torreren.android.feed.model.FeedData
import com.torreren.android.feed.model.FeedPage
import com.torreren.android.feed.model.ApiResponse
import com.torreren.android.injection.sync.SyncView
import com.torreren.android.model.collection.HomeContent
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.model.collection.TrendingBoardCategory
import com.torreren.android.model.collection.TrendingItemResponse
import com.torreren.android.model.question.ObjectResponse
import com.torreren.android.model.question.Question
import com.torreren.android.campaign.model.ListResponse
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsData
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsResponse
import com.torreren.android.data.trending.TrendingData
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import java.util.Date

/**
 * Each subscription made in this class is added to compositeDisposable, so disposing it cancels
 * every pending request and save chain. Work is subscribed on schedulerProvider.io() and every
 * result is observed on schedulerProvider.mainThread(), where the cursors and flags below are read
 * and written.
 */
class HomeDataPresenter(val dataManager: AppStore,
                        private val compositeDisposable: CompositeDisposable,
                        private val schedulerProvider: SchedulerProvider
) : BasePresenter<SyncView>() {

    /**
     * Tag categories taken from the first-page response for AppConfig.womensFashionCategory. That
     * response replaces the whole list, and tagPage then walks it to fetch one tag's posts after
     * another.
     */
    val tags = ArrayList<TrendingBoardCategory>()
    /**
     * Categories from the leaderboard response. Each successful loadHomeCategories replaces the
     * list, and categoryPage walks it.
     */
    val categories = ArrayList<TrendingBlogCategory>()

    /**
     * Index of the next category to request. It is incremented right after each request is
     * dispatched, so it already reads 1 when the first category's response arrives, which is what
     * loadCategoryPage tests to choose the first-page path.
     */
    var categoryPage = 0
    /**
     * Index of the next tag to request. It starts at 1, so the loop in loadTagPosts begins with
     * tags[1]. With three tags it requests tags[1], then tags[2], and stops once tagPage reaches
     * 3.
     */
    var tagPage = 1
    /**
     * One completion flag per stream. This class only ever sets them to true, and
     * notifyIfAllSynced needs all four.
     */
    var feedSynced = false
    var themeSynced = false
    var tagsSynced = false
    var chartsSynced = false

    /**
     * Starts a session-info request with the new token and the stored refreshToken, and
     * TokenRefreshObserver drops the result. searchQuery is assigned at once, before that request
     * completes, because subscribing does not block.
     */
    override fun saveUserToken(token: String, isNewUser: Boolean) {
        dataManager.apply {
            compositeDisposable.add(fetchSessionInfo(token, refreshToken).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(TokenRefreshObserver()))
            searchQuery = token
        }
    }

    override fun saveToken(token: String) {
    }

    /**
     * The four streams do not wait on each other, so their responses may arrive in any order.
     * Every stream asks for page 1 first, which selects the full clear-and-save chain in each
     * handler.
     */
    fun loadAllHomeData() {
        loadPostPage(1)
        loadChartPage("1")
        loadTagPosts(AppConfig.womensFashionCategory, "1")
        loadHomeCategories()
    }

    /**
     * Requests 40 English feed items for the page. Every failure branch of the request itself,
     * onError included, still sets feedSynced so that this stream cannot hold back the overall
     * completion.
     */
    private fun loadPostPage(pageNum: Int) {
        try {
            compositeDisposable.add(dataManager.fetchTheme(dataManager.refreshToken, "en", pageNum.toString(), 40).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
                        override fun onSuccess(response: ApiResponse) {
                            // A 200 response with empty data or an empty feedList saves nothing
                            // and counts as finished for this stream.
                            if (response.statusCode != null && response.statusCode == 200) {
                                if (!response.data.isNullOrEmpty()) {
                                    // Only the first element of data is used, and any further
                                    // entries are ignored.
                                    val apiResponse = response.data!![0]
                                    if (!apiResponse.feedList.isNullOrEmpty()) {
                                        handlePostPage(pageNum, apiResponse)
                                    } else {
                                        feedSynced = true
                                        notifyIfAllSynced()
                                    }
                                } else {
                                    feedSynced = true
                                    notifyIfAllSynced()
                                }
                            } else {
                                feedSynced = true
                                notifyIfAllSynced()
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            feedSynced = true
                            notifyIfAllSynced()
                        }
                    }))
        } catch (e: Exception) {
        }
    }

    /**
     * Page 1 stamps startTime and runs hasCachedData, saveAlbums, clearCache and saveBoards in
     * turn before setting feedSynced. Any other page saves feedList straight through saveBoards.
     * The caller already checked feedList as non-empty, so the !! holds here.
     */
    private fun handlePostPage(pageNum: Int, apiResponse: FeedPage) {
        if (pageNum == 1) {
            dataManager.startTime = System.currentTimeMillis()
            fetchConfigDetails(apiResponse)
        } else {
            persistFeedItems(apiResponse.feedList!!)
        }
    }

    /**
     * Requests 50 chart entries for the page. A non-200 status, null data or an empty video list
     * counts as done for this stream and sets themeSynced.
     */
    private fun loadChartPage(pageNum: String) {
        dataManager.apply {
            compositeDisposable.add(fetchRelated(refreshToken, pageNum, 50).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<com.torreren.android.data.trending.ApiResponse>() {
                        override fun onSuccess(response: com.torreren.android.data.trending.ApiResponse) {
                            if (response.statusCode != null && response.statusCode == 200 && response.data != null
                                    && !response.data?.video.isNullOrEmpty()) {
                                handleChartResponse(response.data!!, pageNum)
                            } else {
                                themeSynced = true
                                notifyIfAllSynced()
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            themeSynced = true
                            notifyIfAllSynced()
                        }
                    }))
        }
    }

    /**
     * Page "1" records the update-check time and runs clearTags, saveBadges(slider), isEmpty and
     * saveBadgeItems(video) in turn. Other pages save video directly, which the caller checked as
     * non-empty.
     */
    private fun handleChartResponse(data: TrendingData, pageNum: String) {
        if (pageNum == "1") {
            dataManager.setLastUpdateCheck(System.currentTimeMillis())
            fetchChartEntries(data)
        } else {
            persistThemeItems(data.video!!)
        }
    }

    /**
     * Fetches 50 posts for one tag category. Whatever the response, it then dispatches the next
     * tag. The loop is sequential because the next request starts only inside this onSuccess.
     */
    private fun loadTagPosts(category: String, pageNum: String) {
        compositeDisposable.add(dataManager.fetchComments(dataManager.refreshToken, category, pageNum, 50).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : DisposableSingleObserver<TrendingItemResponse>() {
                    override fun onSuccess(response: TrendingItemResponse) {
                        if (response.statusCode != null && response.statusCode == 200
                                && response.data?.dataItems?.isNotEmpty() == true
                        ) {
                            handleTagResponse(response.data!!, pageNum, category)
                        }
                        // tagPage is read after handleTagResponse has refilled tags on the first
                        // response, and an empty or non-200 response still moves on to the next
                        // tag. With three tags, tagPage 1 requests tags[1] and becomes 2. The next
                        // response requests tags[2] and makes it 3. The third response finds 3 < 3
                        // false and sets tagsSynced.
                        if (tagPage < tags.size) {
                            val tag = tags[tagPage]
                            // A tag whose category is null is requested with an empty string.
                            loadTagPosts(tag.category ?: "", "1")
                            tagPage++
                        } else {
                            tagsSynced = true
                            notifyIfAllSynced()
                        }
                    }

                    // An error on any tag request ends the loop. No further tags are dispatched,
                    // and the stream is marked done.
                    override fun onError(throwable: Throwable) {
                        tagsSynced = true
                        notifyIfAllSynced()
                    }
                }))
    }

    /**
     * Only the first page of AppConfig.womensFashionCategory replaces tags. If that response has
     * no categories, tags keeps its earlier contents and tagsSynced is set here, but the data is
     * still passed on to be saved.
     */
    private fun handleTagResponse(data: HomeContent, pageNum: String, category: String) {
        if (pageNum == "1" && category == AppConfig.womensFashionCategory) {
            if (!data.categories.isNullOrEmpty()) {
                tags.clear()
                tags.addAll(data.categories!!)
            } else {
                tagsSynced = true
                notifyIfAllSynced()
            }
        }
        persistTagResponse(data, pageNum, category)
    }

    /**
     * The first page of AppConfig.womensFashionCategory runs clearBoards, saveAlbumItems(sliders),
     * clearAlbums, saveTagSets(categories), clearHistory and saveComments(dataItems) in turn. It
     * stamps lastLoginTime at once rather than after the chain. Every other tag's page saves its
     * dataItems through saveComments without the clear steps.
     */
    private fun persistTagResponse(data: HomeContent, pageNum: String, category: String) {
        if (pageNum == "1" && category == AppConfig.womensFashionCategory) {
            fetchTagGroups(data)
            dataManager.lastLoginTime = System.currentTimeMillis()
        } else {
            persistTagPostItems(data.dataItems!!)
        }
    }

    /**
     * Fetches the English leaderboard with 50 items. When both sliders and categories are
     * non-empty, it starts the clearAll, saveCharmHistory, clearNotifications, saveMessages chain
     * and also begins walking categories from categoryPage. Otherwise the stream ends at once.
     */
    private fun loadHomeCategories() {
        dataManager.apply {
            compositeDisposable.add(fetchLeaderboard("en", refreshToken, 50).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<TrendingBlogsResponse>() {
                        override fun onSuccess(response: TrendingBlogsResponse) {
                            if (response.data != null && !response.data?.sliders.isNullOrEmpty()
                                    && !response.data?.categories.isNullOrEmpty()
                            ) {
                                pageOffset = 1
                                response.data?.let { fetchCategoryItems(it) }
                                // The received list replaces categories, but categoryPage is not
                                // reset here, so a later call continues from the current index.
                                response.data?.categories?.run {
                                    categories.clear()
                                    categories.addAll(this)
                                }
                                // This is false only when categoryPage has already passed the end
                                // of the list, as on a repeated call.
                                if (categories.size > categoryPage) {
                                    val category = categories[categoryPage]
                                    // This category is loaded through the tag detail endpoint
                                    when (category.categoryId) {
                                        12233442671L -> {
                                            // The tag-detail request does not call back into this
                                            // loop. Its own chain sets chartsSynced when it ends.
                                            loadTagPageDetail(category.categoryId.toString(), "1")
                                        }
                                        else -> {
                                            loadCategoryPage(category.categoryId.toString(), "1")
                                        }
                                    }
                                    categoryPage++
                                } else {
                                    chartsSynced = true
                                    notifyIfAllSynced()
                                }
                            } else {
                                chartsSynced = true
                                notifyIfAllSynced()
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            chartsSynced = true
                            notifyIfAllSynced()
                        }
                    }))
        }
    }

    /**
     * Requests 50 articles for one category and saves them, then dispatches the next category the
     * same way loadHomeCategories does. It reads categories and categoryPage as loadHomeCategories
     * left them.
     */
    fun loadCategoryPage(category: String, page: String) {
        dataManager.apply {
            compositeDisposable.add(fetchAds(refreshToken, category, page, 50).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<ListResponse>() {
                        override fun onSuccess(response: ListResponse) {
                            if (response.statusCode != null
                                    && response.statusCode == 200
                                    && response.data != null
                            ) {
                                // A categoryPage of 1 means this is the response to the first
                                // category requested. That response goes through hasPendingSync
                                // before saveCardItems, while later ones call saveCardItems
                                // directly.
                                if (categoryPage == 1) {
                                    val categoryResponse = TrendingBlogsData()
                                    categoryResponse.articles = response.data
                                    fetchChartItems(categoryResponse)
                                } else {
                                    persistTrendingBlogs(response.data!!)
                                }
                            }
                            // A non-200 response also moves on to the next category. With
                            // categories [A, B, C], none matching the constant: A is requested and
                            // categoryPage becomes 1. A's response takes the first-page path,
                            // requests B and sets 2. B saves directly, requests C and sets 3. C's
                            // response finds 3 < 3 false and sets chartsSynced. chartsSynced can
                            // therefore be set while C's saveCardItems is still running.
                            if (categoryPage < categories.size) {
                                val category = categories[categoryPage]
                                // This category is loaded through the tag detail endpoint
                                when (category.categoryId) {
                                    12233442671L -> {
                                        loadTagPageDetail(category.categoryId.toString(), "1")
                                    }
                                    else -> {
                                        loadCategoryPage(category.categoryId.toString(), "1")
                                    }
                                }
                                categoryPage++
                            } else {
                                chartsSynced = true
                                notifyIfAllSynced()
                            }
                        }

                        // A failed category ends the loop, and later categories are not requested.
                        override fun onError(throwable: Throwable) {
                            chartsSynced = true
                            notifyIfAllSynced()
                        }
                    }))
        }
    }

    /**
     * Fetches 50 tag-detail items for the given id and page. A non-200 status, null data or an
     * error ends the categories stream.
     */
    private fun loadTagPageDetail(category: String, pageId: String) {
        try {
            dataManager.apply {
                compositeDisposable.add(fetchThemes(refreshToken, category, pageId, 50).subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<ObjectResponse>() {
                            override fun onSuccess(response: ObjectResponse) {
                                if (response.statusCode != null
                                        && response.statusCode == 200
                                        && response.data != null
                                ) {
                                    handleTagPosts(category, pageId, response.data!!)
                                } else {
                                    chartsSynced = true
                                    notifyIfAllSynced()
                                }
                            }

                            override fun onError(throwable: Throwable) {
                                chartsSynced = true
                                notifyIfAllSynced()
                            }
                        }))
            }
        } catch (e: Exception) {
        }
    }

    private fun handleTagPosts(
        category: String,
        pageId: String,
        tagDetailData: com.torreren.android.model.question.HomeContent
    ) {
        // Page "1" saves only when both banners and questions are non-empty, through
        // clearFavorites → saveCharmItems → clearUsers → saveNotifications. Otherwise nothing is
        // saved here and chartsSynced is set at once.
        if (pageId == "1") {
            if (!tagDetailData.banners.isNullOrEmpty() && !tagDetailData.questions.isNullOrEmpty()) {
                fetchTagSummaries(tagDetailData)
            } else {
                chartsSynced = true
                notifyIfAllSynced()
            }
        } else {
            // Later pages save questions without the clear steps.
            if (!tagDetailData.questions.isNullOrEmpty()) {
                persistPostList(tagDetailData.questions!!)
            }
        }
    }

    /**
     * Last step of the tag-detail path. Only onNext sets isOfflineMode and chartsSynced, because
     * onError and onComplete do nothing.
     */
    private fun persistPostList(tagDetailDataItems: ArrayList<Question>) {
        try {
            compositeDisposable.add(dataManager.saveNotifications(tagDetailDataItems)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            dataManager.isOfflineMode = true
                            chartsSynced = true
                            notifyIfAllSynced()
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Called after every flag change. The flags stay true, so any call made after all four are set
     * notifies the view again. For example, persistTagPostItems can set tagsSynced after the tag
     * loop already did, which calls onSyncComplete a second time. A null mvpView skips the call.
     */
    private fun notifyIfAllSynced() {
        if (feedSynced && themeSynced && tagsSynced
                && chartsSynced
        ) {
            mvpView?.onSyncComplete()
        }
    }

    /**
     * The hasCachedData value is not read, so any emitted item moves on to saving the trending
     * header.
     */
    private fun fetchConfigDetails(apiResponse: FeedPage) {
        try {
            compositeDisposable.add(dataManager.hasCachedData().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(hasCachedData: Boolean) {
                            persistConfigDetails(apiResponse)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    private fun persistConfigDetails(apiResponse: FeedPage) {
        try {
            // The !! is evaluated before subscribing. A null trendingHeader or result throws a
            // NullPointerException into the catch below, and the chain stops and sets
            // feedSynced. These catches only see exceptions thrown while building a call; stream
            // errors go to onError.
            compositeDisposable.add(dataManager.saveAlbums(apiResponse.trendingHeader?.result!!)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            fetchFeedItems(apiResponse.feedList!!)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
            feedSynced = true
            notifyIfAllSynced()
        }
    }

    /**
     * Runs clearCache and saves feedDataList only after it emits. An error from clearCache stops
     * the feed chain without setting feedSynced.
     */
    private fun fetchFeedItems(feedDataList: ArrayList<FeedData>) {
        try {
            compositeDisposable.add(dataManager.clearCache().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(t: Boolean) {
                            persistFeedItems(feedDataList)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Last step of the feed stream on both page paths. Its onError also sets feedSynced, unlike
     * the earlier steps, so a failed save still lets the sync finish.
     */
    private fun persistFeedItems(feedDataList: ArrayList<FeedData>) {
        try {
            compositeDisposable.add(dataManager.saveBoards(feedDataList)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(aBoolean: Boolean) {
                            // expiryTime is the save time in epoch milliseconds.
                            dataManager.expiryTime = Date().time
                            dataManager.isDarkMode = true
                            feedSynced = true
                            notifyIfAllSynced()
                        }

                        override fun onError(e: Throwable) {
                            feedSynced = true
                            notifyIfAllSynced()
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Each step of this chain continues only from onNext. If clearFavorites errors or completes
     * without an item, nothing is saved and chartsSynced stays unset.
     */
    private fun fetchTagSummaries(tagDetailData: com.torreren.android.model.question.HomeContent) {
        try {
            compositeDisposable.add(dataManager.clearFavorites().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            persistTagSummaries(tagDetailData)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * handleTagPosts checked banners as non-empty before this chain began, so the !! here does not
     * throw for that input.
     */
    private fun persistTagSummaries(tagDetailData: com.torreren.android.model.question.HomeContent) {
        try {
            compositeDisposable.add(dataManager.saveCharmItems(tagDetailData.banners!!)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            fetchPostList(tagDetailData)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }
                    ))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * handleTagPosts checked questions the same way, so persistPostList receives a non-empty list.
     */
    private fun fetchPostList(tagDetailData: com.torreren.android.model.question.HomeContent) {
        try {
            compositeDisposable.add(dataManager.clearUsers().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(t: Boolean) {
                            persistPostList(tagDetailData.questions!!)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Third step of the leaderboard save chain started by fetchCategoryItems. It runs
     * clearNotifications before the categories are saved.
     */
    private fun fetchCategoryDetail(categoryResponse: TrendingBlogsData) {
        try {
            compositeDisposable.add(dataManager.clearNotifications()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(t: Boolean) {
                            saveCategoryDetail(categoryResponse)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Final leaderboard step. IgnoringBoolObserver discards the outcome and no flag is set, so the
     * categories stream's completion depends only on the category page loop.
     */
    private fun saveCategoryDetail(categoryResponse: TrendingBlogsData) {
        try {
            compositeDisposable.add(dataManager.saveMessages(categoryResponse.categories!!)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(IgnoringBoolObserver()))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Saves one category's articles. The result only sets isAdsEnabled and never touches
     * chartsSynced, which the category loop sets on its own schedule.
     */
    private fun persistTrendingBlogs(articles: List<TrendingBlog>) {
        try {
            compositeDisposable.add(dataManager.saveCardItems(articles).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            dataManager.isAdsEnabled = true
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }
                    ))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Runs alongside the category page loop, which is started in the same onSuccess without
     * waiting for this chain to finish.
     */
    private fun fetchCategoryItems(categoryResponse: TrendingBlogsData) {
        try {
            compositeDisposable.add(dataManager.clearAll().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(repoList: Boolean) {
                            saveCategoryItems(categoryResponse)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    }
                    ))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * loadHomeCategories checked sliders and categories as non-empty, and saveCategoryDetail later
     * reads categories with !!.
     */
    private fun saveCategoryItems(categoryResponse: TrendingBlogsData) {
        try {
            compositeDisposable.add(dataManager.saveCharmHistory(categoryResponse.sliders!!)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            fetchCategoryDetail(categoryResponse)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    }
                    ))
        } catch (e: NullPointerException) {
        }

    }

    private fun persistTagPostItems(tagDetailDataItems: ArrayList<TrendingBoard>) {
        try {
            compositeDisposable.add(dataManager.saveComments(tagDetailDataItems)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        // This runs after every non-first tag page save and at the end of the
                        // first page's chain. tagsSynced is only set here once every tag has
                        // been dispatched.
                        override fun onNext(flag: Boolean) {
                            dataManager.analyticsEnabled = true
                            dataManager.lastSeen = Date().time
                            // tagPage is checked when the save finishes, not when the tag was
                            // dispatched. With three tags, a save for tags[1] that finishes after
                            // tagPage has reached 3 still sets tagsSynced.
                            if (tagPage >= tags.size) {
                                tagsSynced = true
                                notifyIfAllSynced()
                            }
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * The hasPendingSync value is not read. categoryResponse carries only articles, set from
     * response.data in loadCategoryPage after a null check, so articles!! holds.
     */
    private fun fetchChartItems(categoryResponse: TrendingBlogsData) {
        try {
            compositeDisposable.add(dataManager.hasPendingSync().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(hasPendingSync: Boolean) {
                            persistTrendingBlogs(categoryResponse.articles!!)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Fourth step of the first tag page chain. It saves categories, the same list that
     * handleTagResponse copied into tags, and then moves on to clearHistory.
     */
    private fun persistTagPostList(tagDetailData: HomeContent) {
        try {
            compositeDisposable.add(dataManager.saveTagSets(tagDetailData.categories!!)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            fetchTagPostItems(tagDetailData)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Runs clearHistory, then saves dataItems, which loadTagPosts checked as non-empty before any
     * of this chain started.
     */
    private fun fetchTagPostItems(tagDetailData: HomeContent) {
        try {
            compositeDisposable.add(dataManager.clearHistory().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            persistTagPostItems(tagDetailData.dataItems!!)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Runs clearAlbums between saving the sliders and saving the categories.
     */
    private fun fetchTagPostList(tagDetailData: HomeContent) {
        try {
            compositeDisposable.add(dataManager.clearAlbums().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            persistTagPostList(tagDetailData)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Saves sliders, which nothing before this step checks. A null list throws
     * NullPointerException, the catch ends the chain, and the later tag saves for this page do not
     * run.
     */
    private fun persistTagGroups(tagDetailData: HomeContent) {
        try {
            compositeDisposable.add(dataManager.saveAlbumItems(tagDetailData.sliders!!)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            fetchTagPostList(tagDetailData)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * First step of the first tag page chain. The sliders are saved only after clearBoards emits.
     */
    private fun fetchTagGroups(tagDetailData: HomeContent) {
        try {
            compositeDisposable.add(dataManager.clearBoards().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(flag: Boolean) {
                            persistTagGroups(tagDetailData)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Runs clearTags before the slider and videos of chart page 1 are saved.
     */
    private fun fetchChartEntries(data: TrendingData) {
        try {
            compositeDisposable.add(dataManager.clearTags().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(repoList: Boolean) {
                            persistChartEntries(data)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    }
                    ))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * Saves slider, then hands video to the isEmpty step. loadChartPage checked video as
     * non-empty.
     */
    private fun persistChartEntries(data: TrendingData) {
        try {
            compositeDisposable.add(dataManager.saveBadges(data.slider!!)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(isFilterItem: Boolean) {
                            fetchThemeItems(data.video!!)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }
                    }))

        } catch (e: NullPointerException) {
        }
    }

    /**
     * The isEmpty result is not read, so any emitted item leads to saving the videos. The
     * parameter tags is the video list and shadows the tags field inside this method.
     */
    private fun fetchThemeItems(tags: ArrayList<TrendingVideo>) {
        try {
            compositeDisposable.add(dataManager.isEmpty().subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread()).subscribeWith(object : DisposableObserver<Boolean?>() {
                        override fun onNext(isCacheEmpty: Boolean) {
                            persistThemeItems(tags)
                        }

                        override fun onError(e: Throwable) {

                        }

                        override fun onComplete() {

                        }

                    }))
        } catch (e: NullPointerException) {
        }
    }

    /**
     * End of the chart stream on both page paths, and only a successful save sets themeSynced.
     * Here too, tags is the video list and shadows the field. The last sync time is the save time
     * in epoch milliseconds.
     */
    private fun persistThemeItems(tags: ArrayList<TrendingVideo>) {
        try {
            compositeDisposable.add(dataManager.saveBadgeItems(tags).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean?>() {

                        override fun onNext(t: Boolean) {
                            dataManager.pushEnabled = true
                            dataManager.setLastSyncTime(
                                Date().time)
                            themeSynced = true
                            notifyIfAllSynced()
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }
                    }
                    ))
        } catch (e: NullPointerException) {
        }
    }

}
