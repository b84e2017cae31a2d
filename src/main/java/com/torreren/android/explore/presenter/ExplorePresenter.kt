/*
 * Drives the explore and search screen: it runs AppStore network calls on the io scheduler and
 * hands their results, on the main thread, to the optional SearchFragmentView. Typing and
 * scrolling become PublishSubject streams that are filtered, debounced for 300 ms and deduplicated
 * before they reach the view. Network and input-binding subscriptions live in the shared
 * CompositeDisposable, so disposing it cancels pending calls and, through doOnDispose, detaches
 * the text watcher and scroll listener. Most API callbacks report a status through showDialog on
 * success; on failure they call showMessage and pass an ANError to handleError or
 * handleErrorWithDetail.
 */
package com.torreren.android.explore.presenter

import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.R
import com.torreren.android.datamanager.AppStore
import com.torreren.android.model.collection.TrendingBoardsResponse
import com.torreren.android.network.model.search.charm.ApiResponse
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.network.search.SearchSuggestions
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogsResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.di.searchfragment.SearchFragmentView
import com.torreren.android.utils.image.VisibleState
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.androidnetworking.error.ANError
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * dataManager supplies both the API calls and stored values, and its refreshToken is sent by each
 * network call in this class.
 */
class ExplorePresenter(
  val dataManager: AppStore,
  private val compositeDisposable: CompositeDisposable,
  private val schedulerProvider: SchedulerProvider
) : BasePresenter<SearchFragmentView>() {

  /**
   * Reads the view held by BasePresenter. Every caller uses ?. on the result, so while it is null
   * the UI step is skipped and the rest of the callback still runs.
   */
  private fun view(): SearchFragmentView? = view

  /**
   * Returns a subject fed by a VisibleScrollListener; the listener is removed on dispose. If
   * adding the listener throws one of the caught exceptions, the same subject is still returned
   * and simply never emits.
   */
  private fun observeScroll(view: RecyclerView): Observable<VisibleState> {
    val publishSubject = PublishSubject.create<VisibleState>()
    // Declared outside the try so doOnDispose removes exactly the listener that was created. The
    // also block assigns it before it is attached, so it stays null only if construction throws.
    var listener: VisibleScrollListener? = null
    try {
      view.addOnScrollListener(VisibleScrollListener(publishSubject).also { listener = it })
    } catch (e: NullPointerException) {
    } catch (e: ClassCastException) {
    }

    return publishSubject.doOnDispose { listener?.let { view.removeOnScrollListener(it) } }
  }

  /**
   * Emits the full text after every edit, including empty text, on a hot subject. Filtering is
   * left to bindSearchView, and disposing the subscription removes the watcher.
   */
  private fun observeTextChanges(text: EditText): Observable<String> {
    val publishSubject = PublishSubject.create<String>()
    val watcher = object : TextWatcher {
      // This TextWatcher sole purpose is to detect char sequence changes
      // onTextChanged is called for every char changed in the EditText
      // and passes them into the publish subject so we can process them later
      override fun afterTextChanged(s: Editable?) {}

      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) { // nothing to do here, method must be here anyway
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
        // Toggles the clear button on each edit, before the text is emitted: hidden when the field
        // is empty, shown otherwise.
        if (s.toString().isEmpty()) {
          view()?.setClearButtonVisible(false)
        } else view()?.setClearButtonVisible(true)
        publishSubject.onNext(s.toString())
      }
    }
    text.addTextChangedListener(watcher)

    return publishSubject.doOnDispose { text.removeTextChangedListener(watcher) }
  }

  /**
   * Calls createReply with the fixed type "look_cards". blog_id fills both the item slot and the
   * last slot, imageUrl fills the fourth, and every other field is empty. Progress is hidden on
   * success and on failure.
   */
  fun saveBlog(
      blog_id: String,
      imageUrl:String) {

    compositeDisposable.add(
        dataManager
            .createReply(
                dataManager.refreshToken, "look_cards", blog_id, imageUrl, "",
                "", "", "", "", "", blog_id
            )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
              override fun onSuccess(saveCollectionResponse: AppConfigResponse) {
                // A null message is not shown; hideProgress and showDialog still run.
                saveCollectionResponse.message?.let { view()?.showTitle(it) }

                view()?.hideProgress()
                view()?.let {
                  it.showDialog(
                      "saveBlogs",
                      "Save_Blogs_API_Response",
                      saveCollectionResponse.status,
                      saveCollectionResponse.responseTime
                  )
                }
              }

              override fun onError(e: Throwable) {

                view()?.let {
                  // localizedMessage has no fallback here, so a null message is shown as "null
                  // Error", while handlers using ?: "" show " Error".
                  it.showMessage(
                      "saveBlogs",
                      "Save_Blogs_API_Error",
                      e.localizedMessage + " Error"
                  )
                }

                view()?.hideProgress()
                // Every error is reported through showMessage, but only errors of type ANError reach
                // handleError.
                if (e is ANError) {

                  handleError(e)

                }
              }
            })
    )
  }

  /**
   * Same createReply call as saveBlog, but the type comes from the caller. No progress is hidden
   * here.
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

    // Only type, itemId, songName and the four id arguments come from the caller; the image slot
    // and the other text slots are sent empty.
    compositeDisposable.add(
        dataManager
            .createReply(
                dataManager.refreshToken, type, itemId, "", "",
                "", songName, charm_id, video_id, card_id, blog_id
            )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
              override fun onSuccess(saveCollectionResponse: AppConfigResponse) {

                saveCollectionResponse.message?.let { view()?.showTitle(it) }
                view()?.let {
                  it.showDialog(
                      "saveItemInCollection",
                      "saveItemInCollection_API_Response",
                      saveCollectionResponse.status,
                      saveCollectionResponse.responseTime
                  )
                }


              }

              override fun onError(e: Throwable) {

                view()?.let {
                  it.showMessage(
                      "saveItemInCollection",
                      "saveItemInCollection_API_Error",
                      (e.localizedMessage ?: "") + " Error"
                  )
                }

                if (e is ANError) {
                  handleError(e)
                }
              }
            })
    )
  }

  /**
   * Stores the text through dataManager.setDeviceId; the presenter keeps no copy.
   */
  fun saveRecentSearch(recentSearch: String) {
    dataManager.setDeviceId(recentSearch)
  }

  fun notifyItemSelected(
    type: String,
    url: String,
    showSnackBar: Boolean
  ) {
    // showSnackBar only picks the channel; both channels receive the same type and url.
    if (showSnackBar) view()?.showSnackbar(type, url) else view()?.showToast(
        type,
        url
    )
  }

  /**
   * Only writes the token to dataManager.lastCharm; no request is made.
   */
  override fun saveToken(token: String) {
    dataManager.lastCharm = token
  }

  override fun saveUserToken(
      token: String,
      update: Boolean
  ) {
    // fetchSessionInfo pairs the new token with the stored refreshToken. TokenSubscriber ignores
    // both outcomes, so the view is never told about this request.
    compositeDisposable.add(
        dataManager
            .fetchSessionInfo(token, dataManager.refreshToken)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(TokenSubscriber())
    )

    // Set right after subscribing, so searchQuery holds the new token before the request finishes,
    // whatever its result.
    dataManager.searchQuery = token
  }

  fun clearSession() {
    dataManager.clearCache()
  }

  /**
   * Calls followUser with the fixed action "follow". Success only reports status through
   * showDialog, and failure is reported like the other calls.
   */
  fun followBoard(
      boardId: String,
      ownerId: String
  ) {

    compositeDisposable.add(
        dataManager.followUser(
            dataManager.refreshToken,
            boardId,
            ownerId, "follow"
        )
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<AppConfigResponse>() {
              override fun onSuccess(followResponse: AppConfigResponse) {
                view()?.let {
                  it.showDialog(
                      "followBoard",
                      "followBoard_API_Response",
                      followResponse.status,
                      followResponse.responseTime
                  )
                }


              }

              override fun onError(e: Throwable) {


                view()?.let {
                  it.showMessage(
                      "followBoard",
                      "followBoard_API_Error",
                      (e.localizedMessage ?: "") + " Error"
                  )
                }

                if (e is ANError) {
                  handleError(e)
                }
              }
            })
    )
  }

  /**
   * Builds a watermarked image off the main thread and passes it to shareFile. The image arguments
   * go to ImageSaveCallable; type and url are only handed back to shareFile.
   */
  fun shareImage(
      type: String,
      url: String,
      imgUrl: String,
      file: File?,
      waterMark: Bitmap,
      description1:String?,
      description2:String?,
      posX:Float?,
      posY:Float?
  ) {

    try {
      view()?.let {
        it.showNoInternet()
      }
      // fromCallable defers the image work until subscription, so it runs on the io scheduler and
      // anything it throws reaches onError, not the catch below.
      Single.fromCallable(
          ImageSaveCallable(
              imgUrl, file, waterMark, description1, description2, posX, posY, type
          )
      )
          .subscribeOn(schedulerProvider.io())
          .observeOn(schedulerProvider.mainThread())
          .subscribe(object : DisposableSingleObserver<File>() {
            override fun onSuccess(imgFile: File) {
              view()?.let {
                it.hideProgress()
              }
              view()?.let {
                it.shareFile(type, url, imgFile)
              }

            }

            // A failed save still calls shareFile, with a null file. This includes a null from
            // createWatermarkedImage, which the callable's !! rejects.
            override fun onError(e: Throwable) {
              view()?.let {
                it.hideProgress()
              }
              view()?.let {
                it.shareFile(type, url, null)
              }
            }

          })
    } catch (e: Exception) {
      // Only exceptions thrown while building or subscribing the chain land here; they end with
      // the generic some_error message.
      view()?.hideProgress()
      view()?.let {
        it.showParseError(R.string.some_error)
      }
    }

  }

  /**
   * Falls back to an empty string when no themeName is stored, so callers never receive null.
   */
  fun getRecentSearch(): String {
    return dataManager.themeName ?: ""
  }

  /**
   * The logged-in state is read straight from dataManager.isSynced.
   */
  fun isLoggedIn(): Boolean {
    return dataManager.isSynced
  }


  fun loadUserProfile() {
    // getRecentSearches is only read while a view is present, because it is evaluated inside
    // view()?.run.
    view()?.run {
      showRecentSearches(dataManager.getRecentSearches())
    }
  }

  /**
   * Drops empty text, waits until typing pauses for 300 ms, and skips a query equal to the
   * previous one. Example: typing "s", "sh", "sho" within 300 ms sends one request, for "sho". A
   * failed fetch is skipped, and later typing searches again.
   */
  fun bindSearchView(searchView: EditText) {
    try {

      val searchObservable: Observable<String> = observeTextChanges(searchView)

      compositeDisposable.add(searchObservable
        .filter(NonEmptyPredicate)
        .debounce(300, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .observeOn(Schedulers.io())
        .flatMapMaybe(object : Function<String, Maybe<SearchSuggestions>> {
          @Throws(Exception::class)
          override fun apply(text: String): Maybe<SearchSuggestions> {
            return dataManager.fetchTemplates(
              text,
              dataManager.refreshToken, "public"
            ).toMaybe().onErrorComplete()
          }
        })
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.mainThread())
        .subscribe(object : Consumer<SearchSuggestions> {
          override fun accept(response: SearchSuggestions) {
            view()?.run {
              showSearchResults(response)
            }
          }


        }, SearchErrorConsumer))
    } catch (e: Exception) {
      // binding failures are ignored
    }
  }

  /**
   * Runs a one-off search for text, with no debounce or deduplication. Unlike bindSearchView, a
   * failure is shown through showMessage and an ANError goes to handleErrorWithDetail. Results are
   * shown only when response.data is non-null.
   */
  fun fetchSearchSuggestions(text: String) {
    compositeDisposable.add(
        dataManager
            .fetchTemplates(text, dataManager.refreshToken, "public")
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SearchSuggestions>() {
              override fun onSuccess(response: SearchSuggestions) {
                if (response.data != null && response.data != null) {
                  view()?.let {
                    it.showSearchResults(response)
                  }
                }
              }

              override fun onError(e: Throwable) {

                view()?.let {
                  // As in saveBlog, a null localizedMessage shows as "null Error".
                  it.showMessage(
                      "getSearchSuggestion",
                      "getSearchSuggestion_API_Error",
                      e.localizedMessage + " Error"
                  )
                }

                if (e is ANError) {
                  handleErrorWithDetail(e)
                }
              }
            })
    )
  }

  /**
   * Loads the top article list. A statusCode of 200 with non-null data and articles shows those
   * articles; 200 with either of them missing shows an empty list; any other or null statusCode
   * shows an empty list and toasts the message. showDialog follows in all three cases. Example:
   * statusCode 500 gives showTopItems(empty), showToast(message), then showDialog.
   */
  fun fetchTopArticles() {
    compositeDisposable.add(
      dataManager
        .fetchCharmCount(dataManager.refreshToken)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.mainThread())
        .subscribeWith(object : DisposableSingleObserver<TrendingBlogsResponse>() {
          override fun onSuccess(cartResponse: TrendingBlogsResponse) {

            if (cartResponse.statusCode != null && cartResponse.statusCode!!.toInt() == 200) {
              if (cartResponse.data != null && cartResponse.data!!.articles != null) {
                view()?.let {

                  // ArrayList copies the articles, so the view gets a list separate from the
                  // response.
                  it.showTopItems(ArrayList(cartResponse.data!!.articles))
                }
              } else {
                view()?.let {
                  it.showTopItems(ArrayList())
                }
              }

            } else {
              view()?.let {
                it.showTopItems(ArrayList())
                it.showToast(cartResponse.message)
              }
            }
            view()?.let {
              it.showDialog(
                "getTopArticles",
                "getTopArticles_API_Response",
                cartResponse.status,
                cartResponse.responseTime
              )
            }
          }


          override fun onError(e: Throwable) {

            view()?.let {
              it.showMessage(
                "getTopArticles",
                "getTopArticles_API_Error",
                (e.localizedMessage ?: "") + " Error"
              )
            }

            if (e is ANError) {
              handleErrorWithDetail(e)
            }
          }
        })
    )
  }

  /**
   * Uses the same branches as fetchTopArticles, driven by fetchVerificationStatus. Here only data
   * is checked, and it reaches showUsers as is, even when empty.
   */
  fun fetchTopBoards() {
    compositeDisposable.add(
      dataManager
        .fetchVerificationStatus(dataManager.refreshToken)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.mainThread())
        .subscribeWith(object : DisposableSingleObserver<TrendingBoardsResponse>() {
          override fun onSuccess(cartResponse: TrendingBoardsResponse) {

            if (cartResponse.statusCode != null && cartResponse.statusCode!!.toInt() == 200) {
              if (cartResponse.data != null) {
                view()?.let {

                  it.showUsers(cartResponse.data!!)
                }
              } else {
                view()?.let {

                  it.showUsers(ArrayList())
                }
              }

            } else {
              view()?.let {
                it.showUsers(ArrayList())
                it.showToast(cartResponse.message)
              }
            }

            view()?.let {
              it.showDialog(
                "getTopBoards",
                "getTopBoards_API_Response",
                cartResponse.status,
                cartResponse.responseTime
              )
            }


          }

          override fun onError(e: Throwable) {

            view()?.let {
              it.showMessage(
                "getTopBoards",
                "getTopBoards_API_Error",
                (e.localizedMessage ?: "") + " Error"
              )
            }

            if (e is ANError) {
              handleErrorWithDetail(e)
            }
          }
        })
    )
  }

  /**
   * Uses the same pattern with fetchMediaItem and showTopCharms. A null statusCode counts as a
   * failure, so it shows an empty list and toasts the message.
   */
  fun fetchTopCharms() {
    compositeDisposable.add(
      dataManager
        .fetchMediaItem(dataManager.refreshToken)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.mainThread())
        .subscribeWith(object : DisposableSingleObserver<ApiResponse>() {
          override fun onSuccess(cartResponse: ApiResponse) {
            if (cartResponse.statusCode != null && cartResponse.statusCode!!.toInt() == 200) {
              if (cartResponse.data != null) {
                view()?.let {

                  it.showTopCharms(cartResponse.data!!)
                }
              } else {
                view()?.let {

                  it.showTopCharms(ArrayList())
                }
              }

            } else {
              view()?.let {
                it.showTopCharms(ArrayList())
                it.showToast(cartResponse.message)
              }
            }

            view()?.let {
              it.showDialog(
                "getTopCharms",
                "getTopCharms_API_Response",
                cartResponse.status,
                cartResponse.responseTime
              )
            }


          }

          override fun onError(e: Throwable) {

            view()?.let {
              it.showMessage(
                "getTopCharms",
                "getTopCharms_API_Error",
                (e.localizedMessage ?: "") + " Error"
              )
            }

            if (e is ANError) {
              handleErrorWithDetail(e)
            }
          }
        })
    )
  }

  /**
   * Returns refreshToken, the same value each network call here sends.
   */
  fun getUserId(): String {
    return dataManager.refreshToken
  }

  /**
   * Calls showErrorMessage(firstPosition, type) for scroll positions that are zero or more, that
   * hold for 300 ms, and that are not equal, by VisibleState's equals, to the last one sent.
   * Example: scrolling until item 5 is the first fully visible item and then pausing gives
   * showErrorMessage(5, type) once the 300 ms pass.
   */
  fun bindScrollEvents(
      recyclerView: RecyclerView,
      type: String) {
    try {

      // We subscribe to the observable created for visible scroll state
      compositeDisposable.add(observeScroll(recyclerView)
          .filter(VisibleRangePredicate)
          .debounce(300, TimeUnit.MILLISECONDS)
          .distinctUntilChanged()
          .observeOn(Schedulers.io())
          .subscribeOn(schedulerProvider.io())
          .observeOn(schedulerProvider.mainThread())
          .subscribe(object : Consumer<VisibleState> {
            // Runs on the main thread, which the last observeOn in the chain sets.
            override fun accept(response: VisibleState) {
              view()?.run {
                showErrorMessage(response.firstPosition, type)
              }
            }

          }, ScrollErrorConsumer))
    } catch (e: Exception) {
      // binding failures are ignored
    }
  }
}
