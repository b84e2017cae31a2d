/*
 * Presenter for a charm detail screen: it loads a charm's detail, extra related content, comments
 * and cast lists from AppStore, and passes each result to the CharmDetailView returned by
 * getView(). Almost every request is an RxJava chain that runs on schedulerProvider.io(), delivers
 * on the main thread and is added to the shared compositeDisposable. The detail load runs as a
 * chain: loadCharmDetail numbers the cards, then chooses between fetchCastCategory and
 * fetchCastsBySearch by gender. loadCharmDetailMore hands its first result to loadComments, which
 * adds comments before the view sees it. Other methods post likes, saves, follows, ratings,
 * comments and reports, track which list item is on screen while scrolling, and run a few tasks as
 * coroutines on the IO dispatcher.
 */
package com.torreren.android.charmdetail.presenter

import android.graphics.Bitmap
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.data.model.allcast.CharacterDetail as AllCast
import com.torreren.android.data.model.allcast.AllCast as AllCastResponse
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.response.category.CategoryPage as CategoryData
import com.torreren.android.model.response.category.CategoryData as CategoryListResponse
import com.torreren.android.model.response.category.SubCategory as CategoryPage
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.LocationData
import com.torreren.android.card.model.RelatedContent
import com.torreren.android.card.model.SketchDetail
import com.torreren.android.card.model.SketchDetailResponse
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.charmdetail.contract.CharmDetailView
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * Requests, scroll tracking and watermark work report through getView()?., so when no view is
 * attached every callback is skipped. Disposing the injected compositeDisposable stops the pending
 * requests and removes the tracked scroll listeners. cancelCoroutines stops the coroutine work.
 */
