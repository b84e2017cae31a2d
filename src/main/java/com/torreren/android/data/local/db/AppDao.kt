/*
 * Declares the contract for the local store, grouped by element type rather than by method name.
 * Each stored type has a save that takes a collection and a load that returns a List. To read a
 * write back, pair the two calls by their element type. Id-keyed updates pass a single Boolean
 * flag, deletes take only an id, and the clear and check calls take no arguments at all. Nothing
 * here fixes an order of calls; that is left to whatever implements the interface.
 */
package com.torreren.android.data.local.db

import com.torreren.android.model.charm.Charm
import com.torreren.android.feed.model.FeedData
import com.torreren.android.feed.model.FeedHeader
import com.torreren.android.model.question.Banner
import com.torreren.android.model.question.Question
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.model.collection.TrendingBoardCategory
import com.torreren.android.model.collection.TrendingBoardSlider
import com.torreren.android.data.trending.TrendingBanner
import com.torreren.android.data.trending.TrendingVideo
import io.reactivex.Observable

/**
 * Every operation returns an Observable carrying its result, and writes, updates, deletes and clears
 * carry a Boolean. Method and parameter names do not tell which table is touched, but the element
 * types do. For example, saveBadges writes TrendingBanner rows and loadCharmsByPage reads
 * TrendingBlog rows.
 */
interface AppDao {

    fun loadPinnedItems(): Observable<List<TrendingBanner>>

    fun saveBadges(data: List<TrendingBanner>): Observable<Boolean>

    /**
     * Returns TrendingVideo rows, which is the type saveBadgeItems takes, even though the names do
     * not match.
     */
    fun loadTagCounts(): Observable<List<TrendingVideo>>

    /**
     * Takes an ArrayList rather than a List, so a caller holding a read-only List must copy it
     * first, for example with ArrayList(list).
     */
    fun saveBadgeItems(videos: ArrayList<TrendingVideo>): Observable<Boolean>

    /**
     * Reads FeedData, the type that saveBoards writes.
     */
    fun loadBoards(): Observable<List<FeedData>>

    /**
     * Takes a String id and one flag. updateBoard, updateComment, saveSetting and updateSetting
     * have the same shape, so passing an id to the wrong one of these still compiles.
     */
    fun updateStatus(id: String, isSaved: Boolean): Observable<Boolean>

    fun deleteCharm(id: String): Observable<Boolean>

    fun clearCharms(): Observable<Boolean>

    /**
     * page is a plain Int, so nothing in this signature rejects zero or negative values.
     * saveCardItems writes the TrendingBlog rows that this call reads.
     */
    fun loadCharmsByPage(page: Int): Observable<List<TrendingBlog>>

    /**
     * saveCharm, saveProfile and saveUsers all write Charm, and loadCharms reads that type back.
     * The first two take a single item, while saveUsers takes a list.
     */
    fun saveCharm(chram: Charm): Observable<Boolean>

    fun saveCardItems(videos: List<TrendingBlog>): Observable<Boolean>

    fun loadCharms(): Observable<List<Charm>>

    fun saveProfile(charm: Charm): Observable<Boolean>

    fun saveUsers(charms: List<Charm>): Observable<Boolean>

    fun deleteUser(id: String): Observable<Boolean>

    /**
     * Writes FeedHeader, which loadSettings reads back.
     */
    fun saveAlbums(headers: ArrayList<FeedHeader>): Observable<Boolean>

    /**
     * Pairs with loadTagSets on TrendingBoardCategory, and both sides use List, so no copy is
     * needed.
     */
    fun saveTagSets(categories: List<TrendingBoardCategory>): Observable<Boolean>

    fun loadTagSets(): Observable<List<TrendingBoardCategory>>

    fun updateBoard(id: String, isSaved: Boolean): Observable<Boolean>

    fun loadSettings(): Observable<List<FeedHeader>>

    /**
     * Ids are Int here and in deleteComment and deleteById, but String in updateBoard and the
     * other id-taking calls. An id from one group must be converted before it is passed to the
     * other.
     */
    fun deleteBoard(id: Int): Observable<Boolean>

    fun clearBoards(): Observable<Boolean>

    fun saveBoards(boards: ArrayList<FeedData>): Observable<Boolean>

    /**
     * Writes TrendingBoard. loadCommentsByUser reads that type back, selected by a contestId
     * string.
     */
    fun saveComments(boards: ArrayList<TrendingBoard>): Observable<Boolean>

    fun loadCommentsByUser(contestId: String): Observable<List<TrendingBoard>>

    fun updateComment(id: String, isReplied: Boolean): Observable<Boolean>

    fun deleteComment(id: Int): Observable<Boolean>

    fun deleteById(id: Int): Observable<Boolean>

    /**
     * Writes Banner, which loadCharmHistory reads back.
     */
    fun saveCharmItems(banners: ArrayList<Banner>): Observable<Boolean>

    fun clearTags(): Observable<Boolean>

    /**
     * Writes Question, which loadNotifications reads back.
     */
    fun saveNotifications(questions: ArrayList<Question>): Observable<Boolean>

    /**
     * Writes TrendingBlogSlider, which loadMessages reads back.
     */
    fun saveCharmHistory(sliders: ArrayList<TrendingBlogSlider>): Observable<Boolean>

    fun clearHistory(): Observable<Boolean>

    /**
     * Writes TrendingBlogCategory, which loadFavorites reads back.
     */
    fun saveMessages(categories: List<TrendingBlogCategory>): Observable<Boolean>

    /**
     * Writes TrendingBoardSlider, which loadAllUsers reads back.
     */
    fun saveAlbumItems(sliders: ArrayList<TrendingBoardSlider>): Observable<Boolean>

    fun clearFavorites(): Observable<Boolean>

    fun saveSetting(id: String, isSavedCollection: Boolean): Observable<Boolean>

    fun hasPendingSync(): Observable<Boolean>


    fun updateSetting(id: String, isSaved: Boolean): Observable<Boolean>

    fun loadAllUsers(): Observable<List<TrendingBoardSlider>>

    fun loadNotifications(): Observable<List<Question>>

    fun loadCharmHistory(): Observable<List<Banner>>

    fun loadMessages(): Observable<List<TrendingBlogSlider>>

    fun loadFavorites(): Observable<List<TrendingBlogCategory>>

    /**
     * This and the clear calls below take no argument, and their names do not show which element
     * type each one empties.
     */
    fun clearCache(): Observable<Boolean>

    fun deleteAlbum(id: String): Observable<Boolean>

    fun deleteByKey(id: String): Observable<Boolean>

    fun clearAlbums(): Observable<Boolean>

    fun clearUsers(): Observable<Boolean>

    fun clearNotifications(): Observable<Boolean>

    fun hasCachedData(): Observable<Boolean>

    fun clearAll(): Observable<Boolean>

    fun isEmpty(): Observable<Boolean>


}
