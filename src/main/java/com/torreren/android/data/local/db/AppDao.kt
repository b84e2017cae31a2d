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
import g.c.i_2

/**
 * Every operation returns an i_2 carrying its result, and writes, updates, deletes and clears
 * carry a Boolean. Method and parameter names do not tell which table is touched, but the element
 * types do. For example, saveBadges writes TrendingBanner rows and loadCharmsByPage reads
 * TrendingBlog rows.
 */
interface AppDao {

    fun loadPinnedItems(): i_2<List<TrendingBanner>>

    fun saveBadges(data: List<TrendingBanner>): i_2<Boolean>

    fun loadTagCounts(): i_2<List<TrendingVideo>>

    /**
     * This takes ArrayList rather than List, so a caller holding a read-only List must copy it
     * first. The same holds for every other ArrayList parameter in this interface.
     */
    fun saveBadgeItems(videos: ArrayList<TrendingVideo>): i_2<Boolean>

    fun loadBoards(): i_2<List<FeedData>>

    fun updateStatus(id: String, isSaved: Boolean): i_2<Boolean>

    fun deleteCharm(id: String): i_2<Boolean>

    fun clearCharms(): i_2<Boolean>

    fun loadCharmsByPage(page: Int): i_2<List<TrendingBlog>>

    fun saveCharm(chram: Charm): i_2<Boolean>

    fun saveCardItems(videos: List<TrendingBlog>): i_2<Boolean>

    fun loadCharms(): i_2<List<Charm>>

    fun saveProfile(charm: Charm): i_2<Boolean>

    fun saveUsers(charms: List<Charm>): i_2<Boolean>

    fun deleteUser(id: String): i_2<Boolean>

    fun saveAlbums(headers: ArrayList<FeedHeader>): i_2<Boolean>

    fun saveTagSets(categories: List<TrendingBoardCategory>): i_2<Boolean>

    fun loadTagSets(): i_2<List<TrendingBoardCategory>>

    fun updateBoard(id: String, isSaved: Boolean): i_2<Boolean>

    fun loadSettings(): i_2<List<FeedHeader>>

    /**
     * Ids are Int here and in deleteComment and deleteById, but String in updateBoard and the
     * other id-taking calls. An id from one group must be converted before it is passed to the
     * other.
     */
    fun deleteBoard(id: Int): i_2<Boolean>

    fun clearBoards(): i_2<Boolean>

    fun saveBoards(boards: ArrayList<FeedData>): i_2<Boolean>

    fun saveComments(boards: ArrayList<TrendingBoard>): i_2<Boolean>

    fun loadCommentsByUser(contestId: String): i_2<List<TrendingBoard>>

    fun updateComment(id: String, isReplied: Boolean): i_2<Boolean>

    fun deleteComment(id: Int): i_2<Boolean>

    fun deleteById(id: Int): i_2<Boolean>

    fun saveCharmItems(banners: ArrayList<Banner>): i_2<Boolean>

    fun clearTags(): i_2<Boolean>

    fun saveNotifications(questions: ArrayList<Question>): i_2<Boolean>

    fun saveCharmHistory(sliders: ArrayList<TrendingBlogSlider>): i_2<Boolean>

    fun clearHistory(): i_2<Boolean>

    fun saveMessages(categories: List<TrendingBlogCategory>): i_2<Boolean>

    fun saveAlbumItems(sliders: ArrayList<TrendingBoardSlider>): i_2<Boolean>

    fun clearFavorites(): i_2<Boolean>

    fun saveSetting(id: String, isSavedCollection: Boolean): i_2<Boolean>

    fun hasPendingSync(): i_2<Boolean>


    fun updateSetting(id: String, isSaved: Boolean): i_2<Boolean>

    fun loadAllUsers(): i_2<List<TrendingBoardSlider>>

    fun loadNotifications(): i_2<List<Question>>

    fun loadCharmHistory(): i_2<List<Banner>>

    fun loadMessages(): i_2<List<TrendingBlogSlider>>

    fun loadFavorites(): i_2<List<TrendingBlogCategory>>

    fun clearCache(): i_2<Boolean>

    fun deleteAlbum(id: String): i_2<Boolean>

    fun deleteByKey(id: String): i_2<Boolean>

    fun clearAlbums(): i_2<Boolean>

    fun clearUsers(): i_2<Boolean>

    fun clearNotifications(): i_2<Boolean>

    fun hasCachedData(): i_2<Boolean>

    fun clearAll(): i_2<Boolean>

    fun isEmpty(): i_2<Boolean>


}