class DorroNiaPresenter(
    private var dataManager: AppStore,
    private var compositeDisposable: CompositeDisposable,
    private var schedulerProvider: SchedulerProvider
) : BasePresenter<CharmDetailView>(), CoroutineScope {

    // Coroutine infrastructure
    private val job = SupervisorJob()

    /**
     * Filled by getCachedConfig on its first call and reused after that.
     */
    private var cachedConfig: SignInResponse? = null

    // The tracking of each list; a repeat call for the same list disposes the earlier one.
    private val visibleTracking = HashMap<RecyclerView, Disposable>()

    /**
     * launch runs on the IO pool. Because the parent is a SupervisorJob, one failing child does
     * not cancel the others, but cancelling the job does stop all of them.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    /**
     * Builds an image URL with crop parameters when the charm has a non-empty labelCodes list;
     * otherwise it returns a fixed fallback image URL. labelCodes needs at least four entries, or
     * the indexing throws.
     */
    fun buildCharmImageUrl(charm: Charm): String {
        val baseCharmSizeUrl = "https://assets.cdn.example/ik-seo/im/lc"
        return if (charm.boundingBox != null && charm.boundingBox!!.labelCodes?.isEmpty() == false) {
            val coordinates = charm.boundingBox!!.labelCodes!!
            // Width is the third entry minus the first, and x and y are taken as the first two
            // entries. For example, [10, 20, 110, 80] gives x-10, y-20 and w-100.
            val width = coordinates[2] - coordinates[0]
            val height = coordinates[3]
            val x = coordinates[0]
            val y = coordinates[1]
            "$baseCharmSizeUrl/${charm.id}/${charm.id}.jpg?tr=x-$x,y-$y,w-$width,h-$height,cm-extract:w-700,pr-true"
        } else {
            "http://res.cloudinary.com/demo-account/image/fetch/x_0,y_0,w_633,h_406,c_crop,q_30/w_700/http://static.example/im/lc/74897.webp"
        }
    }

    // Filter by category
    private fun filterByCategoryId(categoryId: Int, list: ArrayList<CategoryData>): ArrayList<CategoryData> {
        // Returns a new list that keeps the input order. It is empty when nothing matches, and the
        // input list is not changed.
        val tmpList = ArrayList<CategoryData>()
        for (c in list) {
            if (c.getCategoryId() == categoryId) {
                tmpList.add(c)
            }
        }
        return tmpList
    }

    // Group by subcategories
    private fun groupBySubCategory(categoryList: ArrayList<CategoryPage>, list: ArrayList<CategoryData>): Map<CategoryPage, ArrayList<CategoryData>> {
        // The map has one entry per label in categoryList. Each entry holds the CategoryData items
        // whose getCategoryId() equals that label's getId().
        val groupMap = HashMap<CategoryPage, ArrayList<CategoryData>>()
        for (category in categoryList) {
            groupMap[category] = filterByCategoryId(category.getId(), list)
        }
        return groupMap
    }

    /**
     * Reports the store's isSynced flag as the logged-in state.
     */
    fun isUserLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    /**
     * Fetches the charm detail for cid and chooses where the cast list comes from. When cards
     * exist, each card is stamped with the detail's chsketchId and with cid. A null chsketchId is
     * replaced by 0. The charm's gender and the matching id then go to the cast fetch. A response
     * with no data shows the empty state.
     */
    private fun loadCharmDetail(cid: Int) {
        try {
            compositeDisposable.add(
                dataManager.fetchFilters(cid, dataManager.getAccessToken())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        // The !!-chains here assume data.charm and charm.gender are present.
                        // Otherwise the success lambda throws.
                        if (it.data?.cards != null && !it.data?.cards.isNullOrEmpty()) {
                            for (i in 0 until it.data?.cards!!.size) {
                                if (it.data?.chsketchId != null) {
                                    it.data?.cards!![i].chsketchId = it.data?.chsketchId!!
                                }
                                it.data?.cards!![i].charmId = cid
                            }
                            // The cards were stamped before this default is set, so with a null
                            // chsketchId they keep whatever value they already had. Only the
                            // detail itself gets 0.
                            if (it.data?.chsketchId == null) {
                                it.data?.chsketchId = 0
                            }
                            // With cards present, the search path uses charm.videoId as its term,
                            // while the no-card branch below uses charm.vid.
                            val gender = it.data!!.charm!!.gender!!.toString()
                            val lifeStyle = it.data!!.charm!!.videoId ?: ""
                            resolveCastSource(it.data!!, gender, lifeStyle)
                        } else {
                            if (it.data != null) {
                                if (it.data?.chsketchId == null) {
                                    it.data?.chsketchId = 0
                                }
                                val gender = it.data!!.charm!!.gender!!
                                // "-1" means no gender. A real gender loads casts by category for
                                // chsketchId, and "-1" loads them by search. With no cards,
                                // fetchCastCategory ends in showReactionUpdate.
                                if (gender != "-1") {
                                    fetchCastCategory(it.data, it.data!!.chsketchId!!)
                                } else {
                                    fetchCastsBySearch(it.data, it.data!!.charm!!.vid ?: "")
                                }
                            } else {
                                getView()?.hideProgress()
                                getView()?.showEmptyState()
                            }
                        }
                        // Reports the status and response time for every successful response,
                        // whichever branch ran above.
                        getView()?.showCommentAdded(cid.toString(), "getCharmDetail_API_Response", it.status, it.responseTime)
                    }, {
                        // The error is reported to the view under the same cid key before the
                        // progress indicator is hidden.
                        getView()?.showShareDialog(
                            cid.toString(),
                            "getCharmDetail_API_Error",
                            "${it.localizedMessage} Error"
                        )
                        getView()?.hideProgress()
                        // Only errors of type ANError reach handleServerError. Other failures just
                        // hide the progress.
                        if (it is com.androidnetworking.error.ANError) {
                            handleServerError(it)
                        }
                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Shared by the card branch of loadCharmDetail: "-1" goes to search with tipName, and any
     * other gender goes to the category fetch for the detail's chsketchId.
     */
    private fun resolveCastSource(charmDetailResponse: SketchDetail, gender: String, tipName: String) {
        if (gender != "-1") {
            // Category based casts
            fetchCastCategory(charmDetailResponse, charmDetailResponse.chsketchId!!)
        } else {
            // Searched casts
            fetchCastsBySearch(charmDetailResponse, tipName)
        }
    }

    /**
     * Loads the cast category list for id. If the detail has cards, each card in the hair, beauty
     * or recipe categories gets a running position within its own category. The detail and the
     * list then go to showReactionResult. Without cards, the view gets showReactionUpdate with the
     * id instead.
     */
    fun fetchCastCategory(charmDetailResponse: SketchDetail?, id: Int) {
        try {
            compositeDisposable.add(
                dataManager.fetchBanner(id, dataManager.getAccessToken())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ castCategoryListResponse ->
                        if (charmDetailResponse != null && !charmDetailResponse.cards.isNullOrEmpty()) {
                            var indexHair = 0
                            var indexBeauty = 0
                            // Recipe cards are numbered from 1, while hair and beauty start at 0.
                            // For the categories hair, recipe, hair, recipe, beauty, the positions
                            // are 0, 1, 1, 2, 0. Cards of other categories keep the position they
                            // already had.
                            var indexRecipe = 1
                            for (i in 0 until charmDetailResponse.cards!!.size) {
                                when (charmDetailResponse.cards!![i].category) {
                                    CATEGORY_HAIR -> {
                                        charmDetailResponse.cards!![i].position = indexHair
                                        indexHair += 1
                                    }
                                    "beauty" -> {
                                        charmDetailResponse.cards!![i].position = indexBeauty
                                        indexBeauty += 1
                                    }
                                    "recipe" -> {
                                        charmDetailResponse.cards!![i].position = indexRecipe
                                        indexRecipe += 1
                                    }
                                }
                            }
                            getView()?.showReactionResult(charmDetailResponse, castCategoryListResponse)
                        } else {
                            getView()?.showReactionUpdate(charmDetailResponse, id, castCategoryListResponse)
                        }
                    }, {
                        getView()?.hideProgress()
                        if (it is com.androidnetworking.error.ANError) {
                            handleServerError(it)
                        }
                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Loads the extra related content for a charm and sketch. On the first call the data is passed
     * to loadComments, so the view only receives it after comments are attached. Later calls show
     * it directly.
     */
    fun loadCharmDetailMore(charmId: String, sketchId: String, isFirstTimeCall: Boolean) {
        try {
            compositeDisposable.add(
                dataManager.fetchDownloadInfo(dataManager.getAccessToken(), charmId, sketchId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        if (isFirstTimeCall) {
                            loadComments(charmId, it.data)
                        } else {
                            getView()?.showCollection(it.data)
                        }
                        getView()?.showCommentAdded(charmId, "getCharmDetailMore_API_Response", it.status, it.responseTime)
                    }, {
                        // On failure the view still receives an empty RelatedContent, so the
                        // section can render with no content.
                        getView()?.showCollection(RelatedContent())
                        getView()?.showShareDialog(
                            charmId,
                            "getCharmDetailMore_API_Error",
                            "${it.localizedMessage} Error"
                        )
                    })
            )
        } catch (c: Exception) {
            // A synchronous failure while building the request is handled the same way as a failed
            // response.
            getView()?.showCollection(RelatedContent())
        }
    }

    /**
     * Requests product details for the given category path and campaign and shows them. The
     * success path requires data to be non-null.
     */
    fun loadProductDetails(
        charmId: Int, subsub_category: String, main_category: String,
        category: String, sub_category: String, campaign_id: String
    ) {
        try {
            compositeDisposable.add(
                dataManager.fetchQuizResults(
                    charmId, subsub_category, main_category, category, sub_category, campaign_id, dataManager.getAccessToken()
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        getView()?.hideProgress()
                        getView()?.showCharmInfo(it.data!!)
                    }, {
                        getView()?.hideProgress()
                        if (it is com.androidnetworking.error.ANError) {
                            handleError(it)
                        }
                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Loads the charms linked to a card. Any failure, whether from the request or while building
     * it, shows an empty list instead.
     */
    fun loadCharmCards(charmId: String, cardId: String) {
        try {
            compositeDisposable.add(
                dataManager.fetchProfileDetails(
                    dataManager.getAccessToken(), charmId, cardId
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        getView()?.showCharms(it.getData())
                    }, {
                        getView()?.showCharms(ArrayList())
                    })
            )
        } catch (c: Exception) {
            getView()?.showCharms(ArrayList())
        }
    }

    /**
     * Copies only the first name, email and profile image from the stored profile into a new
     * UserProfile.
     */
    fun buildShareInfo(): UserProfile {

        val up = dataManager.profile
        val shareInfo = UserProfile()
        shareInfo.name = up.firstName
        shareInfo.email = up.email
        shareInfo.profilePic = up.profileImage
        return shareInfo
    }

    fun getUserToken(): String {
        return dataManager.getAccessToken()
    }

    fun getDataManager(): AppStore {
        return dataManager
    }

    /**
     * Sends a like or unlike of type requestType for updateSketchId, then shows the server message
     * as a toast. The success path requires the message to be non-null.
     */
    fun likeComment(requestType: String, updateSketchId: Int) {

        compositeDisposable.add(
            dataManager.fetchCharmPage(dataManager.getAccessToken(), requestType, updateSketchId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    getView()?.showToast(it?.message!!)
                    getView()?.showCommentAdded("likeComment", "likeComment_API_Response", it?.status, it?.responseTime)
                }, {
                    getView()?.showShareDialog("likeComment", "likeComment_API_Error", "${it.localizedMessage ?: ""} Error")
                    if (it is com.androidnetworking.error.ANError) {
                        handleError(it)
                    }
                })
        )
    }

    /**
     * Sends a like for a card. The arguments are forwarded in order, and the token is put in
     * front. Success and failure both hide the loading indicator.
     */
    fun likeUserCard(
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
                dataManager.updateAccount(
                    dataManager.getAccessToken(), type, id, productUrl,
                    campaign_id, category, videoName, charm_id, video_id, card_id, blog_id
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        getView()?.hideLoading()
                        getView()?.showCommentAdded("likeUserCard", "likeUserCard_API_Response", it.status, it.responseTime)
                    }, {
                        getView()?.showShareDialog("likeUserCard", "likeUserCard_API_Error", "${it.localizedMessage ?: ""} Error")
                        getView()?.hideLoading()
                        if (it is com.androidnetworking.error.ANError) {
                            handleError(it)
                        }
                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Asks the server for an availability alert on the card, then shows the returned message. The
     * type parameter is not forwarded to the request.
     */
    fun subscribeCardAvailability(type: String, charmId: String, cardId: String) {

        try {
            compositeDisposable.add(
                dataManager.fetchAlbum(dataManager.getAccessToken(), charmId, cardId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        getView()?.showToast(it.message)
                        getView()?.showCommentAdded("subscribeCardAvailability", "subscribeCardAvailability_API_Response", it.status, it.responseTime)
                    }, {
                        getView()?.showShareDialog("subscribeCardAvailability", "subscribeCardAvailability_API_Error", "${it.localizedMessage ?: ""} Error")
                        if (it is com.androidnetworking.error.ANError) {
                            handleError(it)
                        }
                    })
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Searches casts by the given term and hands them, together with the detail, to
     * showRelatedCharms. The response is cast to ArrayList, so another list type would throw at
     * that cast.
     */
    private fun fetchCastsBySearch(charmDetailResponse: SketchDetail?, mediaType: String) {
        try {
            compositeDisposable.add(
                dataManager.fetchVideoCast(mediaType, dataManager.getAccessToken())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        getView()?.showRelatedCharms(charmDetailResponse, it as ArrayList<AllCastResponse>)
                    }, {
                        getView()?.hideProgress()
                        if (it is com.androidnetworking.error.ANError) {
                            handleServerError(it)
                        }
                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Reports the first fully visible item of a list to the view. Calling it again for the same
     * list first removes the earlier subscription. Removing it from the composite disposes it,
     * which also removes its scroll listener.
     */
    fun trackVisibleItems(recyclerView: RecyclerView, autoPlay: Boolean) {
        try {
            visibleTracking.remove(recyclerView)?.let { compositeDisposable.remove(it) }
            // Negative positions are dropped, since the layout manager reports -1 when no item is
            // fully visible. debounce passes a state only after 300 ms without a newer one, and
            // distinctUntilChanged skips a state equal to the one before it. The last observeOn
            // decides that updateSelection runs on the main thread. Errors are ignored.
            compositeDisposable.add(createVisibleStateObservable(recyclerView, autoPlay)
                .filter { it.firstPosition >= 0 }
                .debounce(300, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(Schedulers.computation())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    getView()?.updateSelection(it.firstPosition, autoPlay)
                }, {}).also { visibleTracking[recyclerView] = it })
        } catch (e: Exception) {
        }
    }

    /**
     * Each call makes a fresh subject and listener pair. Scroll events are emitted into the
     * subject, and the listener is detached when the returned stream is disposed.
     */
    private fun createVisibleStateObservable(recyclerView: RecyclerView, autoPlay: Boolean): Observable<VisibleState> {
        val publishSubject = PublishSubject.create<VisibleState>()
        val scrollListener = VisibleStateScrollListener(autoPlay, publishSubject)
        try {
            // Each call adds another listener. It stays attached to the RecyclerView until its
            // subscription is disposed.
            recyclerView.addOnScrollListener(scrollListener)
        } catch (npe: NullPointerException) {
        } catch (cce: ClassCastException) {
        }
        return publishSubject.doOnDispose { recyclerView.removeOnScrollListener(scrollListener) }
    }

    /**
     * Turns scroll callbacks into VisibleState values, using the same position for both fields.
     * What it emits depends on the autoPlay mode and on the scroll direction.
     */
    private class VisibleStateScrollListener(private val autoPlay: Boolean, private val subject: PublishSubject<VisibleState>) : RecyclerView.OnScrollListener() {
        private val INITIAL_DELAY_MILLIS: Long = 300

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Without autoPlay the layout manager must be a CustomLinearLayoutManager, or the cast
            // throws. A scroll up or a zero dy always emits. A scroll down emits only when the
            // position is above 0.
            if (!autoPlay) {
                val customLinearLayoutManager = recyclerView.layoutManager as CustomLinearLayoutManager
                val firstVisibleItem = customLinearLayoutManager.findFirstCompletelyVisibleItemPosition()
                if (dy <= 0) subject.onNext(VisibleState(firstVisibleItem, firstVisibleItem))
                else if (firstVisibleItem > 0) subject.onNext(VisibleState(firstVisibleItem, firstVisibleItem))
            } else {
                // With autoPlay the layout manager is read as a LinearLayoutManager and the
                // horizontal dx decides what is emitted.
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                when {
                    // dx == 0 emits the current position and then two more after 300 ms and 600
                    // ms. A Handler created without arguments uses the looper of the calling
                    // thread.
                    dx == 0 -> {
                        var itemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        var item = VisibleState(itemPosition, itemPosition)
                        subject.onNext(item)
                        // Move on to the next item twice, one delay apart
                        Handler().postDelayed({
                            // Starting from position 4, the later emissions are 5 and then 6.
                            // Starting from -1 they are 0 and 1, and the filter in
                            // trackVisibleItems drops only the first value, -1.
                            itemPosition += 1
                            item = VisibleState(itemPosition, itemPosition)
                            subject.onNext(item)
                            Handler().postDelayed({
                                itemPosition += 1
                                item = VisibleState(itemPosition, itemPosition)
                                subject.onNext(item)
                            }, INITIAL_DELAY_MILLIS)
                        }, INITIAL_DELAY_MILLIS)
                    }
                    // Scrolling left always emits, and a -1 value is removed later by the filter.
                    dx < 0 -> {
                        // left
                        val itemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        subject.onNext(VisibleState(itemPosition, itemPosition))
                    }
                    else -> {
                        // Scrolling right emits only when the first fully visible position is
                        // above 0.
                        val itemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        if (itemPosition > 0) subject.onNext(VisibleState(itemPosition, itemPosition))
                    }
                }
            }
        }
    }


    /**
     * launchLink chooses between the view's image action and its link action for the same type and
     * url.
     */
    fun handleShareClick(type: String, url: String, launchLink: Boolean) {
        if (launchLink) {
            getView()?.showImage(type, url)
        } else {
            getView()?.showLink(type, url)
        }
    }

    /**
     * Saves an item to the collection. The three arguments after itemId are blank strings, and the
     * rest are passed in the same order saveCardToCollection uses.
     */
    fun saveItemToCollection(
        itemId: String,
        type: String,
        songName: String,
        charm_id: String,
        video_id: String,
        card_id: String,
        blog_id: String
    ) {
        // There is no try here, so an exception thrown while building the request reaches the
        // caller.
        compositeDisposable.add(
            dataManager.createReply(
                dataManager.getAccessToken(), type, itemId, "", "", "", songName, charm_id,
                video_id, card_id, blog_id
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    getView()?.showMessage(it.message.toString(), "charm")
                    getView()?.showCommentAdded("saveItemInCollection", "saveItemInCollection_API_Response", it.status, it.responseTime)
                }, {
                    getView()?.showShareDialog("saveItemInCollection", "saveItemInCollection_API_Error", "${it.localizedMessage ?: ""} Error")
                    if (it is com.androidnetworking.error.ANError) {
                        handleError(it)
                    }
                })
        )
    }


    /**
     * Saves a card with every field passed through. The success message is tagged "card" for the
     * view.
     */
    fun saveCardToCollection(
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
                    dataManager.getAccessToken(), type, id, productUrl,
                    campaign_id, category, videoName, charm_id, video_id, card_id, blog_id
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        getView()?.showMessage(it.message.toString(), "card")
                        getView()?.hideLoading()
                        getView()?.showCommentAdded("saveToCollection", "saveToCollection_API_Response", it.status, it.responseTime)
                    }, {
                        getView()?.showShareDialog("saveToCollection", "saveToCollection_API_Error", "${it.localizedMessage ?: ""} Error")
                        getView()?.hideLoading()
                        if (it is com.androidnetworking.error.ANError) {
                            handleError(it)
                        }
                    })
            )
        } catch (c: Exception) {
        }
    }


    /**
     * Saves the charm itself. charmId is sent both as the item id and in the card_id slot, and the
     * other fields stay blank. On success the view is notified through onCharmSaved as well as
     * with the message.
     */
    fun saveCharmToCollection(charmId: String, type: String, charm_id: String, video_id: String) {
        try {
            compositeDisposable.add(
                dataManager.createReply(
                    dataManager.getAccessToken(), type, charmId, "", "", "", "",
                    charm_id, video_id, charmId, ""
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        getView()?.showCommentAdded("saveToCollection", "saveToCollection_API_Response", it.status, it.responseTime)
                        getView()?.showMessage(it.message!!, "charm")

                        getView()?.hideLoading()
                        getView()?.onCharmSaved()
                    }, {
                        getView()?.showShareDialog("saveToCollection", "saveToCollection_API_Error", "${it.localizedMessage ?: ""} Error")
                        getView()?.hideLoading()
                        if (it is com.androidnetworking.error.ANError) {
                            handleError(it)
                        }
                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Saves an article with type "look_cards". blog_id fills both the id slot and the blog_id
     * slot, and imageUrl goes in the productUrl slot.
     */
    fun saveBlog(blog_id: String, imageUrl: String) {
        compositeDisposable.add(
            dataManager.createReply(
                dataManager.getAccessToken(), "look_cards", blog_id, imageUrl, "", "", "", "",
                "", "", blog_id
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    getView()?.showMessage(it.message!!, "article")
                    getView()?.hideLoading()
                    getView()?.showCommentAdded("saveBlogs", "Save_Blogs_API_Response", it.status, it.responseTime)
                }, {
                    getView()?.showShareDialog("saveBlogs", "Save_Blogs_API_Error", "${it.localizedMessage ?: ""} Error")
                    getView()?.hideLoading()
                    if (it is com.androidnetworking.error.ANError) {
                        handleError(it)
                    }
                })
        )
    }

    /**
     * Posts a comment and shows the returned data on success. The progress indicator is shown
     * first and hidden as soon as a response or an error arrives.
     */
    fun postComment(
        itemId: Int, comment: String, selectedImageUrl: String, category: String,
        mediaTitle: String?, campaignId: String?, commentSeekKey: String?,
        cardId: String
    ) {
        try {
            getView()?.showProgress()
            compositeDisposable.add(
                dataManager.fetchSponsoredItem(
                    dataManager.getAccessToken(), itemId, comment, selectedImageUrl, category,
                    mediaTitle, campaignId, commentSeekKey, cardId
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        getView()?.hideLoading()
                        // Success requires both status code 200 and non-null data. Any other
                        // response, including a 200 without data, shows the retry toast.
                        if (it?.statusCode != null && it.statusCode == 200 && it.data != null) {
                            getView()?.showUserProfile(it.data!!)
                        } else {
                            getView()?.showToast("Comment not added. Try again!")
                        }
                    }, {
                        getView()?.hideLoading()
                        if (it is com.androidnetworking.error.ANError) {
                            handleError(it)
                        }
                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
            getView()?.hideLoading()
        }
    }

    /**
     * Stores the token in the store's lastCharm field. No request is made.
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Sends the token together with the stored refresh token. The response is discarded through
     * IgnoredResponseObserver. The token is written to searchQuery immediately, without waiting
     * for the request.
     */
    override fun saveUserToken(token: String, cancelNotification: Boolean) {
        compositeDisposable.add(
            dataManager.fetchSessionInfo(
                token,
                dataManager.refreshToken
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(IgnoredResponseObserver())
        )
        dataManager.searchQuery = token
    }

    /**
     * After this, launch on this scope no longer runs its blocks, so doesUrlExist and
     * trackCustomerImpression stop doing work.
     */
    fun cancelCoroutines() {
        job.cancel()
    }

    /**
     * Rewrites the URL to https on the IO dispatcher and passes it to updateLikeStatus on the main
     * thread. Inside the coroutine the flag is true even when rewriting fails, and false is
     * reported only when launch itself throws.
     */
    fun doesUrlExist(url: URL) {
        try {
            launch {
                try {
                    val urlString = url.toString()
                    var requestUrl = URL(urlString)
                    if (urlString.startsWith("http") &&
                        !urlString.startsWith("https")
                    ) {
                        //Replace http with https
                        requestUrl =
                            URL(urlString.replaceFirst("http", "https"))
                    } else if (!urlString.startsWith("https"))
                    //append https://
                        requestUrl = URL("https://$urlString")

                    // View calls are switched to the main thread, because the coroutine runs on
                    // the IO pool.
                    withContext(Dispatchers.Main) {
                        getView()?.updateLikeStatus(true, requestUrl.toString())
                    }
                } catch (e: MalformedURLException) {
                    // the URL is not in a valid form
                    withContext(Dispatchers.Main) {
                        // On a failed rewrite the original URL is reported instead of the
                        // rewritten one.
                        getView()?.updateLikeStatus(true, url.toString())
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        getView()?.updateLikeStatus(true, url.toString())
                    }
                }
            }
        } catch (e: Exception) {
            getView()?.updateLikeStatus(false, url.toString())
        }
    }

    /**
     * Sends the rating and shows the server message through showTitle.
     */
    fun rateCharm(charmId: String, rating: Float) {
        compositeDisposable.add(
            dataManager.rateCharm(
                dataManager.getAccessToken(), charmId, rating
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    getView()?.showTitle(it.message)
                    getView()?.showCommentAdded("setCharmRating", "setCharmRating_API_Response", it.status, it.responseTime)
                }, {
                    getView()?.showShareDialog("setCharmRating", "setCharmRating_API_Error", "${it.localizedMessage ?: ""} Error")
                    if (it is com.androidnetworking.error.ANError) {
                        handleError(it)
                    }
                })
        )
    }

    /**
     * Submits a report. When the stored profile email is empty, the user id plus a fixed mail
     * domain is sent as the sender address.
     */
    fun sendEmail(name: String, from: String, to: String, subjectInfo: String, charmId: String) {
        try {
            getView()?.showProgress()
            var email = dataManager.profile.email
            if (email.isEmpty()) {
                email = dataManager.getUserId() + "@mail.example"
            }
            compositeDisposable.add(
                dataManager.submitReport(name, email, to, subjectInfo, charmId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        getView()?.hideLoading()
                        // Only the exact response body "1" counts as sent, and any other string
                        // reports failure.
                        if (it == "1") {
                            getView()?.onEmailSent()
                        } else {
                            getView()?.onEmailFailed()
                        }
                    }, {
                        getView()?.hideLoading()
                        if (it is com.androidnetworking.error.ANError) {
                            handleError(it)
                        }
                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        } catch (iaex: IllegalArgumentException) {
        }
    }

    /**
     * Submits a product suggestion, with the arguments forwarded in order after the token.
     */
    fun submitProductSuggestion(
        sgstProductTitle: String,
        sgstCharmId: String,
        sgstCardId: String,
        sgstVideoId: String,
        productUrl: String,
        discreption: String,
        comment: String,
        option: String,
        contact: String,
        location: String
    ) {
        try {
            getView()?.showProgress()
            compositeDisposable.add(
                dataManager.createAccount(
                    dataManager.getAccessToken(), sgstProductTitle, sgstCharmId, sgstCardId, sgstVideoId, productUrl,
                    discreption, comment, option, contact, location
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        // setProgressVisible gets true only for status code 200. It gets false for
                        // any other code, for a null code and on error.
                        val success = it.statusCode != null && it.statusCode == 200
                        getView()?.setProgressVisible(success)
                        getView()?.showToast(it.message)
                        getView()?.hideLoading()
                        getView()?.showCommentAdded("submitProductSuggestion", "submitProductSuggestion_API_Response", it.status, it.responseTime)
                    }, {
                        getView()?.showShareDialog("submitProductSuggestion", "submitProductSuggestion_API_Error", "${it.localizedMessage ?: ""} Error")
                        getView()?.hideLoading()
                        getView()?.setProgressVisible(false)
                        if (it is com.androidnetworking.error.ANError) {
                            handleError(it)
                        }
                    })
            )
        } catch (c: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Fire-and-forget impression call on the IO dispatcher. Any exception is swallowed, and
     * nothing is reported to the view.
     */
    fun trackCustomerImpression(customImpressionUrl: String) {
        launch {
            try {
                getDataManager().trackImpression(customImpressionUrl)
            } catch (e: Exception) { }
        }
    }

    /**
     * An observer for tracking requests that do not need success / error callbacks.
     */
    private class IgnoredResponseObserver : DisposableSingleObserver<StatusResponse>() {

        /**
         * Both callbacks are empty. Because this is a DisposableSingleObserver, subscribeWith
         * returns it, so it can go into the composite.
         */
        override fun onSuccess(t: StatusResponse) {
        }

        override fun onError(e: Throwable) {
        }
    }

    /**
     * Returns an empty string when no session token is stored.
     */
    fun getSessionToken(): String {
        return dataManager.sessionToken ?: ""
    }

    /**
     * Loads comments and attaches them to the related content before showing it. On success
     * charmDetailMore must be non-null, because it is dereferenced with !!.
     */
    fun loadComments(charmId: String, charmDetailMore: RelatedContent?) {
        try {
            compositeDisposable.add(
                dataManager.fetchCharmDetail(
                    dataManager.getAccessToken(), charmId
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        charmDetailMore!!.comments = it.data
                        getView()?.showCollection(charmDetailMore)
                        getView()?.showCommentAdded("getComments", "getComments_API_Response", it.status, it.responseTime)
                    }, {
                        // On failure the content is still shown, with whatever comments it already
                        // had.
                        getView()?.showCollection(charmDetailMore)
                        getView()?.showShareDialog("getComments", "getComments_API_Error", "${it.localizedMessage ?: ""} Error")
                        getView()?.hideLoading()
                    })
            )
        } catch (c: Exception) {
            getView()?.hideLoading()
        }
    }

    /**
     * Builds the watermarked image file on the IO scheduler and passes it to saveImage on the main
     * thread. A failure passes a null file. This chain is not added to compositeDisposable.
     */
    fun saveImageWithWatermark(
        type: String,
        url: String,
        imgUrl: String,
        fromAssetFile: File?,
        waterMark: Bitmap,
        imgName: String?,
        str: String?,
        moreApps: Float?,
        playStore: Float?
    ) {
        try {
            getView()?.showProgress()
            Single.fromCallable { TorrerenUtils.createWatermarkedImage(imgUrl, fromAssetFile, waterMark, imgName, str, moreApps, playStore, type) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ imgFile: File? ->
                    getView()?.hideLoading()
                    getView()?.saveImage(type, url, imgFile)
                }, {
                    getView()?.hideLoading()
                    getView()?.saveImage(type, url, null)
                })
        } catch (e: Exception) {
            getView()?.hideLoading()
            getView()?.showErrorResource(R.string.some_error)
        }
    }

    /**
     * Public entry point that runs the same chain as the first detail load.
     */
    fun reloadCharmDetail(cid: Int) {
        loadCharmDetail(cid)
    }

    /**
     * Parses the stored appVersion JSON into a SignInResponse once and then reuses it. If parsing
     * gives null, the next call parses again.
     */
    fun getCachedConfig(): SignInResponse? {
        if (cachedConfig == null) {
            cachedConfig = Gson().fromJson(dataManager.appVersion, SignInResponse::class.java)
        }
        return cachedConfig
    }

    /**
     * Sends a "follow" action for the board and its owner. There is no try here, so a build-time
     * exception reaches the caller.
     */
    fun followBoard(boardId: String, ownerId: String) {
        compositeDisposable.add(
            dataManager.followUser(
                dataManager.getAccessToken(), boardId, ownerId,
                "follow"
            )
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    getView()?.showCommentAdded("followBoard", "followBoard_API_Response", it.status, it.responseTime)
                }, {
                    getView()?.showShareDialog("followBoard", "followBoard_API_Error", "${it.localizedMessage ?: ""} Error")
                    if (it is com.androidnetworking.error.ANError) {
                        handleError(it)
                    }
                })
        )
    }

    /**
     * Sends a follow or unfollow. On status 200 it updates the stored counters and then the view.
     * Loading is hidden after any response, whatever its status.
     */
    fun followUser(userId: String, followingId: String, type: String, followLabel: Boolean) {
        compositeDisposable.add(
            dataManager.fetchPreview(userId, followingId, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    if (it.statusCode != null && it.statusCode == 200) {
                        // The count is read from pageSize and written to sortOrder. A "follow"
                        // writes the count plus one. Any other type writes the count minus one,
                        // but only when the count is above 0. A count of 5 gives 6 or 4, and a
                        // count of 0 with an unfollow is left as it is.
                        val followingCount = dataManager.pageSize
                        if (type == "follow") {
                            dataManager.sortOrder = followingCount + 1
                        } else if (followingCount > 0) {
                            dataManager.sortOrder = followingCount - 1
                        }
                        getView()?.updateCounts(dataManager.pageSize, dataManager.coins)
                    }
                    getView()?.hideLoading()
                    getView()?.showCommentAdded("followUser", "followUser_API_Response", it.status, it.responseTime)
                }, {
                    getView()?.hideLoading()
                    getView()?.showShareDialog("followUser", "followUser_API_Error", "${it.localizedMessage ?: ""} Error")
                    if (it is com.androidnetworking.error.ANError) {
                        handleError(it)
                    }
                })
        )
    }

    /**
     * Splits the sorted card list into sections. Each card's score is its section key. Each time
     * the key changes, a section is started with the data its category needs, and the first card
     * of that section is marked. The labels, a per-card index grouped by label, and all cards are
     * then sent to showComments.
     */
    fun buildCharmSections(
        list: ArrayList<Card>,
        castEmpty: AllCast,
        sketchLocation: LocationData?,
        imageCastActings: AllCast?,
        allCastActings: ArrayList<AllCastResponse>?,
        newList: java.util.ArrayList<Card>,
        trendingBlog: List<TrendingBlog>?,
        gender: String
    ) {

        val categoryLabels = java.util.ArrayList<CategoryPage>()
        val categories = java.util.ArrayList<CategoryData>()
        for (i in 0 until list.size) {
            // Every card must have a non-null score, or this throws.
            val sketchId = list[i].score!!
            val sketchType = list[i].category ?: ""
            var categoryPageTitle = TorrerenUtils.getCategoryTitle(sketchType)

            val allSketchList = java.util.ArrayList<AllCastResponse>()

            val castCharm = RelatedContent()
            val recipeList = ArrayList<TrendingBlog>()

            val categoryPage = CategoryPage(
                sketchId, 2, categoryPageTitle, false, true,
                "", castEmpty, allSketchList, sketchLocation, castCharm, recipeList
            )

            // For male users the hair section is titled "Grooming" instead of the title the
            // category would get.
            if (gender == "male" && list[i].category == CATEGORY_HAIR) {
                categoryPage.setName("Grooming")
            }

            // A section starts at the first card, or when getId() of the page built for this card
            // differs from the previous card's score. Cards that continue a section add no label.
            // A "cast" section needs imageCastActings, and a "Cast" section needs allCastActings.
            if (i == 0) {
                // Mark the first item of a category
                list[i].first = true
                when (list[i].category) {
                    CATEGORY_CAST -> categoryPage.setResponse(imageCastActings!!)
                    CATEGORY_CASTS -> categoryPage.setCastResponses(allCastActings!!)
                    CATEGORY_LOCATION -> categoryPage.setHeader(sketchLocation)
                    CATEGORY_MORE -> categoryPage.setFooter(RelatedContent())
                    CATEGORY_BUZZ -> categoryPage.setProducts(trendingBlog)
                }
                categoryLabels.add(categoryPage)
            } else if (i > 0) {
                val previousSketchId = categoryPage.getId()
                if (previousSketchId != list[i - 1].score) {
                    // Mark the first item of a category
                    list[i].first = true
                    when (list[i].category) {
                        CATEGORY_CAST -> categoryPage.setResponse(imageCastActings!!)
                        CATEGORY_CASTS -> categoryPage.setCastResponses(allCastActings!!)
                        CATEGORY_LOCATION -> categoryPage.setHeader(sketchLocation)
                        CATEGORY_MORE -> categoryPage.setFooter(RelatedContent())
                        CATEGORY_BUZZ -> categoryPage.setProducts(trendingBlog)
                    }
                    categoryLabels.add(categoryPage)
                }
            }
            // One entry per card is added, in every case, holding its score and its index in the
            // list.
            categories.add(
                CategoryData(
                    list[i].score!!,
                    i, castEmpty
                )
            )
        }

        // newList gets every card, including the first flags just set.
        newList.addAll(list)
        val categoryMap = groupBySubCategory(categoryLabels, categories)

        getView()?.showComments(CategoryListResponse(categoryLabels, categoryMap, newList))
    }

    /**
     * The match is case-sensitive, so "cast" and "Cast" select different data: the single cast
     * response and the cast list.
     */
    companion object {
        private const val CATEGORY_MORE = "More"
        private const val CATEGORY_BUZZ = "Buzz"
        private const val CATEGORY_LOCATION = "Location"
        private const val CATEGORY_CAST = "cast"
        private const val CATEGORY_CASTS = "Cast" // Casts list
        private const val CATEGORY_HAIR = "hair"
    }
}
