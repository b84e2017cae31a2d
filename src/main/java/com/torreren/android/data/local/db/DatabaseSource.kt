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
 * Wraps each AppDatabase DAO call in a cold Observable, so callers choose the thread with
 * subscribeOn. Nothing touches the database until subscription, and each new subscription runs the
 * call again.
 */
class DatabaseSource constructor(mAppDatabase: AppDatabase) : AppDao {
    /**
     * Used only to reach a DAO on each call. No results are cached here, so a read reflects the
     * table at the moment of subscription.
     */
    private val database: AppDatabase = mAppDatabase
    /**
     * All write methods share this shape: the DAO call runs, then true is emitted and the stream
     * completes. True only means the call returned without throwing, not that any row changed;
     * clearing an already empty table still emits true. A thrown exception reaches the subscriber
     * as onError, and no true is emitted.
     */
    override fun clearBlogs(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getNotificationDao().clearBlogs()
            // A bare return is not allowed inside this non-inline lambda. The label makes true the
            // callable's result instead of a return from clearBlogs.
            return@fromCallable true
        }
    }

    /**
     * Read methods emit the DAO result as one item, then complete. Under RxJava 2, fromCallable
     * turns a null result into a NullPointerException error, so an empty table must come back as
     * an empty list rather than null to reach onNext.
     */
    override fun getVideoBanners(): Observable<MutableList<TrendingBanner>> {
        return Observable.fromCallable { database.getFavoriteDao().getVideoBanners() }
    }

    override fun insertCharm(charm: Charm): Observable<Boolean> {
        return Observable.fromCallable {
            database.getAlbumDao().insertCharm(charm)
            return@fromCallable true
        }
    }

    override fun saveVideoBanners(items: MutableList<TrendingBanner>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getFavoriteDao().saveVideoBanners(items)
            return@fromCallable true
        }
    }

    override fun setTrendingVideoViewed(id: String, isViewed: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            database.getProfileDao().setTrendingVideoViewed(id, isViewed)
            return@fromCallable true
        }
    }

    override fun getQuestionsBanner(): Observable<MutableList<Banner>> {
        return Observable.fromCallable { database.getUserDao().getQuestionsBanner() }
    }

    override fun clearQuestionsBanners(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getUserDao().clearQuestionsBanners()
            return@fromCallable true
        }
    }

    /**
     * Each clear and its matching save are separate Observables, and nothing here runs them in one
     * transaction. A reader that subscribes between the two can see an empty table.
     */
    override fun clearFeedData(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getHistoryDao().clearFeedData()
            return@fromCallable true
        }
    }

    override fun getFeedData2(): Observable<MutableList<FeedData>> {
        return Observable.fromCallable {

            database.getCharmDao().getFeedData2()

        }
    }

    override fun getCategory(category: String): Observable<MutableList<TrendingBoard>> {
        return Observable.fromCallable { database.getHistoryDao().getCategory(category) }
    }

    override fun deleteCharm(charm: Charm): Observable<Boolean> {
        return Observable.fromCallable {
            database.getAlbumDao().deleteCharm(charm)
            return@fromCallable true
        }
    }

    override fun clearCharms(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getAlbumDao().clearCharms()
            return@fromCallable true
        }
    }

    override fun saveBlogItems(items: MutableList<TrendingBlog>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getNotificationDao().saveBlogItems(items)
            return@fromCallable true
        }
    }

    override fun saveCharms(charms: MutableList<Charm>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getAlbumDao().saveCharms(charms)
            return@fromCallable true
        }
    }

    override fun deleteBlogItemsByCategory(category: String): Observable<Boolean> {
        return Observable.fromCallable {
            database.getNotificationDao().deleteBlogItemsByCategory(category)
            return@fromCallable true
        }
    }

    override fun getCardCategories(): Observable<MutableList<TrendingBoardCategory>> {
        return Observable.fromCallable { database.getBadgeDao().getCardCategories() }

    }

    override fun clearVideoBanners(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getFavoriteDao().clearVideoBanners()
            return@fromCallable true
        }
    }

    override fun setFeedDataRead(id: String, isRead: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            database.getCharmDao().setFeedDataRead(id, isRead)
            return@fromCallable true
        }
    }

    override fun saveHeaders(headers: ArrayList<FeedHeader>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getBoardDao().saveHeaders(headers)
            return@fromCallable true
        }
    }

    override fun updateStatus(id: String, status: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            database.getHistoryDao().updateStatus(id, status)
            return@fromCallable true
        }
    }

    override fun clearQuestions(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTagDao().clearQuestions()
            return@fromCallable true
        }
    }

    /**
     * This Boolean comes straight from the DAO, unlike the constant true of the write methods, so
     * false is a query answer. Failures still arrive as onError, not as false.
     */
    override fun isBlogExists(blogId: Int): Observable<Boolean> {
        return Observable.fromCallable { database.getNotificationDao().isBlogExists(blogId) }
    }

    override fun getBoardsSliders(): Observable<MutableList<TrendingBoardSlider>> {
        return Observable.fromCallable { database.getMessageDao().getBoardsSliders() }

    }

    override fun clearTrendingVideos(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getCommentDao().clearTrendingVideos()
            return@fromCallable true
        }
    }

    override fun clearBoardsSliders(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getMessageDao().clearBoardsSliders()
            return@fromCallable true
        }
    }

    override fun setFeedDataStatus(id: String, status: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            database.getCharmDao().setFeedDataStatus(id, status)
            return@fromCallable true
        }
    }

    override fun saveFeedData(feedDataList: ArrayList<FeedData>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getCharmDao().saveFeedData(feedDataList)
            return@fromCallable true
        }
    }

    override fun saveCategories(items: ArrayList<TrendingBoard>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getHistoryDao().saveCategories(items)
            return@fromCallable true
        }
    }

    override fun saveQuestionsBanners(banners: ArrayList<Banner>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getUserDao().saveQuestionsBanners(banners)
            return@fromCallable true
        }
    }

    override fun clearCardCategories(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getCharmDao().clearCardCategories()
            return@fromCallable true
        }
    }

    override fun clearMyCharms(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getBadgeDao().clearMyCharms()
            return@fromCallable true
        }
    }

    override fun getTrendingVideos(): Observable<MutableList<TrendingVideo>> {
        return Observable.fromCallable { database.getProfileDao().getTrendingVideos() }

    }

    override fun saveCardCategories(items: MutableList<TrendingBoardCategory>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getBadgeDao().saveCardCategories(items)
            return@fromCallable true
        }
    }

    override fun clearBlogSliders(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getSettingDao().clearBlogSliders()
            return@fromCallable true
        }
    }

    /**
     * Emits whatever the album DAO's loadAll returns. The same no-null rule as the other reads
     * applies.
     */
    override fun getMyCharms(): Observable<MutableList<Charm>> {
        return Observable.fromCallable { database.getAlbumDao().loadAll() }
    }

    override fun saveBlogCategories(items: MutableList<TrendingBlogCategory>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getTagDao().saveBlogCategories(items)
            return@fromCallable true
        }
    }

    override fun saveQuestions(data: ArrayList<Question>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getCommentDao().saveQuestions(data)
            return@fromCallable true
        }
    }

    override fun isFeedDataExists(id: String): Observable<Boolean> {
        return Observable.fromCallable { database.getCharmDao().isFeedDataExists(id) }
    }

    override fun getBlogItems(category: Int): Observable<MutableList<TrendingBlog>> {
        return Observable.fromCallable { database.getNotificationDao().getBlogItems(category) }
    }

    override fun getBlogSliders(): Observable<MutableList<TrendingBlogSlider>> {
        return Observable.fromCallable { database.getSettingDao().getBlogSliders() }

    }

    override fun hasAnsweredQuestion(questionId: String): Observable<Boolean> {
        return Observable.fromCallable { database.getCommentDao().hasAnsweredQuestion(questionId) }
    }

    override fun getQuestions(): Observable<MutableList<Question>> {
        return Observable.fromCallable { database.getCommentDao().getQuestions() }

    }

    override fun getBlogCategories(): Observable<MutableList<TrendingBlogCategory>> {
        return Observable.fromCallable { database.getTagDao().getBlogCategories() }
    }

    override fun saveTrendingVideos(items: ArrayList<TrendingVideo>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getProfileDao().saveTrendingVideos(items)
            return@fromCallable true
        }
    }

    override fun saveBoardsSliders(items: ArrayList<TrendingBoardSlider>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getMessageDao().saveBoardsSliders(items)
            return@fromCallable true
        }
    }

    override fun getAllHeaders(): Observable<MutableList<FeedHeader>> {
        return Observable.fromCallable { database.getBoardDao().getAllHeaders() }

    }

    override fun clearHeaders(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getBoardDao().clearHeaders()
            return@fromCallable true
        }
    }

    override fun saveBlogSliders(items: ArrayList<TrendingBlogSlider>): Observable<Boolean> {
        return Observable.fromCallable {
            database.getSettingDao().saveBlogSliders(items)
            return@fromCallable true
        }
    }

    override fun deleteCardCategory(category: String): Observable<Boolean> {
        return Observable.fromCallable {
            database.getHistoryDao().deleteCardCategory(category)
            return@fromCallable true
        }
    }

    override fun isTrendingVideoExists(id: Int): Observable<Boolean> {
        return Observable.fromCallable { database.getProfileDao().isTrendingVideoExists(id) }
    }

    override fun setBlogStatus(id: String, status: Boolean): Observable<Boolean> {
        return Observable.fromCallable {
            database.getNotificationDao().setBlogStatus(id, status)
            return@fromCallable true
        }
    }

    override fun isCardCategoryExists(id: Int): Observable<Boolean> {
        return Observable.fromCallable { database.getHistoryDao().isCardCategoryExists(id) }
    }

    override fun clearTrendingVideoStatus(): Observable<Boolean> {
        return Observable.fromCallable {
            database.getProfileDao().clearTrendingVideoStatus()
            return@fromCallable true
        }
    }


}
