/*
 * Declares the Room database for the local store. Fourteen entity classes become tables, and
 * thirteen abstract accessors hand out the DAOs that reach them. Room builds the concrete class,
 * so callers get an instance from a Room builder and then call an accessor to reach a DAO. The
 * declared schema version ties these entity definitions to the data already on disk.
 */
package com.torreren.android.data.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.torreren.android.data.model.allcast.AllCast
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
import com.torreren.android.data.local.db.dao.CharmDao
import com.torreren.android.data.local.db.dao.FeedDataDao
import com.torreren.android.data.local.db.dao.FeedHeadersDao
import com.torreren.android.data.local.db.dao.QuestionsBannerDao
import com.torreren.android.data.local.db.dao.QuestionsDao
import com.torreren.android.data.local.db.dao.TrendingBlogsCategoryDao
import com.torreren.android.data.local.db.dao.TrendingBlogsDao
import com.torreren.android.data.local.db.dao.TrendingBlogsSliderDao
import com.torreren.android.data.local.db.dao.TrendingBoardsCategoryDao
import com.torreren.android.data.local.db.dao.TrendingBoardsDao
import com.torreren.android.data.local.db.dao.TrendingBoardsSliderDao
import com.torreren.android.data.local.db.dao.TrendingVideoBannerDao
import com.torreren.android.data.local.db.dao.TrendingVideosDao

/**
 * Room compares the stored schema with these entities when it opens the database. Changing any
 * listed class without raising version 85 and supplying a migration or a destructive fallback
 * makes the open fail.
 */
@Database(
    entities = arrayOf(
        Charm::class, AllCast::class, FeedHeader::class,
        FeedData::class, TrendingBanner::class, TrendingVideo::class,
        TrendingBoardSlider::class, TrendingBoardCategory::class, TrendingBoard::class,
        TrendingBlogSlider::class, TrendingBlogCategory::class, TrendingBlog::class,
        Banner::class, Question::class
    )
    , version = 85
)

/**
 * Room generates the implementation of this class and of every abstract accessor. An accessor's
 * return type, not its name, decides which DAO it hands out. For example, getCharmDao gives
 * FeedDataDao and getCharmDaoImpl gives CharmDao.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun getCharmDao(): FeedDataDao
    abstract fun getFeedDao(): FeedHeadersDao
    abstract fun getCharmDaoImpl(): CharmDao
    abstract fun getTrendingBoardsDao(): QuestionsBannerDao
    /**
     * The name and the return type diverge here too: getTrendingVideosDao returns QuestionsDao,
     * while getTrendingBoardsSliderDao returns TrendingVideosDao, so choose an accessor by its
     * return type.
     */
    abstract fun getTrendingVideosDao(): QuestionsDao
    abstract fun getTrendingBannerDao(): TrendingBlogsCategoryDao
    /**
     * getQuestionsDao returns TrendingBlogsDao, and QuestionsDao is available only from
     * getTrendingVideosDao.
     */
    abstract fun getQuestionsDao(): TrendingBlogsDao
    abstract fun getTrendingBlogsDao(): TrendingBlogsSliderDao
    abstract fun getBlogCategoryDao(): TrendingBoardsCategoryDao
    abstract fun getQuestionsBannerDao(): TrendingBoardsDao
    abstract fun getTrendingBlogsSliderDao(): TrendingBoardsSliderDao
    abstract fun getTrendingBoardsCategoryDao(): TrendingVideoBannerDao
    abstract fun getTrendingBoardsSliderDao(): TrendingVideosDao

}
