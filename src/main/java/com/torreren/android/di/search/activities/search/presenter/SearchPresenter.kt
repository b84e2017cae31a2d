/*
 * Turns text typed into an EditText, or a single query, into template fetches from AppStore, and
 * hands each SearchSuggestions result to the attached SearchView. Typed text goes from a
 * TextWatcher through a PublishSubject, is then filtered, debounced and switched to the newest
 * request, and reaches the view on the main thread. Every subscription goes into the injected
 * CompositeDisposable, so disposing it ends live work. View calls use view?, so results that
 * arrive with no view attached are dropped.
 */
package com.torreren.android.di.search.activities.search.presenter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.network.search.SearchSuggestions
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.di.searchactivity.SearchView
import com.torreren.android.utils.schedulers.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SearchPresenter(val dataManager: AppStore,
                      private val compositeDisposable: CompositeDisposable,
                      private val schedulerProvider: SchedulerProvider) : BasePresenter<SearchView>() {

    /**
     * Each call adds a new TextWatcher to the field and returns a fresh PublishSubject, so text
     * typed before anyone subscribes is not replayed.
     */
    private fun observeTextChanges(searchInput: EditText): Observable<String> {
        val subject = PublishSubject.create<String>()
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every edit, including a delete down to empty. The clear button shows only
            // for non-empty text, and the text is pushed even when empty, so the downstream filter
            // decides what to drop.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()){
                    view?.setClearButtonVisible(false)
                }else{
                    view?.setClearButtonVisible(true)
                }
                subject.onNext(s.toString())
            }
        })
        return subject
    }

    override fun saveToken(token: String) {
        dataManager.lastCharm = token
    }

    /**
     * Starts a session request with token and the stored refresh token, and the observer discards
     * both success and error. searchQuery is set to token right away, without waiting for the
     * response.
     */
    override fun saveUserToken(token: String, isActive: Boolean) {
        val observableTemplates =
            dataManager.fetchSessionInfo(token, dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
        val disposableObserver = EmptyDisposableObserver()
        observableTemplates.subscribe(disposableObserver)
        // Registered so that disposing the shared container also cancels a session request still
        // in flight.
        compositeDisposable.add(disposableObserver)
        dataManager.searchQuery = token


    }



    fun getLastSearch(): String {
        return dataManager.themeName ?: ""
    }

    // Searches as the user types, waiting for a pause in typing
    fun bindSearchInput(searchView: EditText, isPrivate: Boolean) {
        // Empty text is dropped before debounce, so clearing the field starts no search. Typing
        // "c", "ca" and "cat" within 300 ms emits only "cat", and typing the same text again is
        // skipped. switchMapSingle drops the pending fetch when newer text arrives, and retry()
        // resubscribes on any error, so one failed fetch does not end the stream.
        compositeDisposable.add(observeTextChanges(searchView)
            .filter(NonEmptyPredicate())
            .debounce(300, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(Schedulers.io())
            .switchMapSingle { text ->
                return@switchMapSingle if (isPrivate)
                    dataManager.fetchTemplates(text, dataManager.refreshToken, "private")
                else dataManager.fetchTemplates(text, dataManager.refreshToken, "public")
            }
            .retry()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ response ->
                view?.showSearchResults(response)
            }, IgnoreErrorConsumer()))
    }

    fun search(text: String, isPrivate: Boolean) {

        // Single fetch scoped to "private" or "public" by isPrivate. Unlike bindSearchInput, it is
        // neither debounced nor retried.
        val trendingDisposableThemes =
            (if (isPrivate)
                dataManager.fetchTemplates(text, dataManager.refreshToken, "private")
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.mainThread())
            else dataManager.fetchTemplates(text, dataManager.refreshToken, "public")
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread()))
                .subscribeWith(object : DisposableSingleObserver<SearchSuggestions>() {
                    override fun onSuccess(response: SearchSuggestions) {
                        view?.showSearchResults(response)
                    }

                    // Only ANError failures are passed to handleErrorWithDetail, and any other
                    // error is dropped.
                    override fun onError(throwable: Throwable) {
                        if (throwable is com.androidnetworking.error.ANError)
                            handleErrorWithDetail(throwable)
                    }

                })
        compositeDisposable.add(trendingDisposableThemes)

    }

    private class NonEmptyPredicate : Predicate<String> {

        override fun test(s: String): Boolean {
            return s != ""
        }
    }

    private class IgnoreErrorConsumer : Consumer<Throwable> {

        override fun accept(throwable: Throwable) {
        }
    }

    fun getAuthToken(): String {
        return dataManager.refreshToken
    }

    fun addRecentSearch(recentSearch: String) {
        dataManager.setDeviceId(recentSearch)
    }

    private class EmptyDisposableObserver : DisposableSingleObserver<StatusResponse>() {
        override fun onSuccess(t: StatusResponse) {
        }

        override fun onError(e: Throwable) {
        }

    }

}
