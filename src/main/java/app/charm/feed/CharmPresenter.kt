package app.charm.feed

import androidx.recyclerview.widget.RecyclerView
import app.base.BasePresenter
import app.charm.presenter.CharmAction
import charms.result.di.CharmResultView
import com.torreren.android.datamanager.AppStore
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.auth.token.RefreshTokenRequest
import com.torreren.android.model.charm.ApiResponse
import com.torreren.android.model.charm.Charm
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import okhttp3.ResponseBody
import java.util.Comparator
import java.util.concurrent.TimeUnit

private const val IMAGE_URL = "http://res.cloudinary.com/sample-cloud/image/fetch/"

class CharmPresenter() : BasePresenter<CharmResultView>() {

    private var cachedAuth: SignInResponse? = null

    private val charms: ArrayList<Charm> = ArrayList()

    /**
     * This returns the backing list itself, so holders see every clear and refill done by the
     * loads.
     */
    val belvaLor: ArrayList<Charm>
        get() = charms

    lateinit var dataManager: AppStore

    lateinit var compositeDisposable: CompositeDisposable

    lateinit var schedulerProvider: SchedulerProvider

    // The stored token is treated as expired shortly before an hour has passed since it was saved.
    private fun isAuthExpired(): Boolean {
        val now = System.currentTimeMillis()
        val expiry = loadAuthData()?.expiryTime!!
        // 3500 * 1000 is 3,500,000 ms, so a token saved at 12:00:00 counts as expired from
        // 12:58:20 on. The value is non-null here only because every caller returns early when no
        // auth data is stored.
        return (now - expiry) > (3500 * 1000)
    }

    private fun refreshAndApply(action: CharmAction, charm: Charm?) {
        try {

            val refreshToken = RefreshTokenRequest()

            refreshToken.setGrantType("refresh_token")
            refreshToken.setRefreshToken(loadAuthData()?.refreshToken.toString())

            compositeDisposable.add(dataManager.uploadChunk(refreshToken)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({
                        // The cached object is changed in place. saveAuth then resets expiryTime
                        // to the current time again before persisting.
                        cachedAuth?.refreshToken = it.refreshToken.toString()
                        cachedAuth?.idToken = it.idToken.toString()
                        cachedAuth?.expiryTime = System.currentTimeMillis()
                        saveAuth(cachedAuth!!)

                        // The action that needed the fresh token is replayed here. The add and
                        // delete retries go back through their own expiry check, which now passes
                        // against the new save time.
                        if (action == CharmAction.NONE)
                            fetchRemoteCharms()

                        if (action == CharmAction.ADD_CHARM && charm != null)
                            addCharm(charm)

                        if (action == CharmAction.DELETE_CHARM && charm != null)
                            deleteCharm(charm)
                    }) { handleError(it) })
        } catch (ex: Exception) {
        }
    }

    private fun addCharm(charm: Charm) {
        try {
            if (null == loadAuthData()) return
            // An expired token sends the call through refreshAndApply, which calls addCharm again
            // once the refresh succeeds.
            if (isAuthExpired()) {
                refreshAndApply(CharmAction.ADD_CHARM, charm)
            } else {
                val authResponse = loadAuthData()
                compositeDisposable.add(dataManager.saveTaggedItem(charm.id,
                        authResponse?.localId.toString(), charm, authResponse?.idToken.toString())
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe(EmptyCharmConsumer, { handleError(it) }))
            }
        } catch (ex: Exception) {
        }

    }

