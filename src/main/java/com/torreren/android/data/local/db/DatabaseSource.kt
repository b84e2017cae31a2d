/*
 * Adapts the database's DAOs to the AppDao interface by wrapping every call in
 * Observable.fromCallable, so no query or write runs when a method is called, only when the
 * returned Observable is subscribed. Load methods emit the list their DAO returns, while methods
 * ending in return@fromCallable true emit true once the DAO call returns. Failures reach the
 * subscriber as onError, never as false. The class keeps no state besides the database reference
 * and enforces no call order, and the work runs on whichever thread subscribes unless the caller
 * picks a scheduler.
 */
package com.torreren.android.data.local.db

import io.reactivex.Observable

import com.torreren.android.feed.model.FeedHeader
import com.torreren.android.feed.model.FeedData
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.question.Banner
import com.torreren.android.model.question.Question
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider
import com.torreren.android.data.trending.TrendingBanner
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.model.collection.TrendingBoardCategory
import com.torreren.android.model.collection.TrendingBoardSlider

/**
 * Implements AppDao purely by delegation: every override looks up its DAO through database inside
 * the lambda, so the accessor is called when the callable runs, not when the Observable is built.
 */
class DatabaseSource constructor(mAppDatabase: AppDatabase) : AppDao {
    /**
     * Stored as a private property because the constructor parameter mAppDatabase is not a
     * property and could not otherwise be reached from the member functions.
     */
    private val database: AppDatabase = mAppDatabase
    override fun clearAll(): Observable<Boolean> {
        // Nothing is deleted until subscription, and each subscription runs the callable again, so
        // subscribing twice to the same returned Observable calls deleteAll twice.
        return Observable.fromCallable {
            database.getQuestionsDao().deleteAll()
            // The labeled return is needed because fromCallable takes a non-inline lambda where a
            // bare return is not allowed. It also makes the emitted value true whatever deleteAll
            // returns.
            return@fromCallable true
        }
    }

    override fun loadPinnedItems(): Observable<List<TrendingBanner>> {
        // Emits the DAO's list as a single onNext and then completes. If getAll returned null,
        // RxJava 2's fromCallable would signal onError with a NullPointerException instead of
        // emitting.
        return Observable.fromCallable { database.getTrendingBoardsCategoryDao().getAll() }
    }

    override fun saveCharm(charm: Charm): Observable<Boolean> {
        // true only means insert returned without throwing. How an already stored Charm is handled
        // is decided inside the DAO, not here.
        return Observable.fromCallable {
            database.getCharmDaoImpl().insert(charm)
            return@fromCallable true
        }
    }

    override fun saveBadges(items: List<TrendingBanner>): Observable<Boolean> {
        return Observable.fromCallable {
            // items is captured by reference and read only when the callable runs, so the DAO
            // receives the list's contents at subscription time.
            database.getTrendingBoardsCategoryDao().insertAll(items)
            return@fromCallable true
        }
    }

