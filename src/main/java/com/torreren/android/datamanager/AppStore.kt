/*
 * Declares the single data-access contract that presenters depend on. An implementation must
 * supply every AppDao, ApiService and Preferences member plus the request methods here. Most calls
 * return RxJava Single streams that emit one response or an error. fetchVideoCast instead returns
 * an Observable of cast lists, and trackImpression returns nothing, so the caller cannot observe
 * its outcome.
 */
package com.torreren.android.datamanager

import com.torreren.android.data.local.db.AppDao
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.model.response.AppConfigResponse
import com.torreren.android.model.response.CharmItem
import com.torreren.android.network.api.ApiService
import com.torreren.android.data.model.image.LayoutConfig as FrameImage
import com.torreren.android.data.model.image.StatusInfo as FrameSubmitResponse
import com.torreren.android.network.model.user.ApiResponse as UserSearchResponse
import com.torreren.android.store.prefs.helper.Preferences
import io.reactivex.Single

/**
 * Combines database, network and preference access, so a single implementation serves all three.
 * The members below are the names presenters call for API requests that ApiService holds under
 * other names.
 */
interface AppStore : AppDao, ApiService, Preferences {

    fun resetTimer(userId: String, boardId: String, itemId: String, type: String): Single<AppConfigResponse>

    fun trackImpression(impressionUrl: String)

    fun fetchNearbyPlaces(latitude: Double, longitude: Double, userId: String, enabled: Boolean): Single<AppConfigResponse>

    fun updateAnswer(userId: String, answerId: String, questionId: String): Single<AppConfigResponse?>

    /**
     * UserSearchResponse is the import alias for network.model.user.ApiResponse, a different type
     * from the feed.model2.ApiResponse that fetchUserList returns.
     */
    fun fetchUserCards(userId: String, query: String?, page: String): Single<UserSearchResponse>

    fun submitDorroNia(userId: String, imageUrl: String, charmId: String, cardId: String, videoId: String, comment: String, option: String, photoId: String, type: String): Single<AppConfigResponse>

    /**
     * FrameImage aliases LayoutConfig and FrameSubmitResponse aliases StatusInfo, so this takes a
     * list of layout configs and emits a status info.
     */
    fun fetchPlaylist(userId: String, videoId: String, listImages: ArrayList<FrameImage>, width: Int, height: Int): Single<FrameSubmitResponse>

    fun submitAnswer(userId: String, questionId: String, answer: String): Single<AppConfigResponse>

    fun submitForm(userId: String?, itemId: String?, type: String?): Single<AppConfigResponse>

    fun fetchUserList(userId: String, page: String, type: String): Single<com.torreren.android.feed.model2.ApiResponse>

    fun fetchVideoCast(videoId: String, userId: String): io.reactivex.Observable<List<AllCast>>

    fun addCardsToBoards(userId: String, selectedCards: ArrayList<CharmItem>, selectedBoards: ArrayList<String>): Single<AppConfigResponse?>

    fun updateRequest(userId: String, requestType: String, status: Int): Single<AppConfigResponse?>
}
