/*
 * Presents the photo and card screens: it starts data-manager requests on the io scheduler,
 * delivers their results on the main thread to the attached LooksView, and registers each
 * request's subscription in compositeDisposable. Most success paths report through showVideo and
 * most error paths through showPhoto, each with its own label. Only ANError failures go on to
 * handleError or handleErrorWithDetail. A separate path turns RecyclerView idle-scroll events into
 * a single "most visible" position, then debounces and de-duplicates it before passing it to
 * setLikeCount. Nearly all calls go through the nullable view, so results that arrive after the
 * view is detached are dropped.
 */
package com.torreren.android.photos.presenter

import android.graphics.Bitmap
import android.graphics.Point
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.card.model.ActorQuoteListResponse
import com.torreren.android.datamanager.AppStore
import com.torreren.android.feed.di.LooksView
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.functions.Consumer
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit

class PhotoPresenter(val dataManager: AppStore, private val compositeDisposable: CompositeDisposable,
                     private val schedulerProvider: SchedulerProvider) : BasePresenter<LooksView>() {

        /**
         * Falls back to an empty string when themeName is null.
         */
        val userToken: String
            get() = dataManager.themeName ?: ""

        val userId: String
            get() = dataManager.refreshToken

        val isLoggedIn: Boolean
        get() = dataManager.isSynced

        /**
         * Builds a hot stream of VisibleState fed by a scroll listener added to recyclerView.
         * Because it is a PublishSubject, states emitted before anyone subscribes are lost, and
         * each call adds another listener.
         */
        private fun observeScrollState(recyclerView: RecyclerView): Observable<VisibleState> {
            val state = PublishSubject.create<VisibleState>()
            try {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only a scroll that has come to rest produces a value, so flings and drags in
                    // progress emit nothing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val llm = recyclerView.layoutManager as CustomLinearLayoutManager
                        var first = llm.findFirstVisibleItemPosition()
                        var last = llm.findLastVisibleItemPosition()
                        // Only the first two visible items are compared. For example, with first=3
                        // and last=6, last becomes 4.
                        if (last - first > 1) last = first + 1
                        // The layout manager reports a negative position when nothing is laid out,
                        // so an empty list emits nothing.
                        if (first < 0 || last < 0) return
                        // With one visible item it is chosen directly. Otherwise the item with the
                        // larger measured offset wins, and a tie goes to last.
                        val pos = if(last==first) first else
                            if (measureItemOffset(llm, first) > measureItemOffset(llm, last)) first else last

                        // The chosen position is stored as both the first and last value, so
                        // downstream code only needs firstPosition.
                        val visible = VisibleState(pos, pos)
                        state.onNext(visible)
                    }

                }
            })
        } catch (e: NullPointerException) {
        } catch (e: ClassCastException) {
        }
            return state
        }

        /**
         * Scores how much of the item at adapter position pos is on screen, using the child's
         * window y coordinate and the display size. If the child is not laid out, or the view or
         * its display is unavailable, the score falls to 0 or uses a 0x0 size.
         */
        private fun measureItemOffset(llm: CustomLinearLayoutManager, pos: Int): Int {
            // Child views are indexed from the first visible item, so the adapter position is
            // converted to a child index first.
            val child = llm.getChildAt(pos - llm.findFirstVisibleItemPosition())
            return if (child != null) {
                val locationOnScreen = IntArray(2)
                child.getLocationInWindow(locationOnScreen)
                val display = view?.getDisplay()
                val size = Point()
              display?.getSize(size)
                val deltaMultiplier = size.x
                // A negative y means the top is above the window: with a 1080x1920 display and
                // y=-200 this gives -200+1080=880. A child at y=600 gives 1920-600=1320.
                if (locationOnScreen[1] < 0) locationOnScreen[1] + deltaMultiplier
                else size.y - locationOnScreen[1]
            } else 0
        }


        /**
         * When currentLike is true the view shows the share dialog; otherwise it shows the like
         * message.
         */
        fun setLikeState(type: String, url: String, currentLike: Boolean) {

            if (currentLike)   view?.showShareDialog(type, url)
               else {
                view?.showLikeMessage(type, url)
            }
        }

        /**
         * Calls showNoInternet before building the request, then sends the post through updatePost
         * with the stored refreshToken.
         */
        fun uploadPhoto(imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String, option: String, type: String) {
            try {
                view?.showNoInternet()


                compositeDisposable.add(dataManager.updatePost(dataManager.refreshToken, imageUrl, charmId, cardId, videoId, comment, option, type)

                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())

                        .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                            override fun onSuccess(o: AppConfigResponse) {

                                // Passes true only for a non-null statusCode of exactly 200, so a
                                // null code or any other code, such as 201, yields false.
                                view?.setRefreshing(o.statusCode != null && o.statusCode == 200)
                                view?.showToast(o.message)
                                view?.hideProgress()

                                view?.showVideo("uploadPhotoApiCall", "uploadPhotoApiCall_API_Response", o.status, o.responseTime)


                            }

                            // Updates the view in the same order every time: error report, hide
                            // progress, stop refreshing. Only after that does the ANError check
                            // run.
                            override fun onError(e: Throwable) {

                                view?.showPhoto("uploadPhotoApiCall", "uploadPhotoApiCall_API_Error", "${e.localizedMessage
                                        ?: ""} Error")
                                view?.hideProgress()
                                view?.setRefreshing(false)
                                // Only errors of type ANError reach handleError. Others end after the
                                // view has been updated.
                                if (e is ANError)
                                    handleError(e)


                            }

                        }))
            } catch (e: OnErrorNotImplementedException) {
            }
        }

        /**
         * Kotlin's toString on a null String? returns the text "null", so a missing comment is
         * sent as that word.
         */
        fun unlikePhoto(id: String, cardId: String, comment: String?, type: String) {
            try {

                compositeDisposable.add(dataManager.createComment(dataManager.refreshToken, type, id, cardId, comment.toString())

                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                            override fun onSuccess(o: AppConfigResponse) {
                                view?.hideProgress()

                                view?.showVideo("unlikeUploadedPhoto", "unlikeUploadedPhoto_API_Response", o.status, o.responseTime)

                            }

                            override fun onError(e: Throwable) {
                                view?.showPhoto("unlikeUploadedPhoto", "unlikeUploadedPhoto_API_Error", "${e.localizedMessage
                                        ?: ""} Error")
                                view?.hideProgress()
                                if (e is ANError)
                                    handleError(e)
                            }

                        }))
            } catch (e: OnErrorNotImplementedException) {
            }
        }


        /**
         * Same flow as uploadPhoto, but sent through submitDorroNia with photoId added.
         */
        fun updatePhoto(imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String,
                        option: String, photoId: String, type: String) {
            try {
                view?.showNoInternet()


                compositeDisposable.add(dataManager.submitDorroNia(dataManager.refreshToken, imageUrl, charmId, cardId, videoId, comment, option, photoId, type)

                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())

                        .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                            override fun onSuccess(o: AppConfigResponse) {
                                view?.setRefreshing(o.statusCode != null && o.statusCode == 200)
                                view?.showToast(o.message)
                                view?.hideProgress()

                                view?.showVideo("updatePhotoApiCall", "updatePhotoApiCall_API_Response", o.status, o.responseTime)

                            }

                            override fun onError(e: Throwable) {
                                view?.showPhoto("updatePhotoApiCall", "updatePhotoApiCall_API_Error", "${e.localizedMessage
                                        ?: ""} Error")
                                view?.hideProgress()
                                view?.setRefreshing(false)
                                if (e is ANError)
                                    handleError(e)


                            }

                        }))
            } catch (e: OnErrorNotImplementedException) {
            }

        }


        /**
         * Stores the given token in dataManager.lastCharm and makes no request.
         */
        override fun saveToken(token: String) {
            dataManager.lastCharm = token
        }

        /**
         * Fires fetchSessionInfo and ignores its outcome through NoOpObserver. The userId flag is
         * not read.
         */
        override fun saveUserToken(token: String, userId: Boolean) {
            compositeDisposable.add(dataManager.fetchSessionInfo(token, dataManager.refreshToken)

                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(NoOpObserver()))
                    // This assignment runs right after the request is subscribed, not after it
                    // completes, so searchQuery holds the new token even if the request fails.
                    dataManager.searchQuery = token
        }

        /**
         * Each nullable argument is turned into a string with toString, so a null id, user or
         * order is sent as the text "null".
         */
        fun deletePhoto(id: String?, user: String?, order: String?, type: String) {
            try {

                compositeDisposable.add(dataManager.updateSettings(dataManager.refreshToken, id.toString(), user.toString(), order.toString(), type)

                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                            // Unlike the upload and like paths, success here does not hide
                            // progress; it only reports the response.
                            override fun onSuccess(o: AppConfigResponse) {

                                view?.showVideo("deletePhotoItem", "deletePhotoItem_API_Response", o.status, o.responseTime)


                            }

                            override fun onError(e: Throwable) {


                                view?.showPhoto("deletePhotoItem", "deletePhotoItem_API_Error", "${e.localizedMessage
                                        ?: ""} Error")
                                if (e is ANError)
                                    handleError(e)

                            }

                        }))
            } catch (e: OnErrorNotImplementedException) {
            }
        }


        /**
         * Runs fetchPreview for userId and followingId. On a 200 response it adjusts
         * dataManager.sortOrder from pageSize and asks the view to scroll.
         */
        fun followUser(userId: String, followingId: String, type: String, isFollowing: Boolean){
            compositeDisposable.add(dataManager.fetchPreview(userId,followingId,type)

                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(o: AppConfigResponse) {
                            // For example, with pageSize=5, "follow" sets sortOrder to 6 and any
                            // other type sets it to 4. With pageSize=0, a non-follow type leaves
                            // sortOrder unchanged.
                            if(o.statusCode!=null&&o.statusCode==200){
                                if(type=="follow")
                                dataManager.sortOrder=dataManager.pageSize+1
                                else if(dataManager.pageSize>0)
                                    dataManager.sortOrder=dataManager.pageSize-1
                                // Passes pageSize and coins as they read after the sortOrder
                                // write.
                                view?.scrollTo(dataManager.pageSize, dataManager.coins)
                            }
                            // Progress is hidden and the response is reported whatever the status
                            // code.
                            view?.hideProgress()
                            view?.showVideo("followUser", "followUser_API_Response", o.status, o.responseTime)

                        }

                        override fun onError(e: Throwable) {
                            view?.hideProgress()
                            view?.showPhoto("followUser", "followUser_API_Error", "${e.localizedMessage
                                    ?: ""} Error")
                            if (e is ANError)
                                handleError(e)

                        }

                    }))

        }

        /**
         * Renders the watermarked charm image off the main thread and hands the file to
         * view.saveImage. A null file is passed on failure, so the view must handle both results.
         */
        fun generateCharmImage(type: String, url: String, imgUrl: String, file: File?, waterMark: Bitmap,
                               charmImg: String, charmTitle: String, progressX: Float, progressY: Float) {
            try {
                view?.showNoInternet()
                // fromCallable defers the work until subscription, so WatermarkCallable.call runs
                // on the io scheduler. Anything it throws, including the null check inside it,
                // arrives at onError.
                compositeDisposable.add(Single.fromCallable(WatermarkCallable(imgUrl, file, waterMark, charmImg, charmTitle, progressX, progressY, type = type))
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<File>() {

                            override fun onSuccess(file: File) {
                                view?.hideProgress()
                                view?.saveImage(type, url, file)
                            }

                            // The error itself is not reported; the view only learns of the
                            // failure from the null file.
                            override fun onError(throwable: Throwable) {
                                view?.hideProgress()
                                view?.saveImage(type, url, null)
                            }
                        }))
            } catch (e: Exception) {

                // Reached only for exceptions thrown while the chain is being assembled on the
                // calling thread, not for failures of the image work.
                view?.hideProgress()
                view?.showParseError(R.string.some_error)
            }
        }

        /**
         * Loads one page of cards for profileId through fetchChallenge with an empty last
         * argument. It shows either the cards or an error-plus-empty state for that page.
         */
        fun loadProfileCards(profileId: String, page: String, type: String) {

            compositeDisposable.add(dataManager.fetchChallenge(dataManager.refreshToken, profileId, page, type, "")

                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())

                    .subscribeWith(object : DisposableSingleObserver<ActorQuoteListResponse>() {
                        override fun onSuccess(actorQuoteListResponse: ActorQuoteListResponse) {

                            // A non-200 status shows the error, empty state and server message. A
                            // 200 with null or empty data shows only the error and empty state.
                            if (actorQuoteListResponse.statusCode != 200) {
                                view?.showError(page)
                                view?.showEmpty()
                                view?.showToast(actorQuoteListResponse.message)
                            } else

                                if (actorQuoteListResponse.data.isNullOrEmpty()) {
                                    view?.showError(page)
                                    view?.showEmpty()
                                } else {

                                    // The list is cast to ArrayList before being passed on, so the
                                    // data must arrive as an ArrayList.
                                    view?.showLooks(actorQuoteListResponse.data as ArrayList<CardDetails>)
                                }
                            // Reached on every success branch, so the response is reported whether
                            // or not cards were shown.
                            view?.showVideo("getLooksCards", "getLooksCards_API_Response", actorQuoteListResponse.status, actorQuoteListResponse.responseTime)

                        }

                        override fun onError(e: Throwable) {


                            view?.showPhoto("getLooksCards", "getLooksCards_API_Error", "${e.localizedMessage
                                    ?: ""} Error")
                            view?.showError(page)
                            view?.showEmpty()
                            // For an ANError, page "1" gets handleErrorWithDetail, while later
                            // pages only call hideProgress6. Non-ANError failures stop after the
                            // empty state.
                            if (e is ANError)
                                if (page == "1")
                                    handleErrorWithDetail(e)
                                else view?.hideProgress6()

                        }



                    }))

        }

        /**
         * Follows the same flow as loadProfileCards, but calls fetchBundle with the literal
         * "single" and postId where loadProfileCards passes its type.
         */
        fun loadPostCards(profileId: String, page: String, type: String, postId: String) {

            compositeDisposable.add(dataManager.fetchBundle(dataManager.refreshToken, profileId, page, "single", postId)

                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())

                    .subscribeWith(object : DisposableSingleObserver<ActorQuoteListResponse>() {
                        override fun onSuccess(actorQuoteListResponse: ActorQuoteListResponse) {

                            if (actorQuoteListResponse.statusCode != 200) {
                                view?.showError(page)
                                view?.showEmpty()
                                view?.showToast(actorQuoteListResponse.message)
                            } else
                                if (actorQuoteListResponse.data.isNullOrEmpty()) {
                                    view?.showError(page)
                                    view?.showEmpty()
                                } else {
                                    view?.showLooks(actorQuoteListResponse.data as ArrayList<CardDetails>)
                                }
                            view?.showVideo("getPostsCards", "getPostsCards_API_Response", actorQuoteListResponse.status, actorQuoteListResponse.responseTime)

                        }

                        override fun onError(e: Throwable) {


                            view?.showPhoto("getPostsCards", "getPostsCards_API_Error", "${e.localizedMessage
                                    ?: ""} Error")
                            view?.showError(page)
                            view?.showEmpty()
                            if (e is ANError)
                                if (page == "1")
                                    handleErrorWithDetail(e)
                                else view?.hideProgress6()

                        }

                    }))

        }


        /**
         * Builds a fresh UserProfile on each call, copying three fields read once from
         * dataManager.profile.
         */
        fun buildShareRequest(): UserProfile {

            val info = dataManager.profile
            return UserProfile().apply {
                name = info.lastName
                profilePic = info.gender
                userId = info.firstName
            }

        }

        /**
         * Loads the items for position and page through fetchRanking. Every success outcome is
         * reported through showVideo with position as the label.
         */
        fun loadPhotoItems(position: Int, page: String) {
           try {
               compositeDisposable.add(dataManager.fetchRanking(dataManager.refreshToken,  position,page)

                       .subscribeOn(schedulerProvider.io())
                       .observeOn(schedulerProvider.mainThread())

                       .subscribeWith(object : DisposableSingleObserver<ActorQuoteListResponse>() {
                           override fun onSuccess(locations: ActorQuoteListResponse) {
                               if (locations.statusCode != 200) {
                                   view?.showError(page)
                                   view?.showToast(locations.message)
                                   // On a non-200 status, the status code itself is sent in the
                                   // slot that otherwise carries the item count, and no empty
                                   // state is shown.
                                   view?.showVideo(position.toString(), "getPhotoItems_API_Error", locations.statusCode.toString(), locations.responseTime)
                               } else
                                   if (locations.data.isNullOrEmpty()) {
                                       view?.showError(page)
                                       view?.showVideo(position.toString(), "getPhotoItems_API_Response", "0", locations.responseTime)
                                   }
                                   else {
                                       view?.showLooks(locations.data as ArrayList<CardDetails>)
                                       // The slot carries the item count: a page of 12 items
                                       // reports "12", and an empty page reports "0" on the branch
                                       // above.
                                       view?.showVideo(position.toString(), "getPhotoItems_API_Response", locations.data!!.size.toString(), locations.responseTime)
                                   }


                           }

                           // Unlike the non-200 branch, a request failure also shows the empty
                           // state. For an ANError, paging is then handled as in loadProfileCards.
                           override fun onError(e: Throwable) {


                               view?.showError(page)
                               view?.showPhoto("getPhotoItems", "getPhotoItems_API_Error", "${e.localizedMessage
                                       ?: ""} Error")
                               view?.showEmpty()
                               if (e is ANError)
                                   if (page == "1")
                                       handleErrorWithDetail(e)
                                   else view?.hideProgress6()

                           }

                       }))
           }catch (e: Exception){

                   }
        }

    /**
     * Sends the like through updateProfile. A null stringExtra becomes the text "null" through
     * toString before it is sent.
     */
    fun likeUploadedPhoto(id: String, cardId: String, charmId: String, stringExtra: String?, type: String) {

        try {

            compositeDisposable.add(dataManager.updateProfile(dataManager.refreshToken, type, id, cardId, charmId, stringExtra.toString())

                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
                        override fun onSuccess(o: AppConfigResponse) {
                            view?.hideProgress()

                            view?.showVideo("likeUploadedPhoto", "likeUploadedPhoto_API_Response", o.status, o.responseTime)

                        }

                        override fun onError(e: Throwable) {
                            view?.showPhoto("likeUploadedPhoto", "likeUploadedPhoto_API_Error", "${e.localizedMessage
                                    ?: ""} Error")
                            view?.hideProgress()
                            if (e is ANError)
                                handleError(e)
                        }

                    }))
        } catch (e: OnErrorNotImplementedException) {
        }
    }

    /**
     * Starts the visible-item stream for recyclerView. Every settled position that passes the
     * filter and debounce reaches view.setLikeCount, and errors are dropped by ErrorIgnorer.
     */
    fun trackVisibleItems(recyclerView: RecyclerView) {
       try {

           // Positions below 0 are filtered out. Debounce waits for 300 ms with no newer idle
           // state, so quick successive stops collapse into the last one. distinctUntilChanged
           // then skips a state equal to the previous one by VisibleState's equals. The final
           // observeOn moves delivery to the main thread. The subscription is not added to
           // compositeDisposable.
           observeScrollState(recyclerView)
                   .filter(VisibleStateFilter)
                   .debounce(300, TimeUnit.MILLISECONDS)
                   .distinctUntilChanged()
                   .observeOn(Schedulers.computation())
                   .subscribeOn(schedulerProvider.io())
                   .observeOn(schedulerProvider.mainThread())
                   .subscribe(Consumer { state -> view?.setLikeCount(state.firstPosition) }, ErrorIgnorer)
       }catch (ex: Exception){

       }
    }
}