    override fun updateSetting(id: String, isViewed: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            // isViewed is forwarded unchanged as the second argument of updateSaved. updateComment
            // and saveSetting use the same id-and-flag call shape on other DAOs.
            database.getTrendingBoardsSliderDao().updateSaved(id, isViewed)
            return@fromCallable true
        }
    }

    override fun loadCharmHistory(): Observable<List<Banner>> {
        return Observable.fromCallable { database.getTrendingBoardsDao().getAll() }
    }

    override fun clearTags(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingBoardsDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun hasCachedData(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getQuestionsBannerDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun loadBoards(): Observable<List<FeedData>> {
        return Observable.fromCallable {

            // The list produced by getAll is the lambda's last expression and so becomes the
            // emitted value without a labeled return.
            database.getCharmDao().getAll()

        }
    }

    override fun loadCommentsByUser(category: String): Observable<List<TrendingBoard>> {
        // The category string is passed straight through, and any filtering or matching happens
        // inside getByCategory.
        return Observable.fromCallable { database.getQuestionsBannerDao().getByCategory(category) }
    }

    override fun saveProfile(charm: Charm): Observable<Boolean> {
        return Observable.fromCallable {
            database.getCharmDaoImpl().delete(charm)
            return@fromCallable true
        }
    }

    override fun clearCharms(): Observable<Boolean> {
        return Observable.fromCallable {
            // getCharmDaoImpl and getCharmDao are separate accessors. This empties the one that
            // loadCharms, saveCharm and saveUsers use, while clearBoards empties the one behind
            // loadBoards and saveBoards.
            database.getCharmDaoImpl().deleteAll()
            return@fromCallable true
        }
    }

    override fun saveCardItems(items: List<TrendingBlog>): Observable<Boolean> {
        return Observable.fromCallable {
            // Writes through getQuestionsDao, the same DAO that clearAll empties and
            // loadCharmsByPage reads by category.
            database.getQuestionsDao().insertAll(items)
            return@fromCallable true
        }
    }

    override fun saveUsers(charms: List<Charm>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getCharmDaoImpl().insertAll(charms)
            return@fromCallable true
        }
    }

    override fun deleteByKey(category: String): Observable<Boolean> {
        return Observable.fromCallable {
            // Takes the category as a String, while loadCharmsByPage passes an Int to
            // getByCategory on the same DAO. Callers must use the type each method declares.
            database.getQuestionsDao().deleteByCategory(category)
            return@fromCallable true
        }
    }

    override fun loadTagSets(): Observable<List<TrendingBoardCategory>> {
        return Observable.fromCallable { database.getBlogCategoryDao().getAll() }

    }

    override fun clearCache(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingBoardsCategoryDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun updateStatus(id: String, isRead: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            // Shares getCharmDao with updateBoard but calls updateSaved, whereas updateBoard calls
            // updateHomeFeedSaved, so the two change different things for the same id.
            database.getCharmDao().updateSaved(id, isRead)
            return@fromCallable true
        }
    }

    override fun saveAlbums(headers: ArrayList<FeedHeader>): Observable<Boolean> {
        return Observable.fromCallable {
            // The ArrayList is read when the callable runs, not when saveAlbums is called. For
            // example, if a caller passes two headers and adds a third before subscribing,
            // insertAll receives all three.
            database.getFeedDao().insertAll(headers)
            return@fromCallable true
        }
    }

    override fun updateComment(id: String, status: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            database.getQuestionsBannerDao().updateSaved(id, status)
            return@fromCallable true
        }
    }

    override fun hasPendingSync(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingBannerDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun deleteBoard(blogId: Int): Observable<Boolean> {
        return Observable.fromCallable { database.getTrendingBoardsSliderDao().exists(blogId) }
    }

    override fun loadAllUsers(): Observable<List<TrendingBoardSlider>> {
        return Observable.fromCallable { database.getTrendingBlogsSliderDao().getAll() }

    }

    override fun clearNotifications(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingVideosDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun clearFavorites(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingBlogsSliderDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun updateBoard(id: String, status: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            database.getCharmDao().updateHomeFeedSaved(id, status)
            return@fromCallable true
        }
    }

    override fun saveBoards(feedDataList: ArrayList<FeedData>): Observable<Boolean> {
        return Observable.fromCallable {
            // Like saveAlbums, the list is captured and inserted only at subscription, and
            // re-subscribing inserts the same list again.
            database.getCharmDao().insertAll(feedDataList)
            return@fromCallable true
        }
    }

    override fun saveComments(items: ArrayList<TrendingBoard>): Observable<Boolean> {
        return Observable.fromCallable {
            // Populates the DAO that loadCommentsByUser reads by category and that deleteAlbum
            // clears by category.
            database.getQuestionsBannerDao().insertAll(items)
            return@fromCallable true
        }
    }

    override fun saveCharmItems(banners: ArrayList<Banner>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingBoardsDao().insertAll(banners)
            return@fromCallable true
        }
    }

    override fun clearBoards(): Observable<Boolean> {
        return Observable.fromCallable {
            // Clears the getCharmDao table only. Entries written through getCharmDaoImpl are left
            // in place.
            database.getCharmDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun clearUsers(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getBlogCategoryDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun loadTagCounts(): Observable<List<TrendingVideo>> {
        return Observable.fromCallable { database.getTrendingBoardsSliderDao().getAll() }

    }

    override fun saveTagSets(items: List<TrendingBoardCategory>): Observable<Boolean> {
        return Observable.fromCallable {
            // Writes to getBlogCategoryDao, the DAO that loadTagSets reads and clearUsers empties.
            database.getBlogCategoryDao().insertAll(items)
            return@fromCallable true
        }
    }

    override fun clearHistory(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingBlogsDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun loadCharms(): Observable<List<Charm>> {
        return Observable.fromCallable { database.getCharmDaoImpl().getAll() }
    }

    override fun saveMessages(items: List<TrendingBlogCategory>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingBannerDao().insertAll(items)
            return@fromCallable true
        }
    }

    override fun saveNotifications(data: ArrayList<Question>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingVideosDao().insertAll(data)
            return@fromCallable true
        }
    }

    override fun deleteCharm(id: String): Observable<Boolean> {
        return Observable.fromCallable { database.getCharmDao().exists(id) }
    }

    override fun loadCharmsByPage(category: Int): Observable<List<TrendingBlog>> {
        // The Int category is forwarded unchanged to getByCategory, and the DAO alone decides what
        // it matches.
        return Observable.fromCallable { database.getQuestionsDao().getByCategory(category) }
    }

    override fun loadMessages(): Observable<List<TrendingBlogSlider>> {
        return Observable.fromCallable { database.getTrendingBlogsDao().getAll() }

    }

    override fun deleteUser(questionId: String): Observable<Boolean> {
        return Observable.fromCallable { database.getTrendingVideosDao().exists(questionId) }
    }

    override fun loadNotifications(): Observable<List<Question>> {
        return Observable.fromCallable { database.getTrendingVideosDao().getAll() }

    }

    override fun loadFavorites(): Observable<List<TrendingBlogCategory>> {
        return Observable.fromCallable { database.getTrendingBannerDao().getAll() }
    }

    override fun saveBadgeItems(items: ArrayList<TrendingVideo>): Observable<Boolean> {
        return Observable.fromCallable {
            // Inserts into getTrendingBoardsSliderDao, the DAO whose getAll backs loadTagCounts
            // and whose updateSaved backs updateSetting.
            database.getTrendingBoardsSliderDao().insertAll(items)
            return@fromCallable true
        }
    }

    override fun saveAlbumItems(items: ArrayList<TrendingBoardSlider>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingBlogsSliderDao().insertAll(items)
            return@fromCallable true
        }
    }

    override fun loadSettings(): Observable<List<FeedHeader>> {
        // Reads the table that saveAlbums fills and clearAlbums empties.
        return Observable.fromCallable { database.getFeedDao().getAll() }

    }

    override fun clearAlbums(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getFeedDao().deleteAll()
            return@fromCallable true
        }
    }

    override fun saveCharmHistory(items: ArrayList<TrendingBlogSlider>): Observable<Boolean> {
        return Observable.fromCallable {
            // Fills getTrendingBlogsDao, which loadMessages reads back and clearHistory empties.
            database.getTrendingBlogsDao().insertAll(items)
            return@fromCallable true
        }
    }

    override fun deleteAlbum(category: String): Observable<Boolean> {
        return Observable.fromCallable {
            // Deletes only the rows getQuestionsBannerDao matches for this category. Other
            // categories stay readable through loadCommentsByUser.
            database.getQuestionsBannerDao().deleteByCategory(category)
            return@fromCallable true
        }
    }

    override fun deleteById(id: Int): Observable<Boolean> {
        return Observable.fromCallable { database.getQuestionsDao().exists(id) }
    }

    override fun saveSetting(id: String, status: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            // status is passed as the second argument of updateSaved on getQuestionsDao. true is
            // emitted even if no row has this id, as long as the call does not throw.
            database.getQuestionsDao().updateSaved(id, status)
            return@fromCallable true
        }
    }

    override fun deleteComment(id: Int): Observable<Boolean> {
        return Observable.fromCallable { database.getQuestionsBannerDao().exists(id) }
    }

    override fun isEmpty(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTrendingBoardsSliderDao().deleteAll()
            return@fromCallable true
        }
    }


}
