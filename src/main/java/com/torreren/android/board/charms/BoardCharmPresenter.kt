package com.torreren.android.board.charms

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.model.search.charm.ApiResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.belvalor.contract.BelvaLorView
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The Presenter for the charms of a board, a collection or a search
 */

class BoardCharmPresenter(private val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
        private val schedulerProvider: SchedulerProvider) : BasePresenter<BelvaLorView>() {


    /**
     * Saves a watermarked copy of the image on the io scheduler and hands the file to the view,
     * or null when saving failed.
     *
     * Catches all exceptions, hides the progress UI and shows an error
     */
    fun saveWatermarkedImage(type: String, url: String, imgUrl: String, file: File?, waterMark: Bitmap, firstText: String?, secondText: String?, xPos: Float?, yPos: Float?) {
        // Exceptions thrown while the chain is being set up land in the catch below, which hides
        // progress and shows the generic error message.
        try {
            getView()?.showNoInternet()

            Single.fromCallable(SaveImageCallable(imgUrl, file, waterMark, firstText, secondText, xPos, yPos, type)).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<File>() {
                        // Progress is hidden before the view receives the saved file.
                        override fun onSuccess(imgFile: File) {
                            getView()?.hideProgress()
                            getView()?.saveImage(type, url, imgFile)
                        }

                        // A failure reaches the view as a null file with the same type and url, so
                        // saveImage handles both outcomes.
                        override fun onError(e: Throwable) {
                            getView()?.hideProgress()
                            getView()?.saveImage(type, url, null)
                        }
                    }.apply { compositeDisposable.add(this) })
        } catch (e: Exception) {
            getView()?.hideProgress()
            getView()?.showParseError(R.string.some_error)
        }
    }

    /**
     * @return the stored name, or an empty string when there is none
     */
    fun getDefaultName(): String {
        // Falls back to an empty string so callers never receive null.
        return dataManager.themeName ?: ""
    }


    /**
     * Stores the given token
     * @param token is the token to be stored
     */
    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Fetches the session for the token and stores the token
     * @param token is the token to be used and stored
     */
    override fun saveUserToken(token: String, isMyCharms: Boolean) {
        try {
            // The session result goes to a ResponseObserver whose callbacks are empty; it is still
            // added to compositeDisposable like the other requests.
            dataManager.fetchSessionInfo(token, dataManager.refreshToken).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(ResponseObserver().apply { compositeDisposable.add(this) })

            // The token is stored right after the request is built, without waiting for its
            // result.
            dataManager.searchQuery = token
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }


    /**
     * Gets a page of the charms of a board
     * @param boardId is the id of the board
     * @param page is the page that will be loaded
     */
    fun loadCharmsFromBoard(boardId: String, page: String) {
        try {
            dataManager.fetchMentions(boardId, page, dataManager.refreshToken).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                        override fun onSuccess(response: ApiResponse) {
                            // Only status code 200 counts as success; any other code clears the
                            // list and shows the server message as a toast.
                            when (response.statusCode == 200) {
                                true -> {
                                    // Null and empty data both show an empty list, so the view
                                    // always receives a list.
                                    if (response.data.isNullOrEmpty()) {
                                        getView()?.showItems(emptyList())
                                    } else {
                                        // data was checked just above, so the elvis throw is not
                                        // reached.
                                        getView()?.showItems(response.data ?: throw NullPointerException())
                                    }
                                }

                                false -> {
                                    getView()?.showItems(emptyList())
                                    getView()?.showToast(response.message)
                                }
                            }

                            // Both the 200 and the non-200 outcome are logged under the fixed
                            // event name getCharmsFromBoard.
                            getView()?.showCommentAdded("getCharmsFromBoard", "getCharmsFromBoard_API_Response", response.status, response.responseTime)
                        }


                        override fun onError(throwable: Throwable) {
                            getView()?.clearInput()
                            getView()?.showShareDialog("getCharmsFromBoard", "getCharmsFromBoard_API_Error", "${throwable.localizedMessage ?: ""} Error")

                            // Only ANError errors get further handling; any other error stops
                            // after the dialog.
                            if (throwable is com.androidnetworking.error.ANError) {
                                // The page is compared as text, so only "1" counts as the first
                                // page; "01" is treated as a later page and shows the empty state.
                                when (page == 1.toString()) {
                                    true -> handleErrorWithDetail(throwable)
                                    false -> getView()?.showEmptyState()
                                }
                            }

                        }
                    }.apply { compositeDisposable.add(this) })
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }


    /**
     * Gets a page of the charms of a search
     * @param query is also used as the name of the logged event
     * @param page is the page that will be loaded
     * @param type is the type of the search
     */
    fun searchCharms(query: String?, page: String, type: String) {
        try {
            dataManager.fetchFeedItems(query, page, dataManager.refreshToken, type).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<ApiResponse>() {
                        override fun onSuccess(response: ApiResponse) {
                            when (response.statusCode == 200) {
                                true -> {
                                    if (response.data.isNullOrEmpty()) {
                                        getView()?.showItems(emptyList())

                                        // The logged count is "0" for empty data and the item
                                        // count otherwise, e.g. "20" for twenty items.
                                        getView()?.showCommentAdded(query.toString(), "getCharmsFromSearch_API_Response", "0", response.responseTime)
                                    } else {
                                        getView()?.showItems(response.data ?: throw NullPointerException())

                                        getView()?.showCommentAdded(query.toString(), "getCharmsFromSearch_API_Response", "${response.data?.size
                                                ?: throw NullPointerException()}", response.responseTime)
                                    }

                                }

                                false -> {
                                    getView()?.showItems(emptyList())
                                    getView()?.showToast(response.message)

                                    // Non-200 responses are logged under the error event name with
                                    // response.status, not a count.
                                    getView()?.showCommentAdded(query.toString(), "getCharmsFromSearch_API_Error", response.status, response.responseTime)
                                }
                            }
                        }


                        override fun onError(throwable: Throwable) {
                            getView()?.clearInput()
                            // A null query becomes the text "null" here, since toString on a null
                            // String? returns "null".
                            getView()?.showShareDialog(query.toString(), "getCharmsFromSearch_API_Error", "${throwable.localizedMessage ?: ""} Error")

                            if (throwable is com.androidnetworking.error.ANError) {
                                when (page == 1.toString()) {
                                    true -> handleErrorWithDetail(throwable)
                                    false -> getView()?.showEmptyState()
                                }
                            }

                        }
                    }.apply { compositeDisposable.add(this) })
        } catch (e: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Checks if the user is logged in or not
     * @return the boolean state of the user's authentication
     */
    fun isLoggedIn() = dataManager.isSynced

    /**
     * Gets the id of the user
     * @return the String id of the user
     */
    fun getUserId() = dataManager.refreshToken

    private var visibleDisposable: io.reactivex.disposables.Disposable? = null

    /**
     * Passes the position of the first completely visible item of the list to the view
     * @param recyclerView is the list to be observed
     */
    fun observeVisibleCharms(recyclerView: RecyclerView) {
        try {
            visibleDisposable?.let { compositeDisposable.remove(it) }
            // Only positions of zero or more pass VisibleStatePredicate; errors go to
            // ErrorIgnoringConsumer, which discards them, so a failure never reaches the view.
            visibleDisposable = createVisibleStateObservable(recyclerView).filter(VisibleStatePredicate)
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .distinctUntilChanged()
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(object : io.reactivex.functions.Consumer<VisibleState> {
                        override fun accept(response: VisibleState) {
                            // The position here is never negative, since the predicate filtered
                            // it.
                            getView()?.showPage(response.firstPosition)
                        }
                    }, ErrorIgnoringConsumer).apply { compositeDisposable.add(this) }
        } catch (e: Exception) {
        }
    }


    /**
     * Creates an observable of the visible positions of a [RecyclerView]
     * @param recyclerView is the list to be observed
     * @return an observable of the visible states of the list
     */
    private fun createVisibleStateObservable(recyclerView: RecyclerView): Observable<VisibleState> {
        // The subject emits only what the scroll listener below sends from onScrolled.
        val subject = io.reactivex.subjects.PublishSubject.create<VisibleState>()
        try {
            recyclerView.addOnScrollListener(VisibleScrollListener(subject))
        } catch (err: NullPointerException) {
        } catch (err: ClassCastException) {
        }

        return subject
    }


    /**
     * Deletes an item from a board; a null [url] throws a NullPointerException
     */
    fun deleteCharmFromBoard(url: String?, itemId: String, type: String) {
        try {
            // A null url throws before any request is built.
            dataManager.fetchCharmStats(dataManager.refreshToken, url ?: throw NullPointerException(), itemId, type).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        // The server message is shown whatever the status; the code is not
                        // compared with 200 here.
                        override fun onSuccess(response: AppConfigResponse) {
                            getView()?.showToast(response.message)
                            getView()?.showCommentAdded("deleteCharmFromBoard", "deleteCharmFromBoard_API_Response", response.status, response.responseTime)
                        }


                        override fun onError(throwable: Throwable) {
                            getView()?.showShareDialog("deleteCharmFromBoard", "deleteCharmFromBoard_API_Error", "${throwable.localizedMessage ?: ""} Error")

                            // Unlike the list loads, errors here go to handleError with no page
                            // check.
                            if (throwable is com.androidnetworking.error.ANError) {
                                this@BoardCharmPresenter.handleError(throwable)
                            }

                        }
                    }.apply { compositeDisposable.add(this) })
        } catch (err: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }

    /**
     * Deletes an item from a collection
     */
    fun deleteCharmFromCollection(id: String, type: String) {
        try {
            dataManager.submitVote(dataManager.refreshToken, id, type)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            getView()?.showToast(response.message)
                            getView()?.showCommentAdded("deleteCharmFromCollection", "deleteCharmFromCollection_API_Response", response.status, response.responseTime)
                        }


                        override fun onError(throwable: Throwable) {
                            getView()?.showShareDialog("deleteCharmFromCollection", "deleteCharmFromCollection_API_Error",
                                    "${throwable.localizedMessage ?: ""} Error")

                            if (throwable is com.androidnetworking.error.ANError) {
                                this@BoardCharmPresenter.handleError(throwable)
                            }

                        }
                    }.apply { compositeDisposable.add(this) })
        } catch (err: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }


    /**
     * Saves a charm in a collection
     */
    fun saveCharmInCollection(charmId: String, type: String, charm_id: String, video_id: String) {
        try {
            // The empty strings fill the unused arguments; only the token, type, charmId, charm_id
            // and video_id carry values.
            dataManager.createReply(dataManager.refreshToken, type, charmId, "", "", "", "", charm_id, video_id, "",
                    "").subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            // The detail is shown before the progress is hidden.
                            getView()?.showDetail(response)
                            getView()?.hideProgress()
                            getView()?.showCommentAdded("saveCharmInCollection", "saveCharmInCollection_API_Response", response.status, response.responseTime)
                        }


                        override fun onError(throwable: Throwable) {
                            getView()?.hideProgress()
                            getView()?.showShareDialog("saveCharmInCollection", "saveCharmInCollection_API_Error", "${throwable.localizedMessage ?: ""} Error")

                            if (throwable is com.androidnetworking.error.ANError) {
                                this@BoardCharmPresenter.handleError(throwable)
                            }

                        }
                    }.apply { compositeDisposable.add(this) })
        } catch (err: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }


    /**
     * Opens the url as an image or as a link
     * @param type is passed on to the view
     * @param url is the url that will be opened
     * @param isImage tells if the url is opened as an image
     */
    fun openCharmLink(type: String, url: String, isImage: Boolean) {
        when (isImage) {
            true -> getView()?.showImage(type, url)
            else -> getView()?.showLink(type, url)
        }

    }


    /**
     * Moves an item of a board from one position to another
     * @param currId id of the item that is moved
     * @param prevId id of the item before the new position
     * @param nextId id of the item after the new position
     */
    fun swapCharmsInBoard(type: String, boardId: String, fromPosition: String, toPosition: String,
            currId: String, prevId: String, nextId: String) {
        try {
            dataManager.createPost(dataManager.refreshToken, type, boardId, fromPosition, toPosition, currId,
                    prevId, nextId).subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(response: AppConfigResponse) {
                            getView()?.showToast(response.message)
                            getView()?.showCommentAdded("swapItemsInBoard", "swapItemsInBoard_API_Response", response.status, response.responseTime)
                        }


                        override fun onError(throwable: Throwable) {
                            getView()?.showShareDialog("swapItemsInBoard", "swapItemsInBoard_API_Error", "${throwable.localizedMessage ?: ""} Error")

                            if (throwable is com.androidnetworking.error.ANError) {
                                this@BoardCharmPresenter.handleError(throwable)
                            }

                        }
                    }.apply { compositeDisposable.add(this) })
        } catch (err: io.reactivex.exceptions.OnErrorNotImplementedException) {
        }
    }


}
