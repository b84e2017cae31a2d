/*
 * Connects a BelvaLorView to the AppStore data layer. Most actions read the stored refreshToken
 * and send an Rx request that subscribes on the scheduler provider's io scheduler and delivers
 * results on its main thread. Results go to view callbacks, and ANError failures in most flows go
 * to the base presenter's error handlers. Every Rx subscription except the scroll tracker is added
 * to the injected CompositeDisposable, so its owner decides when pending requests are dropped. Two
 * plain HTTP tasks run as coroutines on Dispatchers.Default and switch to Dispatchers.Main before
 * they touch the view. The charm flow is a chain: fetchCharmCasts stamps cards from a sketch
 * response, then loadCastsOrFallback chooses between banner details and the related-cast list.
 */
package dorronia.presenter

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import belvalor.view.di.BelvaLorView
import com.torreren.android.card.model.Card
import com.torreren.android.card.model.SketchDetailResponse
import com.torreren.android.d.e.a.card.ProductListResponse as CharmTabsResponse
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.data.model.allcast.AllCast as AllCastResponse
import com.torreren.android.datamanager.AppStore
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DorroNiaPresenter constructor(
    private val dataManager: AppStore, private val mCompositeDisposable: CompositeDisposable,
    private val mSchedulerProvider: SchedulerProvider
) : BasePresenter<BelvaLorView>(),   CoroutineScope {
    /**
     * Parent job for every coroutine started with launch in this presenter, combined into
     * coroutineContext below.
     */
    private val job = Job()

    /**
     * Because the dispatcher is Dispatchers.Default, launched blocks run off the main thread, so
     * the blocking HttpURLConnection calls in checkUrlExists and trackCustomerImpression never run
     * on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default


    /**
     * Filled lazily by getConfig from the stored JSON and reused on later calls while it is
     * non-null.
     */
    private var cachedConfig: SignInResponse? = null
    /**
     * Passed as the onError callback so that a failing subscription is dropped quietly instead of
     * RxJava raising OnErrorNotImplementedException.
     */
    private object IgnoreThrowableConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    /**
     * Error sink for the scroll-visibility stream; it discards every error the same way as
     * IgnoreThrowableConsumer.
     */
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    /**
     * Drops states with a negative first position, which is what
     * findFirstCompletelyVisibleItemPosition gives (RecyclerView.NO_POSITION, -1) when no item is
     * fully visible.
     */
    private object VisibleStateFilter : Predicate<VisibleState> {
        override fun test(visibleState: VisibleState): Boolean {
            return visibleState.firstPosition >= 0
        }
    }

    /**
     * hasLook is passed as charmProduct and videoId as cta. A charmProduct of "-1" loads the
     * related casts for cta; any other value loads banner details for the sketch, or the related
     * casts when the response has cards but no sketch id.
     */
    fun loadCastsForCharm(charmId: Int, hasLook: String, videoId: String) {
        fetchCharmCasts(charmId, hasLook, videoId)
    }


    /**
     * Chooses the follow-up request. Example: charmProduct "5" with sketchId 12 calls
     * loadCastDetails(list, 12), while "-1" with 12 or "5" with null both call loadAllCasts(list,
     * cta). Exceptions thrown while building either request are swallowed here.
     */
    private fun loadCastsOrFallback(
        list: List<Card>?,
        charmProduct: String,
        cta: String,
        sketchId: Int?
    ) {
        try {
            if (charmProduct != "-1" && sketchId != null) {
                loadCastDetails(list, sketchId)
            } else {
                loadAllCasts(list, cta)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Requests the filter/sketch data for charmId and then chains into loadCastDetails or
     * loadAllCasts from onSuccess. If response.data is null, nothing further is requested and the
     * view is not called.
     */
    private fun fetchCharmCasts(charmId: Int, charmProduct: String, cta: String) {
        try {
        val store = dataManager
        val request = store.fetchFilters(charmId, store.refreshToken)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.mainThread())
        val observer: DisposableSingleObserver<SketchDetailResponse> =
            object : DisposableSingleObserver<SketchDetailResponse>() {
                public override fun onSuccess(response: SketchDetailResponse) {
                    if (response.data != null) {
                        if (response.data!!.cards != null) {

                            // Each card gets the response-level chsketchId, when one is present,
                            // and charmKey set to charmId as text. For example, charmId 7 gives
                            // "7". The cards are changed in place before being passed on.
                            val count = response.data!!.cards!!.size
                            for (index in 0 until count) {


                                if (response.data!!.chsketchId != null) {
                                    response.data!!.cards!![index].chsketchId =
                                        response.data!!.chsketchId!!
                                }
                                response.data!!.cards!![index].charmKey = charmId.toString()
                            }


                            loadCastsOrFallback(
                                response.data!!.cards!!,
                                charmProduct,
                                cta,
                                response.data!!.chsketchId
                            )
                        } else {
                            // When there are no cards, the list passed on is null. loadCastDetails
                            // then calls updateCharm instead of showCharms.
                            if (charmProduct != "-1") {
                                loadCastDetails(null, response.data!!.chsketchId!!)
                            } else {
                                loadAllCasts(null, cta)
                            }
                        }
                    }
                }

                public override fun onError(throwable: Throwable) {
                    // Only errors of type ANError reach the error handler; all others are dropped
                    // silently.
                    if (throwable is com.androidnetworking.error.ANError) {
                        this@DorroNiaPresenter.handleErrorWithDetail(throwable)
                    }
                }
            }
        request.subscribe(observer)
        // Registering the observer means that clearing the composite disposes this request if it
        // is still pending.
        mCompositeDisposable.add(observer as Disposable)
    } catch (e: Exception) {

}
    }

    /**
     * Fetches the banner for sketchId. A null list means only the sketch is refreshed through
     * updateCharm, and a non-null list is shown together with the banner through showCharms.
     */
    fun loadCastDetails(list: List<Card>?, sketchId: Int) {
        try {
        mCompositeDisposable.add(
            dataManager.fetchBanner(sketchId, dataManager.refreshToken)
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.mainThread())
                .subscribe(
                    { response ->
                        if (list == null)
                            view?.updateCharm(sketchId, response)
                        else
                            view?.showCharms(list, response)

                    }
                ) { throwable ->
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleErrorWithDetail(throwable)
                    }
                }
        )
    } catch (e: Exception) {

}
    }

    /**
     * Loads the related casts for cta and hands them, with the possibly null card list, to
     * showCharmsWithRelated. Errors are discarded, so the view receives nothing on failure.
     */
    private fun loadAllCasts(list: List<Card>?, cta: String) {
        try {
        mCompositeDisposable.add(dataManager.fetchCharmsSingle(cta, dataManager.refreshToken)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.mainThread())
            .subscribe(
                { casts ->
                    view?.showCharmsWithRelated(list, casts as ArrayList<AllCastResponse>)
                }, IgnoreThrowableConsumer
            ))
    } catch (e: Exception) {

}
    }

    /**
     * Loads the tab data for a charm/card pair. An async error and a synchronous exception both
     * call showTabs with an empty list, so the view gets a tab list in every outcome.
     */
    fun fetchDorroNia(charmId: String, cardId: String) {
        try {
        val store = dataManager
        val request = store.fetchProfileDetails(store.refreshToken, charmId, cardId)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.mainThread())
        val observer: DisposableSingleObserver<CharmTabsResponse> = object : DisposableSingleObserver<CharmTabsResponse>() {
            public override fun onSuccess(response: CharmTabsResponse) {
                view?.showTabs(response.getData())
            }

            public override fun onError(throwable: Throwable) {
                view?.showTabs(ArrayList())
            }
        }
        request.subscribe(observer)
        mCompositeDisposable.add(observer as Disposable)
    } catch (e: Exception) {
        view?.showTabs(ArrayList())

}
    }

    /**
     * Only routes the link to the external or internal view handler; no network work is done here.
     */
    fun openLink(type: String, url: String, external: Boolean) {
        if (external) {
            view?.openExternalLink(type, url)
        } else {
            view?.openInternalLink(type, url)
        }
    }

    /**
     * Checks reachability with a HEAD request on a coroutine and reports the result through
     * setFollowState on the main thread. The outer catch covers only the launch call itself;
     * failures inside the coroutine are handled there.
     */
    fun checkUrlExists(url: URL) {

        try {


            launch {
                try {

                    var link = url.toString()


                    var u: URL
                    // Upgrade plain http links and links without a scheme to https
                    if (link.startsWith("http") && !link.startsWith("https")) {
                        link = link.replaceFirst("http", "https")
                        u = URL(link)
                    } else if (!link.startsWith("https")) {
                        link = "https://$link"
                        u = URL(link)
                    } else {
                        u = url
                    }

                    // The link counts as existing unless the status is 400 or higher, with 405
                    // (HTTP_BAD_METHOD) excepted. For example, 404 gives false, 405 gives true,
                    // and 301 gives true. Reading responseCode is what sends the request.
                    val exists =
                        (FirebasePerfUrlConnection.instrument(u.openConnection()) as HttpURLConnection).apply {
                            requestMethod = "HEAD"

                        }.responseCode.let { responseCode ->

                            !(responseCode >= 400 && responseCode != HttpURLConnection.HTTP_BAD_METHOD)

                        }


                    // View callbacks must run on the main thread, while this coroutine is on
                    // Dispatchers.Default.
                    withContext(Dispatchers.Main) {
                        view?.setFollowState(exists, u.toString())
                    }
                } catch (e: MalformedURLException) {
                    // On failure, the original url is reported rather than the upgraded https
                    // form.
                    withContext(Dispatchers.Main) {
                        view?.setFollowState(false, url.toString())
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        view?.setFollowState(false, url.toString())
                    }
                }
            }

        } catch (e: Exception) {
            view?.setFollowState(false, url.toString())
        }

    }

    /**
     * Fire-and-forget GET to the impression URL; the response body is never read and the view is
     * never told the outcome.
     */
    fun trackCustomerImpression(customImpressionUrl: String) {
        launch {
            try {
                val url = URL(customImpressionUrl)
                val urlConnection =
                    FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                try {
                    urlConnection.requestMethod = "GET"
                    urlConnection.responseCode // Needed to trigger the request.
                } finally {
                    // disconnect runs in finally so the connection is released even when reading
                    // the status throws. All exceptions are then swallowed by the outer catch.
                    urlConnection.disconnect()
                }
            } catch (e: Exception) {

            }

        }
    }


    /**
     * Sends the share through createReply with all fields in the given order. On success it shows
     * the server message tagged "card"; in both outcomes it hides the progress indicator before
     * any error handling.
     */
    fun shareCard(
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
        val store = dataManager
        val request = store.createReply(
            store.refreshToken,
            type,
            id,
            productUrl,
            campaign_id,
            category,
            videoName,
            charm_id,
            video_id,
            card_id,
            blog_id
        )
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.mainThread())
        val observer: DisposableSingleObserver<AppConfigResponse> =
            object : DisposableSingleObserver<AppConfigResponse>() {
                public override fun onSuccess(response: AppConfigResponse) {
                    view?.showMessage(response.message.toString(), "card")
                    view?.hideProgress()
                }

                public override fun onError(throwable: Throwable) {
                    view?.hideProgress()
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleError(throwable)
                    }
                }
            }
        request.subscribe(observer)
        mCompositeDisposable.add(observer as Disposable)
    } catch (e: Exception) {

}
    }


    /**
     * Sends a suggestion through createAccount. The catch handles only
     * OnErrorNotImplementedException, so any other synchronous exception thrown while building the
     * request propagates to the caller.
     */
    fun submitSuggestion(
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
        // Called before the request is built, so it runs on every call whatever the request's
        // outcome.
        view?.showNoInternet()

        val store = dataManager
        val request = store.createAccount(
            store.refreshToken,
            sgstProductTitle,
            sgstCharmId,
            sgstCardId,
            sgstVideoId,
            productUrl,
            discreption,
            comment,
            option,
            contact,
            location
        )
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.mainThread())
        val observer: DisposableSingleObserver<AppConfigResponse> =
            object : DisposableSingleObserver<AppConfigResponse>() {
                public override fun onSuccess(response: AppConfigResponse) {
                    // setLoading receives true only when statusCode is non-null and equal to 200;
                    // for example, 201 or a null status gives false.
                    view?.setLoading(response.statusCode != null && response.statusCode.equals(200))
                    view?.showToast(response.message)
                    view?.hideProgress()
                }

                public override fun onError(throwable: Throwable) {
                    view?.hideProgress()
                    view?.setLoading(false)
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleError(throwable)
                    }
                }
            }
        request.subscribe(observer)
        mCompositeDisposable.add(observer as Disposable)
    } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {

}
    }

    /**
     * Sends the report through updateAccount. Success only hides progress and the response body is
     * not read. Like submitSuggestion, it catches only OnErrorNotImplementedException.
     */
    fun submitReport(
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
        val store = dataManager
        val request = store.updateAccount(
            store.refreshToken,
            type,
            id,
            productUrl,
            campaign_id,
            category,
            videoName,
            charm_id,
            video_id,
            card_id,
            blog_id
        )
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.mainThread())
        val observer: DisposableSingleObserver<AppConfigResponse> =
            object : DisposableSingleObserver<AppConfigResponse>() {
                override fun onSuccess(baseResponse: AppConfigResponse) {
                    view?.hideProgress()
                }

                override fun onError(throwable: Throwable) {
                    view?.hideProgress()
                    if (throwable is com.androidnetworking.error.ANError) {
                        handleError(throwable)
                    }
                }
            }
        request.subscribe(observer)
        mCompositeDisposable.add(observer as Disposable)
    } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {

}}

    /**
     * Sends charmId and cardId through fetchAlbum and shows the returned message as a toast. The
     * type argument is not part of the request.
     */
    fun deleteCharmCard(type: String, charmId: String, cardId: String) {
        try {
        val store = dataManager
        val request = store.fetchAlbum(store.refreshToken, charmId, cardId)
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.mainThread())
        val observer: DisposableSingleObserver<StatusResponse> = object : DisposableSingleObserver<StatusResponse>() {
            public override fun onSuccess(response: StatusResponse) {
                view?.showToast(response.message)
            }

            public override fun onError(throwable: Throwable) {
                if (throwable is com.androidnetworking.error.ANError) {
                    handleError(throwable)
                }
            }
        }
        request.subscribe(observer)
        mCompositeDisposable.add(observer as Disposable)
    } catch (e: Exception) {

}
    }

    /**
     * Builds the scroll pipeline: invalid positions are filtered out, only a position that stays
     * unchanged for 300 ms passes the debounce, and consecutive equal states are dropped. Delivery
     * ends on the main thread because of the last observeOn. The subscription is not added to the
     * composite disposable, and the scroll listener stays attached to the RecyclerView.
     */
    fun trackScrollVisibility(recyclerView: RecyclerView, isFourSquire: Boolean) {
        try {
        observeScrollVisibility(recyclerView, isFourSquire)
            .filter(VisibleStateFilter)
            .debounce(300, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(Schedulers.computation())
            .subscribeOn(mSchedulerProvider.io())
            .observeOn(mSchedulerProvider.mainThread())
            .subscribe({ visibilityState ->
                view?.updateItemState(
                    visibilityState.firstPosition,
                    isFourSquire
                )
            }, IgnoreErrorConsumer)
    } catch (e: Exception) {

}
    }

    /**
     * Returns refreshToken unless its text is empty, in which case it returns themeName as text; a
     * null themeName becomes the string "null" through toString.
     */
    fun getCurrentUserId(): String {
        val userid = dataManager.refreshToken
        return if(userid.toString().isEmpty()) dataManager.themeName.toString() else userid
    }

    fun getUserName(): String {
        // The Elvis operator turns a null themeName into an empty string.
        return dataManager.themeName ?: ""
    }

    /**
     * Parses the appVersion JSON with Gson only on the first call while the cache is empty. If the
     * stored value is null, Gson returns null, the cache stays null, and parsing is tried again on
     * the next call.
     */
    fun getConfig(): SignInResponse? {
        if (cachedConfig == null) {
            cachedConfig = Gson().fromJson(dataManager.appVersion, SignInResponse::class.java)
        }
        return cachedConfig
    }

    /**
     * Turns scroll callbacks into VisibleState values on a PublishSubject that never completes.
     * Only positions emitted after a subscriber attaches are delivered. The isFourSquire case
     * reads horizontal movement (dx), and the other case reads vertical movement (dy).
     */
    private fun observeScrollVisibility(
        recycler: RecyclerView,
        isFourSquire: Boolean
    ): Observable<VisibleState> {
        val subject = PublishSubject.create<VisibleState>()
        try {
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (isFourSquire) {
                        val manager: LinearLayoutManager =
                            recyclerView.layoutManager as LinearLayoutManager

                        // With no horizontal movement, it emits the first fully visible position
                        // and then the next two positions at 300 ms intervals. For example,
                        // position 4 gives 4, then 5 after 300 ms, then 6 after 600 ms. Handler()
                        // binds to the looper of the thread running onScrolled.
                        if (dx == 0) {

                            var pos: Int = manager!!.findFirstCompletelyVisibleItemPosition()

                            var v: VisibleState = VisibleState(pos, pos)

                            subject.onNext(v)

                            // Emit the next two positions one after another with a delay
                            Handler().postDelayed({

                                pos++
                                v = VisibleState(pos, pos)
                                subject.onNext(v)

                                Handler().postDelayed({
                                    pos++
                                    v = VisibleState(pos, pos)
                                    subject.onNext(v)
                                }, 300)

                            }, 300)

                        } else if (dx < 0) {
                            // Moving backwards emits every position, including 0 and -1; the -1 is
                            // removed later by VisibleStateFilter.
                            val posed: Int = manager!!.findFirstCompletelyVisibleItemPosition()
                            val v: VisibleState = VisibleState(posed, posed)
                            subject.onNext(v)
                        } else {
                            val posed: Int = manager!!.findFirstCompletelyVisibleItemPosition()

                            // Moving forwards emits only positions above 0, so a forward scroll
                            // that leaves item 0 fully visible emits nothing.
                            if (posed > 0) {
                                val v: VisibleState = VisibleState(posed, posed)
                                subject.onNext(v)
                            }
                        }
                    } else {

                        val manager: LinearLayoutManager =
                            recyclerView.layoutManager as LinearLayoutManager


                        // dy of 0 or less emits the current position, including 0.
                        if (dy <= 0) {

                            val v: VisibleState = VisibleState(
                                manager.findFirstCompletelyVisibleItemPosition(),
                                manager.findFirstCompletelyVisibleItemPosition()
                            )
                            subject.onNext(v)

                        } else {
                            val posed: Int = manager!!.findFirstCompletelyVisibleItemPosition()

                            // Same forward rule as the horizontal case: position 0 and -1 are not
                            // emitted.
                            if (posed > 0) {
                                val v: VisibleState = VisibleState(posed, posed)
                                subject.onNext(v)
                            }
                        }
                    }


                }
            })
        } catch (e: Exception) {

        }


        return subject
    }

    /**
     * Empty overrides; token saving from the base presenter does nothing in this presenter.
     */
    override fun saveUserToken(token: String, refresh: Boolean) {
    }

    override fun saveToken(token: String) {
    }

    /**
     * Logged-in status is read directly from the store's isSynced flag.
     */
    fun isLoggedIn(): Boolean {
        return dataManager.isSynced
    }

    fun getUserIdentifier(): String {
        return dataManager.refreshToken
    }

    /**
     * Sends the invite through submitReport with name, sender id, recipient, subject and charmId;
     * the from argument is not part of the request. A response of "1" calls showEmptyState and any
     * other value calls onRefreshDone, both through view!!.
     */
    fun sendInviteEmail(name: String, from: String, to: String, subjectInfo: String, charmId: String) {


        try {
        val userEmail = dataManager.avatarUrl
        // The sender id is avatarUrl when it is set; when avatarUrl is null or empty, it is
        // getUserId() with a fixed suffix appended.
        val userId = if (userEmail.isNullOrEmpty()) dataManager.getUserId() + "cb.com" else userEmail
        mCompositeDisposable.add(
            (dataManager.submitReport(
                name,
                userId,
                to,
                subjectInfo,
                charmId
            ))
                .subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.mainThread())
                .subscribe(
                    { pResponse -> if (pResponse == "1") {
                        view!!.showEmptyState()
                    } else
                        view!!.onRefreshDone()


                    },
                    {pError ->
                        if (pError is com.androidnetworking.error.ANError) {
                            handleErrorWithDetail(pError)
                        }
                    }
                )
        )
    } catch (ex: Exception) {

}
    }

    /**
     * Copies three stored profile fields into a new UserProfile: lastName goes to name, location
     * goes to profilePic, and firstName goes to userId. All other fields keep UserProfile's
     * defaults.
     */
    fun buildUserModel(): UserProfile {
        val profile = dataManager.profile
        val model = UserProfile()
        model.name = profile.lastName
        model.profilePic = profile.location
        model.userId = profile.firstName
        return model
    }
}