    private fun saveCharmLocally(charm: Charm) {
        try {
            compositeDisposable.add(dataManager.saveCharm(charm)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ addCharm(charm) },
                            EmptyErrorHandler))
        } catch (ex: Exception) {
        }

    }

    private fun deleteCharm(charm: Charm) {
        try {
            if (null == loadAuthData()) return
            if (isAuthExpired()) {
                refreshAndApply(CharmAction.DELETE_CHARM, charm)
            } else {
                val authResponse = loadAuthData()

                compositeDisposable.add(dataManager.saveItemDetail(charm.id, authResponse?.localId.toString(),
                        charm, authResponse?.idToken.toString())
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe(EmptyCharmHandler,
                                { handleError(it) }))
            }
        } catch (ex: Exception) {
        }

    }

    private fun fetchRemoteCharms() {
        try {
            val authResponse = loadAuthData()
            compositeDisposable.add(dataManager.fetchWallet(authResponse?.localId.toString(), authResponse?.idToken.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread()).subscribe({
                val resultCharms = ArrayList<Charm>()
                if (null != it) {
                    // Each top-level key holds one charm object. The key itself is discarded.
                    for (item in it.keySet()) {
                        val charmGson = it.getAsJsonObject(item).toString()
                        val builderCharm = Gson().fromJson<Charm>(charmGson, Charm::class.java)
                        resultCharms.add(builderCharm)
                    }
                }
            }, EmptyVideoErrorConsumer))
        } catch (ex: Exception) {
        }

    }

    private fun loadCharmsForVideo(videoId: String) {
        try {
            compositeDisposable.add(dataManager.fetchCharmsSingle(videoId, dataManager.refreshToken)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ response ->
                        if (response != null) {
                            view?.showRelated(response)
                        } else {
                            view?.showRelated(emptyList())
                        }
                    }, { handleError(it) }))
        } catch (ex: Exception) {
        }

    }


    private fun createScrollObservable(view: RecyclerView): Observable<VisibleState> {
        val subject = PublishSubject.create<VisibleState>()
        try {
            view.addOnScrollListener(VisibleScrollListener(subject))
        } catch (ex: Exception) {
        }

        return subject
    }

    fun removeCharmRemote(charm: Charm, authData: SignInResponse) {
        try {
            compositeDisposable.add(dataManager.saveItemDetail(charm.id, authData.localId.toString(),
                    charm, authData.idToken.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(EmptyCharmResultConsumer,
                            { handleError(it) }))
        } catch (ex: Exception) {
        }

    }

    fun observeScroll(recyclerView: RecyclerView) {
        try {
            val observable = createScrollObservable(recyclerView)

            compositeDisposable.add(observable
                    .filter(VisibleStateFilter)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(Schedulers.computation()).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ response ->
                        view?.showCount(response.firstPosition)
                    }, EmptyScrollErrorConsumer))
        } catch (ex: Exception) {
        }

    }

    fun saveAuth(authData: SignInResponse) {
        // This overwrites whatever expiry came with the response, so expiryTime always holds the
        // save moment, which isExpired() measures from.
        authData.expiryTime = System.currentTimeMillis()
        // The in-memory copy is updated with the stored JSON, so later reads through
        // loadAuthData() and authData see this object without parsing again.
        cachedAuth = authData
        dataManager.avatarUrl = Gson().toJson(authData)
    }

    fun updateCharm(charmToUpdate: Charm) {
        addCharmToList(charmToUpdate)
    }

    fun addCharmToList(charm: Charm) {
        var hasDuplicate = true
        compositeDisposable.add(dataManager.loadCharms()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ belvaLor ->
                    charms.clear()

                    // Only the first 100 stored charms are kept. For example, 150 loaded gives
                    // 100, and the charm appended below makes 101 unless it replaced one of them.
                    if (belvaLor.size > 100) {
                        charms.addAll(belvaLor.subList(0, 100))
                    } else {
                        charms.addAll(belvaLor)
                    }

                    // Only the first entry with the same id is removed, so the charm ends up once,
                    // at the end of the list.
                    for (i in charms.indices) {
                        if (charms[i].id.equals(charm.id)) {
                            hasDuplicate = false
                            charms.removeAt(i)
                            break
                        }
                    }

                    charms.add(charm)
                    saveCharmLocally(charm)

                }, EmptyErrorConsumer))
    }

    fun persistCharm(charm: Charm) {
        try {
            val response = dataManager
                    .saveProfile(charm)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())

            val observer = response.subscribeWith(object : DisposableObserver<Boolean>() {
                // This runs for every emitted value, false included. The remote calls are made
                // only when auth data is available.
                override fun onNext(t: Boolean) {
                    val authResponse = authData

                    if (null != authResponse) {
                        removeCharmRemote(charm, authResponse)
                        trackCharmUsage(charm, authResponse)
                    }
                }

                override fun onError(e: Throwable) {
                    handleError(e)
                }

                override fun onComplete() {

                }
            })

            compositeDisposable.add(observer)

        } catch (ex: Exception) {
        }

    }

    fun trackCharmUsage(charm: Charm, authData: SignInResponse) {
        try {
            compositeDisposable.add(dataManager.downloadImage(authData.localId.toString(), charm.id, authData.idToken.toString())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(EmptyResponseConsumer,
                            { handleError(it) }))
        } catch (ex: Exception) {
        }

    }


    fun onVideoSelected(videoId: String) {
        loadCharmsForVideo(videoId)
    }

    fun getCharmImageUrl(charm: Charm): String {
        val labelCodes = charm.boundingBox?.labelCodes
        if (labelCodes != null && labelCodes.isNotEmpty()) {
            if (labelCodes.size > 3) {
                // labelCodes are read as x1, y1, x2, y2, so [10, 20, 110, 220] gives
                // x_10,y_20,w_100,h_200.
                val w = labelCodes[2] - labelCodes[0]
                val h = labelCodes[3] - labelCodes[1]
                return IMAGE_URL + "x_" + labelCodes[0] + ",y_" + labelCodes[1] + ",w_" + w + ",h_" + h +
                        ",c_crop,q_100/w_700/http://cdn-static.example/im/lc/" + charm.id + ".jpg"
            }
        }

        // Charms with no label codes all get this one fixed image URL.
        return "${IMAGE_URL}x_0,y_0,w_633,h_406,c_crop,q_30/w_700/http://cdn-static.example/im/lc/74897.jpg"
    }

    fun loadBelvaLor() {
        try {

            compositeDisposable.add(dataManager.loadCharms()
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe({ belvaLor ->
                        charms.clear()

                        // Same 100-item cap as addCharmToList. The view gets a copy sorted
                        // oldest-first by updatedTime, while charms keeps the store order.
                        if (belvaLor.size > 100) {
                            charms.addAll(belvaLor.subList(0, 100))
                        } else {
                            charms.addAll(belvaLor)
                        }

                        view?.showSearchResults(charms.sortedWith(CharmComparator()).toMutableList())
                    }, EmptyListErrorConsumer))
        } catch (ex: Exception) {
        }

    }

    fun loadTopCharms(videoId: String) {
        try {

            val singleObserver = object : DisposableSingleObserver<ApiResponse>() {
                override fun onSuccess(topCharmsResponse: ApiResponse) {
                    val response = topCharmsResponse.data
                    // Only the first entry's topCharms are shown. Null or empty data leaves the
                    // view unchanged.
                    if (response != null && response.size > 0) {
                        view?.showCharms(response[0].topCharms!!)
                    }
                }

                override fun onError(e: Throwable) {
                    handleError(e)
                }
            }

            val o = dataManager.fetchBadges(videoId, dataManager.refreshToken)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())

            o.subscribeWith(singleObserver)
            compositeDisposable.add(singleObserver)
        } catch (ex: Exception) {
        }

    }

    fun loadAuthData(): SignInResponse? {
        // The stored JSON is parsed only on the first call. After that the cached object is
        // returned until saveAuth replaces it.
        if (null == cachedAuth) {

            val gson = Gson()
            var authData = dataManager.appVersion

            cachedAuth = gson.fromJson(authData, SignInResponse::class.java)
        }
        return cachedAuth
    }

    val authData: SignInResponse?
        get() {
            if (null == cachedAuth) {
                val gson = Gson()
                val authString = dataManager.appVersion

                cachedAuth = gson.fromJson(authString, SignInResponse::class.java)
            }
            return cachedAuth
        }

    val sessionKey: String
        get() {
            var session = dataManager.refreshToken
            // The theme name is used when the refresh token's string form is empty.
            if (session.toString().isEmpty()) session = dataManager.themeName.toString()
            return session
        }

    constructor(dataManager: AppStore,
                compositeDisposable: CompositeDisposable,
                schedulerProvider: SchedulerProvider) : this() {
        this.dataManager = dataManager
        this.compositeDisposable = compositeDisposable
        this.schedulerProvider = schedulerProvider
    }

    private object VisibleStateFilter : Predicate<VisibleState> {
        override fun test(v: VisibleState): Boolean {
            // Drops RecyclerView.NO_POSITION (-1), which is reported when no item is completely
            // visible.
            return v.firstPosition >= 0
        }
    }

    private class VisibleScrollListener(private val subject: PublishSubject<VisibleState>) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // This requires the RecyclerView to use CustomLinearLayoutManager. Any other layout
            // manager makes this cast throw.
            val layoutManager = recyclerView.layoutManager as CustomLinearLayoutManager

            val firstVisibleItemPosition: Int
            if (dy == 0) {
                firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

                subject.onNext(VisibleState(firstVisibleItemPosition, firstVisibleItemPosition))
            } else if (dy < 0) {
                firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

                subject.onNext(VisibleState(firstVisibleItemPosition, firstVisibleItemPosition))
            } else {
                val completelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

                // When scrolling down, position 0 and RecyclerView.NO_POSITION (-1) are not
                // emitted. Idle and upward scrolls emit whatever position is found.
                if (completelyVisibleItemPosition > 0) {
                    subject.onNext(VisibleState(completelyVisibleItemPosition, completelyVisibleItemPosition))
                }
            }
        }
    }

    /**
     * Discards scroll errors, so a failure ends the scroll stream without notice.
     */
    object EmptyScrollErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    object EmptyCharmResultConsumer : io.reactivex.functions.Consumer<Charm?> {
        override fun accept(t: Charm?) {

        }
    }

    object EmptyVideoErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    object EmptyCharmConsumer : io.reactivex.functions.Consumer<Charm> {
        override fun accept(t: Charm) {

        }
    }

    object EmptyErrorHandler : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    object EmptyResponseConsumer : io.reactivex.functions.Consumer<ResponseBody> {
        override fun accept(t: ResponseBody) {

        }
    }

    /**
     * Errors from loading the stored list are dropped, so the charm is neither appended nor saved.
     */
    object EmptyErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    object EmptyCharmHandler : io.reactivex.functions.Consumer<Charm?> {
        override fun accept(t: Charm?) {

        }
    }

    object EmptyListErrorConsumer : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(t: Throwable) {

        }
    }

    private class CharmComparator : Comparator<Charm> {
        override fun compare(o1: Charm, o2: Charm): Int {
            // compareValues orders a null updatedTime before any non-null one.
            return compareValues(o1.updatedTime, o2.updatedTime)
        }
    }
}
