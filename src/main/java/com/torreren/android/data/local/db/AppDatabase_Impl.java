/*
 * Holds the concrete Room database for fourteen SQLite tables and all the lifecycle hooks Room
 * needs to open it. Room calls createOpenHelper once, and the RoomOpenHelper callback built there
 * decides on each open whether to create, migrate or validate the schema. On a new file it runs
 * createAllTables, and on every open it runs onValidateSchema to compare each table with its
 * expected shape. Every DAO accessor lazily builds one DAO bound to this instance and caches it in
 * a volatile field, all under the same monitor. clearAllTables empties every table in one
 * transaction and must run off the main thread.
 */
package com.torreren.android.data.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.torreren.android.data.local.db.dao.CharmDao;
import com.torreren.android.data.local.db.dao.CharmDao2;
import com.torreren.android.data.local.db.dao.FeedDataDao;
import com.torreren.android.data.local.db.dao.FeedDataDaoImpl;
import com.torreren.android.data.local.db.dao.FeedHeadersDao;
import com.torreren.android.data.local.db.dao.FeedHeaderDaoImpl;
import com.torreren.android.data.local.db.dao.QuestionsBannerDao;
import com.torreren.android.data.local.db.dao.QuestionsBannerDaoImpl;
import com.torreren.android.data.local.db.dao.QuestionsDao;
import com.torreren.android.data.local.db.dao.QuestionDaoImpl;
import com.torreren.android.data.local.db.dao.TrendingBlogsCategoryDao;
import com.torreren.android.data.local.db.dao.TrendingBlogsCategoryDaoImpl;
import com.torreren.android.data.local.db.dao.TrendingBlogsDao;
import com.torreren.android.data.local.db.dao.TrendingBlogDao;
import com.torreren.android.data.local.db.dao.TrendingBlogsSliderDao;
import com.torreren.android.data.local.db.dao.TrendingBlogSliderDao;
import com.torreren.android.data.local.db.dao.TrendingBoardsCategoryDao;
import com.torreren.android.data.local.db.dao.TrendingBoardCategoryDao;
import com.torreren.android.data.local.db.dao.TrendingBoardsDao;
import com.torreren.android.data.local.db.dao.TrendingBoardsDaoImpl;
import com.torreren.android.data.local.db.dao.TrendingBoardsSliderDao;
import com.torreren.android.data.local.db.dao.TrendingBoardsSliderDaoImpl;
import com.torreren.android.data.local.db.dao.TrendingVideoBannerDao;
import com.torreren.android.data.local.db.dao.TrendingVideoBannerDaoImpl;
import com.torreren.android.data.local.db.dao.TrendingVideosDao;
import com.torreren.android.data.local.db.dao.TrendingVideoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Extends AppDatabase and supplies the schema SQL, the validation metadata, the invalidation
 * tracker and thirteen DAO accessors. Each DAO receives this database in its constructor, so all
 * of them share the one open helper that createOpenHelper returns. The same fourteen table names
 * appear in clearAllTables, createInvalidationTracker, createAllTables, dropAllTables and
 * onValidateSchema, and adding or renaming a table means changing all five places together.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cache for the CharmDao built as a CharmDao2 by getCharmDaoImpl. It stays null until the first
   * call, and after that the same instance is always returned.
   */
  private volatile CharmDao charmDaoCache;

  /**
   * Cache for the FeedHeadersDao that getFeedDao builds as a FeedHeaderDaoImpl. It is volatile so
   * a thread that reads it outside the lock sees a fully constructed object.
   */
  private volatile FeedHeadersDao feedDaoCache;

  /**
   * Cache for the FeedDataDao that getCharmDao builds as a FeedDataDaoImpl. The field name and the
   * getter name stand as they are, and the type decides what is stored here.
   */
  private volatile FeedDataDao charmDaoImplCache;

  /**
   * Cache for the TrendingVideoBannerDao that getTrendingBoardsCategoryDao builds as a
   * TrendingVideoBannerDaoImpl.
   */
  private volatile TrendingVideoBannerDao trendingBoardsDaoCache;

  /**
   * Cache for the TrendingVideosDao that getTrendingBoardsSliderDao builds as a
   * TrendingVideoDao_Impl.
   */
  private volatile TrendingVideosDao trendingVideosDaoCache;

  /**
   * Cache for the TrendingBoardsSliderDao that getTrendingBlogsSliderDao builds as a
   * TrendingBoardsSliderDaoImpl.
   */
  private volatile TrendingBoardsSliderDao trendingBannerDaoCache;

  /**
   * Cache for the TrendingBoardsCategoryDao that getBlogCategoryDao builds as a
   * TrendingBoardCategoryDao.
   */
  private volatile TrendingBoardsCategoryDao questionsDaoCache;

  /**
   * Cache for the TrendingBoardsDao that getQuestionsBannerDao builds as a TrendingBoardsDaoImpl.
   */
  private volatile TrendingBoardsDao trendingBlogsDaoCache;

  /**
   * Cache for the TrendingBlogsSliderDao that getTrendingBlogsDao builds as a
   * TrendingBlogSliderDao.
   */
  private volatile TrendingBlogsSliderDao blogCategoryDaoCache;

  /**
   * Cache for the TrendingBlogsCategoryDao that getTrendingBannerDao builds as a
   * TrendingBlogsCategoryDaoImpl.
   */
  private volatile TrendingBlogsCategoryDao questionsBannerDaoCache;

  /**
   * Cache for the TrendingBlogsDao that getQuestionsDao builds as a TrendingBlogDao.
   */
  private volatile TrendingBlogsDao trendingBlogsSliderDaoCache;

  /**
   * Cache for the QuestionsBannerDao that getTrendingBoardsDao builds as a QuestionsBannerDaoImpl.
   */
  private volatile QuestionsBannerDao trendingBoardsCategoryDaoCache;

  /**
   * Cache for the QuestionsDao that getTrendingVideosDao builds as a QuestionDaoImpl.
   */
  private volatile QuestionsDao trendingBoardsSliderDaoCache;

  /**
   * Returns the single FeedDataDao for this database through double-checked locking. The first
   * read takes no lock, so calls after initialization cost only one volatile read. Only when the
   * cache is null does the method lock this instance and check again before constructing. That way
   * two threads racing on the first call still end up with one shared FeedDataDaoImpl.
   */
  @Override
  public FeedDataDao getCharmDao() {
    // Fast path: a non-null value here was published through the volatile write below, so it is
    // already fully constructed.
    if (charmDaoImplCache != null) {
      return charmDaoImplCache;
    } else {
      // The lock is the database object itself, so every DAO getter in this class serializes its
      // first-time construction on the same monitor.
      synchronized(this) {
        // Check again inside the lock, because another thread may have filled the cache between
        // the unlocked read and acquiring the monitor. Without this second check the DAO could be
        // built twice and callers could hold different instances.
        if(charmDaoImplCache == null) {
          charmDaoImplCache = new FeedDataDaoImpl(this);
        }
        return charmDaoImplCache;
      }
    }
  }

  /**
   * Lazily builds and caches the FeedHeadersDao as a FeedHeaderDaoImpl bound to this database,
   * using the same unlocked read, lock and recheck sequence as getCharmDao.
   */
  @Override
  public FeedHeadersDao getFeedDao() {
    if (feedDaoCache != null) {
      return feedDaoCache;
    } else {
      synchronized(this) {
        if(feedDaoCache == null) {
          feedDaoCache = new FeedHeaderDaoImpl(this);
        }
        return feedDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches the CharmDao as a CharmDao2 in charmDaoCache, following the same
   * double-checked pattern. Once set, the field is never reset in the code shown, so every later
   * call returns that one instance.
   */
  @Override
  public CharmDao getCharmDaoImpl() {
    if (charmDaoCache != null) {
      return charmDaoCache;
    } else {
      synchronized(this) {
        if(charmDaoCache == null) {
          charmDaoCache = new CharmDao2(this);
        }
        return charmDaoCache;
      }
    }
  }

  /**
   * Deletes every row from all fourteen entity tables as one transaction, then tries to give the
   * freed space back to the file system. The room_master_table row is left alone, so the stored
   * identity hash survives and the next open still validates normally. If any DELETE throws, the
   * transaction rolls back with no rows removed, the cleanup in the finally block still runs, and
   * the exception then reaches the caller.
   */
  @Override
  public void clearAllTables() {
    // Fails fast when called on the main thread, because deleting from many tables and vacuuming
    // can block for a long time.
    super.assertNotMainThread();
    // Uses the writable handle from the open helper, which also opens the database and runs
    // creation or migration if that has not happened yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the RoomDatabase methods rather than the raw handle, so Room
      // can coordinate it with the invalidation tracker and notify observers of the cleared tables
      // once it commits.
      super.beginTransaction();
      // None of the tables declares a foreign key (the CREATE statements have no REFERENCES, and
      // every foreign-key set in onValidateSchema is empty), so the order of these DELETE
      // statements does not matter.
      _db.execSQL("DELETE FROM `charm`");
      _db.execSQL("DELETE FROM `allcast`");
      _db.execSQL("DELETE FROM `feed_headers`");
      _db.execSQL("DELETE FROM `feed_data`");
      _db.execSQL("DELETE FROM `trending_video_banner_table`");
      _db.execSQL("DELETE FROM `trending_videos_table`");
      _db.execSQL("DELETE FROM `trending_boards_slider_table`");
      _db.execSQL("DELETE FROM `trending_boards_category_table`");
      _db.execSQL("DELETE FROM `trending_boards_table`");
      _db.execSQL("DELETE FROM `trending_blogs_slider_table`");
      _db.execSQL("DELETE FROM `trending_blogs_category_table`");
      _db.execSQL("DELETE FROM `trending_blogs_table`");
      _db.execSQL("DELETE FROM `questions_banner_table`");
      _db.execSQL("DELETE FROM `questions_table`");
      // Without this mark, endTransaction would roll back every DELETE above, and clearAllTables
      // would return normally with all data still in place.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not a DELETE failed: it commits when
      // setTransactionSuccessful ran and rolls back otherwise.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main database file. The VACUUM
      // that follows can then rebuild a file that no longer depends on pending log pages. The
      // returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to run VACUUM inside a transaction. When the caller already holds an outer
      // transaction, inTransaction stays true after the inner end, and the file is not compacted
      // on this call.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Builds the tracker Room uses to tell observers which tables changed after a write. It watches
   * exactly the fourteen table names passed in. Tables left out of this list would still be
   * written, but queries that observe them would never be told to refresh.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS tables exist, so no table needs a shadow mapping. The map starts with capacity zero
    // because it stays empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No database views are declared, so _viewTables is empty. The table names then follow as
    // varargs, in the same order as in clearAllTables and createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "charm","allcast","feed_headers","feed_data","trending_video_banner_table","trending_videos_table","trending_boards_slider_table","trending_boards_category_table","trending_boards_table","trending_blogs_slider_table","trending_blogs_category_table","trending_blogs_table","questions_banner_table","questions_table");
  }

  /**
   * Builds the SupportSQLiteOpenHelper that Room opens the database with. The RoomOpenHelper
   * callback carries the schema version, the create, drop and validate logic, and two identity
   * hash strings. It compares these hashes with the row in room_master_table to decide whether the
   * file on disk matches this schema. The helper itself comes from the factory in the
   * configuration, so the actual SQLite binding is chosen by whoever built the
   * DatabaseConfiguration.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The integer given to the Delegate is the schema version RoomOpenHelper reports to SQLite.
    // When it is higher than the version stored in the file, RoomOpenHelper looks for migrations
    // before it calls the validation below. The first hash string after the delegate is the same
    // value that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(85) {
      // Runs only on a new database file and creates every entity table plus the room_master_table
      // bookkeeping table. IF NOT EXISTS lets the statements succeed even when a table is already
      // there, for example after a partial earlier attempt. In that case the existing shape is
      // kept and onValidateSchema decides whether it is acceptable.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The charm table has a composite-free primary key on id declared NOT NULL. Here
        // videoCategory and charm_id are also NOT NULL, so inserting an entity whose videoCategory
        // is null fails with a constraint error rather than storing a null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `charm` (`charm_source` TEXT, `charm_url` TEXT, `openwithCategory` TEXT, `charmLabels` TEXT, `isCommentEnabled` INTEGER, `read` INTEGER, `rating` TEXT, `gender` TEXT, `outfit_count` INTEGER, `ratingColor` TEXT, `user_id` TEXT, `related_items` TEXT, `videoCategory` TEXT NOT NULL, `modified_on` INTEGER, `hashtags` TEXT, `detail_hashtags` TEXT, `videoUrl` TEXT, `cue_id` REAL, `topTorreRenId` TEXT, `boardId` TEXT, `isSaved` INTEGER, `id` INTEGER NOT NULL, `charm_id` INTEGER NOT NULL, `title` TEXT, `subtitle` TEXT, `objid` TEXT, `charm_type` TEXT, `seek` REAL, `haslook` TEXT, `bBox` TEXT, `gifInfo` TEXT, `updatedtime` INTEGER, `vid` TEXT, `video_id` TEXT, `movie_name` TEXT, `song_name` TEXT, `isLiked` INTEGER, `isRated` INTEGER, `charm_tabs` TEXT, `likeCount` INTEGER, `video_type` TEXT, `card_content_id` TEXT, `content_image_cards` TEXT, `aux_flags` TEXT, `videoType` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `allcast` (`title` TEXT, `sketch_id` INTEGER, `char_id` TEXT, `modified_on` INTEGER, `subtitle` TEXT, PRIMARY KEY(`sketch_id`))");
        // The id column here is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing
        // ids for rows inserted with id 0 or null and never reuses ids of deleted rows. Here
        // board_id and default_board must always have a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_headers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `character_id` TEXT, `sketch_id` TEXT, `ranking` INTEGER, `board_id` INTEGER NOT NULL, `default_board` INTEGER NOT NULL, `content_type` TEXT, `content_url` TEXT, `content_id` TEXT, `content_image_url` TEXT, `redirect_url` TEXT)");
        // feed_data keeps its own autoId as primary key, while the entity's id column is ordinary
        // nullable TEXT, so duplicate id values are allowed. The prefixed HomeFeed_ and
        // HomeFeedQA_ columns store flattened nested objects inside the same row. Only video_id
        // and title are NOT NULL among the content columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed_data` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `charm_source` TEXT, `charm_url` TEXT, `user_content` TEXT, `is_photo` INTEGER, `photo` TEXT, `user_rating` TEXT, `rating` TEXT, `outfit_count` INTEGER, `ratingColor` TEXT, `hashtag_hide` TEXT, `top_charm_board_id` TEXT, `is_saved` INTEGER, `type` TEXT, `charm_type` TEXT, `id` TEXT, `content_image_cards` TEXT, `board_image_url` TEXT, `video_url` TEXT, `song_name` TEXT, `obj_id` TEXT, `video_id` TEXT NOT NULL, `movie_name` TEXT, `title` TEXT NOT NULL, `subtitle` TEXT, `platform` TEXT, `user_id` TEXT, `board_name` TEXT, `board_description` TEXT, `board_id` INTEGER, `board_category` TEXT, `board_image` TEXT, `board_video_count` INTEGER, `board_charm_count` INTEGER, `board_card_count` INTEGER, `video_name` TEXT, `charmIds` TEXT, `boundingbox` TEXT, `cardIds` TEXT, `userImage` TEXT, `user_name` TEXT, `cue_id` REAL, `modified_on` INTEGER, `charm_video_type` TEXT, `charm_labels` TEXT, `video_poster_labels` TEXT, `isHidden` INTEGER, `ads_id` TEXT, `ads_type` TEXT, `ads_title` TEXT, `ads_subtitle` TEXT, `ads_country` TEXT, `lang` TEXT, `visibility` TEXT, `ads_lifetime` TEXT, `ads_content` TEXT, `mobile_start_datetime` TEXT, `mobile_end_datetime` TEXT, `created_by` TEXT, `modified_by` TEXT, `HomeFeed_id` INTEGER, `HomeFeed_is_saved` INTEGER, `HomeFeed_category` TEXT, `HomeFeed_imgAlt` TEXT, `HomeFeed_blog_id` INTEGER, `HomeFeed_sub_category` TEXT, `HomeFeed_title` TEXT, `HomeFeed_subcategory_id` INTEGER, `HomeFeed_season` TEXT, `HomeFeed_board_id` TEXT, `HomeFeed_charm_id` TEXT, `HomeFeed_image_url` TEXT, `HomeFeed_redirect_url` TEXT, `HomeFeed_modified_on` INTEGER, `HomeFeed_publish_date` TEXT, `HomeFeed_created_by` TEXT, `HomeFeed_category_id` INTEGER, `HomeFeed_description` TEXT, `HomeFeed_short_description` TEXT, `HomeFeed_profile_image` TEXT, `HomeFeed_blog_labels` TEXT, `HomeFeed_social` TEXT, `HomeFeedQA_id` INTEGER, `HomeFeedQA_is_upvoted` INTEGER, `HomeFeedQA_up_vote_count` INTEGER, `HomeFeedQA_user_id` TEXT, `HomeFeedQA_question_id` TEXT, `HomeFeedQA_question` TEXT, `HomeFeedQA_category` TEXT, `HomeFeedQA_answer_count` INTEGER, `HomeFeedQA_created_on` INTEGER, `HomeFeedQA_created_by` TEXT, `HomeFeedQA_user_name` TEXT, `HomeFeedQA_profile_pic` TEXT, `HomeFeed_published_date` TEXT, `HomeFeed_channel` TEXT, `HomeFeed_platform` TEXT, `HomeFeed_views` TEXT, `HomeFeed_channel_id` TEXT, `HomeFeed_gif_flag` TEXT, `HomeFeed_aux1_flag` TEXT, `HomeFeed_aux2_flag` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trending_video_banner_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `img_id` TEXT, `content_id` TEXT NOT NULL, `content_type` TEXT, `video_url` TEXT, `timestamp_mobile` INTEGER, `redirect_url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trending_videos_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `video_poster_labels` TEXT, `is_saved` INTEGER, `content_type` TEXT, `board_charm_count` INTEGER, `video` TEXT, `video_id` TEXT, `video_url` TEXT NOT NULL, `song_name` TEXT, `movie_name` TEXT, `video_name` TEXT, `modified_on` INTEGER, `charm_video_type` TEXT, `Video_published_date` TEXT, `Video_channel` TEXT, `Video_platform` TEXT, `Video_views` TEXT, `Video_channel_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trending_boards_slider_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `img_id` TEXT, `timestamp_mobile` INTEGER, `content_id` TEXT NOT NULL, `redirect_url` TEXT, `content_type` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trending_boards_category_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `category` TEXT, `imgUrl` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trending_boards_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `board_open_option` TEXT, `is_saved` INTEGER, `board_card_count` INTEGER, `board_cat` TEXT, `trending_category` TEXT, `board_id` INTEGER NOT NULL, `board_image_url` TEXT, `modified_on` INTEGER, `boardImageUrl` TEXT NOT NULL, `cb_user_id` TEXT, `board_charm_count` INTEGER, `board_video_count` INTEGER, `name` TEXT, `user_name` TEXT, `imageUrl` TEXT, `charmIds` TEXT, `cardIds` TEXT, `time` TEXT, `board_desc_en` TEXT, `board_en` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trending_blogs_slider_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `img_id` TEXT, `timestamp_mobile` INTEGER, `redirect_url` TEXT, `content_type` TEXT, `content_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trending_blogs_category_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category` TEXT, `category_id` INTEGER, `category_desc` TEXT, `category_img` TEXT, `catRedrUrl` TEXT, `app_imgUrl` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trending_blogs_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_saved` INTEGER, `category` TEXT, `imgAlt` TEXT, `blog_id` INTEGER NOT NULL, `sub_category` TEXT, `title` TEXT, `subcategory_id` INTEGER, `season` TEXT, `board_id` TEXT, `charm_id` TEXT, `image_url` TEXT, `redirect_url` TEXT, `modified_on` INTEGER, `publish_date` TEXT, `created_by` TEXT, `category_id` INTEGER, `description` TEXT, `short_description` TEXT, `profile_image` TEXT, `blog_labels` TEXT, `social` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `questions_banner_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content_type` TEXT, `description` TEXT, `title` TEXT, `position` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `questions_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_upvoted` INTEGER, `up_vote_count` INTEGER, `user_id` TEXT, `question_id` TEXT, `question` TEXT, `category` TEXT, `answer_count` INTEGER, `created_on` INTEGER, `created_by` TEXT, `user_name` TEXT, `profile_pic` TEXT)");
        // room_master_table is Room's own bookkeeping table. It is created here but not listed in
        // dropAllTables, clearAllTables or the invalidation tracker.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with INSERT OR REPLACE keeps exactly one row in
        // room_master_table, replacing any earlier hash. RoomOpenHelper reads this hash on later
        // opens and compares it with the hash passed to its constructor, so editing the string
        // here alone would break that check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7314e3fdbe22ccd93e69f88987a31d28')");
      }

      // Used for destructive migration: drops all fourteen entity tables and then lets
      // RoomOpenHelper recreate them through createAllTables, losing every row. IF EXISTS keeps
      // the drops from failing when a table was never created or was already removed.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The drops follow the same table order as creation. With no foreign keys between the
        // tables, any order would work.
        _db.execSQL("DROP TABLE IF EXISTS `charm`");
        _db.execSQL("DROP TABLE IF EXISTS `allcast`");
        _db.execSQL("DROP TABLE IF EXISTS `feed_headers`");
        _db.execSQL("DROP TABLE IF EXISTS `feed_data`");
        _db.execSQL("DROP TABLE IF EXISTS `trending_video_banner_table`");
        _db.execSQL("DROP TABLE IF EXISTS `trending_videos_table`");
        _db.execSQL("DROP TABLE IF EXISTS `trending_boards_slider_table`");
        _db.execSQL("DROP TABLE IF EXISTS `trending_boards_category_table`");
        _db.execSQL("DROP TABLE IF EXISTS `trending_boards_table`");
        _db.execSQL("DROP TABLE IF EXISTS `trending_blogs_slider_table`");
        _db.execSQL("DROP TABLE IF EXISTS `trending_blogs_category_table`");
        _db.execSQL("DROP TABLE IF EXISTS `trending_blogs_table`");
        _db.execSQL("DROP TABLE IF EXISTS `questions_banner_table`");
        _db.execSQL("DROP TABLE IF EXISTS `questions_table`");
        // mCallbacks holds the RoomDatabase.Callback objects registered on the builder and can be
        // null when none were added. The callbacks are told only after every table has been
        // dropped, so their onDestructiveMigration sees the emptied schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called by RoomOpenHelper right after a new database file was created with createAllTables.
      // It only forwards onCreate to any registered callbacks, in registration order, so a
      // callback can seed initial rows into the new tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The index loop over size avoids creating an iterator. A null list simply means no
        // callbacks were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every successful open, after creation or migration and validation have passed. It
      // hands the open database to RoomDatabase, starts change tracking and then notifies the
      // callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before anything else, because the tracker setup and user callbacks
        // may issue statements through this database.
        mDatabase = _db;
        // Sets up the tracking structures the invalidation tracker uses on this connection. Only
        // writes made after this call are reported to observers.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so any query they make already sees a validated schema with tracking
        // active.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. DBUtil.dropFtsSyncTriggers removes any FTS sync triggers
      // Room created in the file, so a migration that changes tables does not trip over stale
      // triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // No FTS table is declared in createAllTables, so in a file created from this schema there
        // are no such triggers to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Confirms that every table on disk has exactly the columns, primary key, foreign keys and
      // indices that the entity classes expect. For each table it builds an expected TableInfo,
      // reads the actual one with TableInfo.read, and compares the two. It returns a failing
      // result at the first table that differs, so later tables are not checked. When all fourteen
      // match it returns a valid result. RoomOpenHelper raises an error with the returned message
      // instead of opening a database whose shape differs from the entities.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each TableInfo.Column gives the name, the declared type, whether the column is NOT NULL,
        // its position in the primary key (0 means not part of it), a default value (null here)
        // and where the definition came from. The initial capacity of 45 equals the number of
        // columns put into this map.
        final HashMap<String, TableInfo.Column> _columnsCharm = new HashMap<String, TableInfo.Column>(45);
        _columnsCharm.put("charm_source", new TableInfo.Column("charm_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("charm_url", new TableInfo.Column("charm_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("openwithCategory", new TableInfo.Column("openwithCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("charmLabels", new TableInfo.Column("charmLabels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("isCommentEnabled", new TableInfo.Column("isCommentEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("read", new TableInfo.Column("read", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("outfit_count", new TableInfo.Column("outfit_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("ratingColor", new TableInfo.Column("ratingColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("related_items", new TableInfo.Column("related_items", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // videoCategory is the only non-key TEXT column of charm with notNull true. This matches
        // the NOT NULL on videoCategory in the CREATE statement, and dropping that constraint on
        // disk would make validation fail.
        _columnsCharm.put("videoCategory", new TableInfo.Column("videoCategory", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("modified_on", new TableInfo.Column("modified_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("hashtags", new TableInfo.Column("hashtags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("detail_hashtags", new TableInfo.Column("detail_hashtags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("cue_id", new TableInfo.Column("cue_id", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("topTorreRenId", new TableInfo.Column("topTorreRenId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("boardId", new TableInfo.Column("boardId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("isSaved", new TableInfo.Column("isSaved", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 marks id as the first and only key column. With notNull true this
        // matches `id` INTEGER NOT NULL together with PRIMARY KEY(`id`) in the charm CREATE
        // statement.
        _columnsCharm.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("charm_id", new TableInfo.Column("charm_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("objid", new TableInfo.Column("objid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("charm_type", new TableInfo.Column("charm_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("seek", new TableInfo.Column("seek", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("haslook", new TableInfo.Column("haslook", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("bBox", new TableInfo.Column("bBox", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("gifInfo", new TableInfo.Column("gifInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("updatedtime", new TableInfo.Column("updatedtime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("vid", new TableInfo.Column("vid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("movie_name", new TableInfo.Column("movie_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("song_name", new TableInfo.Column("song_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("isLiked", new TableInfo.Column("isLiked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("isRated", new TableInfo.Column("isRated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("charm_tabs", new TableInfo.Column("charm_tabs", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("video_type", new TableInfo.Column("video_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("card_content_id", new TableInfo.Column("card_content_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("content_image_cards", new TableInfo.Column("content_image_cards", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("aux_flags", new TableInfo.Column("aux_flags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCharm.put("videoType", new TableInfo.Column("videoType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected on charm, so the sets start empty. The table on
        // disk must also have none, or equals reports a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCharm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCharm = new HashSet<TableInfo.Index>(0);
        // The expected TableInfo combines the table name with the column map and the two empty
        // sets, in the same way for every table below.
        final TableInfo _infoCharm = new TableInfo("charm", _columnsCharm, _foreignKeysCharm, _indicesCharm);
        // TableInfo.read queries the live database for the table's actual columns, foreign keys
        // and indices. If the table is missing, the result has no columns and cannot equal the
        // expected one.
        final TableInfo _existingCharm = TableInfo.read(_db, "charm");
        // The comparison covers columns, foreign keys and indices. One changed type or nullability
        // flag on any column is enough to fail.
        if (! _infoCharm.equals(_existingCharm)) {
          // The message names the table, then the entity class in parentheses, and then prints the
          // expected and the found TableInfo, so both shapes can be compared line by line in the
          // error.
          return new RoomOpenHelper.ValidationResult(false, "charm(com.torreren.android.data.model.api.topcharms.Charm).\n"
                  + " Expected:\n" + _infoCharm + "\n"
                  + " Found:\n" + _existingCharm);
        }
        // allcast expects five columns. sketch_id is its primary key but carries notNull false,
        // matching the CREATE statement, which declares sketch_id without NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAllcast = new HashMap<String, TableInfo.Column>(5);
        _columnsAllcast.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Primary-key position 1 with notNull false: the key column can hold null in this table,
        // and the flag must stay false to match the schema on disk.
        _columnsAllcast.put("sketch_id", new TableInfo.Column("sketch_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAllcast.put("char_id", new TableInfo.Column("char_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAllcast.put("modified_on", new TableInfo.Column("modified_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAllcast.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAllcast = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAllcast = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAllcast = new TableInfo("allcast", _columnsAllcast, _foreignKeysAllcast, _indicesAllcast);
        final TableInfo _existingAllcast = TableInfo.read(_db, "allcast");
        if (! _infoAllcast.equals(_existingAllcast)) {
          return new RoomOpenHelper.ValidationResult(false, "allcast(com.torreren.android.data.model.api.cast.AllCastResponse).\n"
                  + " Expected:\n" + _infoAllcast + "\n"
                  + " Found:\n" + _existingAllcast);
        }
        // feed_headers expects twelve columns with id as the autoincrement key. board_id and
        // default_board are the only other columns marked NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsFeedHeaders = new HashMap<String, TableInfo.Column>(12);
        // id is INTEGER, notNull true and key position 1. The AUTOINCREMENT keyword does not show
        // up in TableInfo, so only type, nullability and key position are compared here.
        _columnsFeedHeaders.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("character_id", new TableInfo.Column("character_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("sketch_id", new TableInfo.Column("sketch_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("ranking", new TableInfo.Column("ranking", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // board_id and default_board are INTEGER with notNull true, which matches the NOT NULL in
        // the CREATE statement. An entity field allowed to be null here would change the expected
        // schema and fail against existing files.
        _columnsFeedHeaders.put("board_id", new TableInfo.Column("board_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("default_board", new TableInfo.Column("default_board", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("content_url", new TableInfo.Column("content_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("content_id", new TableInfo.Column("content_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("content_image_url", new TableInfo.Column("content_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHeaders.put("redirect_url", new TableInfo.Column("redirect_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedHeaders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedHeaders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedHeaders = new TableInfo("feed_headers", _columnsFeedHeaders, _foreignKeysFeedHeaders, _indicesFeedHeaders);
        final TableInfo _existingFeedHeaders = TableInfo.read(_db, "feed_headers");
        if (! _infoFeedHeaders.equals(_existingFeedHeaders)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_headers(com.torreren.android.data.model.api.homefeed.ActorDetail).\n"
                  + " Expected:\n" + _infoFeedHeaders + "\n"
                  + " Found:\n" + _existingFeedHeaders);
        }
        // feed_data has the widest shape at 102 columns, and the map capacity matches that count.
        // Its plain columns are followed by the HomeFeed_ and HomeFeedQA_ prefixed ones for the
        // flattened nested objects. Every one of them must match the file, so adding one field to
        // a nested object changes this table's expected schema.
        final HashMap<String, TableInfo.Column> _columnsFeedData = new HashMap<String, TableInfo.Column>(102);
        // autoId is the integer primary key at position 1 and NOT NULL. It is separate from the
        // TEXT id column further down.
        _columnsFeedData.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("charm_source", new TableInfo.Column("charm_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("charm_url", new TableInfo.Column("charm_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("user_content", new TableInfo.Column("user_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("is_photo", new TableInfo.Column("is_photo", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("user_rating", new TableInfo.Column("user_rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("outfit_count", new TableInfo.Column("outfit_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("ratingColor", new TableInfo.Column("ratingColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("hashtag_hide", new TableInfo.Column("hashtag_hide", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("top_charm_board_id", new TableInfo.Column("top_charm_board_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("is_saved", new TableInfo.Column("is_saved", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("charm_type", new TableInfo.Column("charm_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id in feed_data is TEXT, nullable and outside the primary key (position 0), so it
        // neither identifies rows nor prevents duplicates.
        _columnsFeedData.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("content_image_cards", new TableInfo.Column("content_image_cards", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("board_image_url", new TableInfo.Column("board_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("song_name", new TableInfo.Column("song_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("obj_id", new TableInfo.Column("obj_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // video_id and title are the two content columns with notNull true in feed_data. They
        // match `video_id` TEXT NOT NULL and `title` TEXT NOT NULL in createAllTables.
        _columnsFeedData.put("video_id", new TableInfo.Column("video_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("movie_name", new TableInfo.Column("movie_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("platform", new TableInfo.Column("platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("board_name", new TableInfo.Column("board_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("board_description", new TableInfo.Column("board_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("board_id", new TableInfo.Column("board_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("board_category", new TableInfo.Column("board_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("board_image", new TableInfo.Column("board_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("board_video_count", new TableInfo.Column("board_video_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("board_charm_count", new TableInfo.Column("board_charm_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("board_card_count", new TableInfo.Column("board_card_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("video_name", new TableInfo.Column("video_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("charmIds", new TableInfo.Column("charmIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("boundingbox", new TableInfo.Column("boundingbox", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("cardIds", new TableInfo.Column("cardIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("userImage", new TableInfo.Column("userImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("cue_id", new TableInfo.Column("cue_id", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("modified_on", new TableInfo.Column("modified_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("charm_video_type", new TableInfo.Column("charm_video_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("charm_labels", new TableInfo.Column("charm_labels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("video_poster_labels", new TableInfo.Column("video_poster_labels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("ads_id", new TableInfo.Column("ads_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("ads_type", new TableInfo.Column("ads_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("ads_title", new TableInfo.Column("ads_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("ads_subtitle", new TableInfo.Column("ads_subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("ads_country", new TableInfo.Column("ads_country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("visibility", new TableInfo.Column("visibility", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("ads_lifetime", new TableInfo.Column("ads_lifetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("ads_content", new TableInfo.Column("ads_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("mobile_start_datetime", new TableInfo.Column("mobile_start_datetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("mobile_end_datetime", new TableInfo.Column("mobile_end_datetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("created_by", new TableInfo.Column("created_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("modified_by", new TableInfo.Column("modified_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_id", new TableInfo.Column("HomeFeed_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_is_saved", new TableInfo.Column("HomeFeed_is_saved", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_category", new TableInfo.Column("HomeFeed_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_imgAlt", new TableInfo.Column("HomeFeed_imgAlt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_blog_id", new TableInfo.Column("HomeFeed_blog_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_sub_category", new TableInfo.Column("HomeFeed_sub_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_title", new TableInfo.Column("HomeFeed_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_subcategory_id", new TableInfo.Column("HomeFeed_subcategory_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_season", new TableInfo.Column("HomeFeed_season", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_board_id", new TableInfo.Column("HomeFeed_board_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_charm_id", new TableInfo.Column("HomeFeed_charm_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_image_url", new TableInfo.Column("HomeFeed_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_redirect_url", new TableInfo.Column("HomeFeed_redirect_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_modified_on", new TableInfo.Column("HomeFeed_modified_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_publish_date", new TableInfo.Column("HomeFeed_publish_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_created_by", new TableInfo.Column("HomeFeed_created_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_category_id", new TableInfo.Column("HomeFeed_category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_description", new TableInfo.Column("HomeFeed_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_short_description", new TableInfo.Column("HomeFeed_short_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_profile_image", new TableInfo.Column("HomeFeed_profile_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_blog_labels", new TableInfo.Column("HomeFeed_blog_labels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_social", new TableInfo.Column("HomeFeed_social", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_id", new TableInfo.Column("HomeFeedQA_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_is_upvoted", new TableInfo.Column("HomeFeedQA_is_upvoted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_up_vote_count", new TableInfo.Column("HomeFeedQA_up_vote_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_user_id", new TableInfo.Column("HomeFeedQA_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_question_id", new TableInfo.Column("HomeFeedQA_question_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_question", new TableInfo.Column("HomeFeedQA_question", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_category", new TableInfo.Column("HomeFeedQA_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_answer_count", new TableInfo.Column("HomeFeedQA_answer_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_created_on", new TableInfo.Column("HomeFeedQA_created_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_created_by", new TableInfo.Column("HomeFeedQA_created_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_user_name", new TableInfo.Column("HomeFeedQA_user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeedQA_profile_pic", new TableInfo.Column("HomeFeedQA_profile_pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_published_date", new TableInfo.Column("HomeFeed_published_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_channel", new TableInfo.Column("HomeFeed_channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_platform", new TableInfo.Column("HomeFeed_platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_views", new TableInfo.Column("HomeFeed_views", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_channel_id", new TableInfo.Column("HomeFeed_channel_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_gif_flag", new TableInfo.Column("HomeFeed_gif_flag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_aux1_flag", new TableInfo.Column("HomeFeed_aux1_flag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedData.put("HomeFeed_aux2_flag", new TableInfo.Column("HomeFeed_aux2_flag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedData = new TableInfo("feed_data", _columnsFeedData, _foreignKeysFeedData, _indicesFeedData);
        final TableInfo _existingFeedData = TableInfo.read(_db, "feed_data");
        if (! _infoFeedData.equals(_existingFeedData)) {
          return new RoomOpenHelper.ValidationResult(false, "feed_data(com.torreren.android.data.model.api.homefeed.HomeFeedData).\n"
                  + " Expected:\n" + _infoFeedData + "\n"
                  + " Found:\n" + _existingFeedData);
        }
        // trending_video_banner_table expects eight columns: the autoincrement id plus banner
        // fields. content_id is the only NOT NULL text column.
        final HashMap<String, TableInfo.Column> _columnsTrendingVideoBannerTable = new HashMap<String, TableInfo.Column>(8);
        _columnsTrendingVideoBannerTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideoBannerTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideoBannerTable.put("img_id", new TableInfo.Column("img_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // content_id is TEXT with notNull true, matching `content_id` TEXT NOT NULL, so banner
        // rows cannot be stored without a content id.
        _columnsTrendingVideoBannerTable.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideoBannerTable.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideoBannerTable.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideoBannerTable.put("timestamp_mobile", new TableInfo.Column("timestamp_mobile", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideoBannerTable.put("redirect_url", new TableInfo.Column("redirect_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendingVideoBannerTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendingVideoBannerTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendingVideoBannerTable = new TableInfo("trending_video_banner_table", _columnsTrendingVideoBannerTable, _foreignKeysTrendingVideoBannerTable, _indicesTrendingVideoBannerTable);
        final TableInfo _existingTrendingVideoBannerTable = TableInfo.read(_db, "trending_video_banner_table");
        if (! _infoTrendingVideoBannerTable.equals(_existingTrendingVideoBannerTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trending_video_banner_table(com.torreren.android.data.model.api.video.VideoBannerItem).\n"
                  + " Expected:\n" + _infoTrendingVideoBannerTable + "\n"
                  + " Found:\n" + _existingTrendingVideoBannerTable);
        }
        // trending_videos_table expects eighteen columns. The Video_-prefixed names at the end
        // hold a flattened nested object and must match the on-disk names exactly, including the
        // capital V.
        final HashMap<String, TableInfo.Column> _columnsTrendingVideosTable = new HashMap<String, TableInfo.Column>(18);
        _columnsTrendingVideosTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("video_poster_labels", new TableInfo.Column("video_poster_labels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("is_saved", new TableInfo.Column("is_saved", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("board_charm_count", new TableInfo.Column("board_charm_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("video", new TableInfo.Column("video", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // video_url is the single NOT NULL content column in this table. video_id, by contrast,
        // stays nullable here.
        _columnsTrendingVideosTable.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("song_name", new TableInfo.Column("song_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("movie_name", new TableInfo.Column("movie_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("video_name", new TableInfo.Column("video_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("modified_on", new TableInfo.Column("modified_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("charm_video_type", new TableInfo.Column("charm_video_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("Video_published_date", new TableInfo.Column("Video_published_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("Video_channel", new TableInfo.Column("Video_channel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("Video_platform", new TableInfo.Column("Video_platform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("Video_views", new TableInfo.Column("Video_views", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingVideosTable.put("Video_channel_id", new TableInfo.Column("Video_channel_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendingVideosTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendingVideosTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendingVideosTable = new TableInfo("trending_videos_table", _columnsTrendingVideosTable, _foreignKeysTrendingVideosTable, _indicesTrendingVideosTable);
        final TableInfo _existingTrendingVideosTable = TableInfo.read(_db, "trending_videos_table");
        if (! _infoTrendingVideosTable.equals(_existingTrendingVideosTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trending_videos_table(com.torreren.android.data.model.api.video.VideoData).\n"
                  + " Expected:\n" + _infoTrendingVideosTable + "\n"
                  + " Found:\n" + _existingTrendingVideosTable);
        }
        // trending_boards_slider_table expects six columns with an autoincrement id and a NOT NULL
        // content_id.
        final HashMap<String, TableInfo.Column> _columnsTrendingBoardsSliderTable = new HashMap<String, TableInfo.Column>(6);
        _columnsTrendingBoardsSliderTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsSliderTable.put("img_id", new TableInfo.Column("img_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsSliderTable.put("timestamp_mobile", new TableInfo.Column("timestamp_mobile", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Here content_id is notNull true. The blogs slider table further down uses the same
        // column name with notNull false, so the two slider tables are not interchangeable.
        _columnsTrendingBoardsSliderTable.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsSliderTable.put("redirect_url", new TableInfo.Column("redirect_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsSliderTable.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendingBoardsSliderTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendingBoardsSliderTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendingBoardsSliderTable = new TableInfo("trending_boards_slider_table", _columnsTrendingBoardsSliderTable, _foreignKeysTrendingBoardsSliderTable, _indicesTrendingBoardsSliderTable);
        final TableInfo _existingTrendingBoardsSliderTable = TableInfo.read(_db, "trending_boards_slider_table");
        if (! _infoTrendingBoardsSliderTable.equals(_existingTrendingBoardsSliderTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trending_boards_slider_table(com.torreren.android.data.model.api.boarddetail.BoardSlider).\n"
                  + " Expected:\n" + _infoTrendingBoardsSliderTable + "\n"
                  + " Found:\n" + _existingTrendingBoardsSliderTable);
        }
        // trending_boards_category_table is the smallest shape: an autoincrement id plus three
        // nullable TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsTrendingBoardsCategoryTable = new HashMap<String, TableInfo.Column>(4);
        _columnsTrendingBoardsCategoryTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsCategoryTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsCategoryTable.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsCategoryTable.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendingBoardsCategoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendingBoardsCategoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendingBoardsCategoryTable = new TableInfo("trending_boards_category_table", _columnsTrendingBoardsCategoryTable, _foreignKeysTrendingBoardsCategoryTable, _indicesTrendingBoardsCategoryTable);
        final TableInfo _existingTrendingBoardsCategoryTable = TableInfo.read(_db, "trending_boards_category_table");
        if (! _infoTrendingBoardsCategoryTable.equals(_existingTrendingBoardsCategoryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trending_boards_category_table(com.torreren.android.data.model.api.boarddetail.BoardHeaderItem).\n"
                  + " Expected:\n" + _infoTrendingBoardsCategoryTable + "\n"
                  + " Found:\n" + _existingTrendingBoardsCategoryTable);
        }
        // trending_boards_table expects twenty-one columns. board_id and boardImageUrl are the NOT
        // NULL columns besides the key.
        final HashMap<String, TableInfo.Column> _columnsTrendingBoardsTable = new HashMap<String, TableInfo.Column>(21);
        _columnsTrendingBoardsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("board_open_option", new TableInfo.Column("board_open_option", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("is_saved", new TableInfo.Column("is_saved", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("board_card_count", new TableInfo.Column("board_card_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("board_cat", new TableInfo.Column("board_cat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("trending_category", new TableInfo.Column("trending_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // board_id is INTEGER and NOT NULL in this table, while feed_data keeps a nullable INTEGER
        // board_id and trending_blogs_table a nullable TEXT one. Each table is checked only
        // against its own expected map.
        _columnsTrendingBoardsTable.put("board_id", new TableInfo.Column("board_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("board_image_url", new TableInfo.Column("board_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("modified_on", new TableInfo.Column("modified_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // boardImageUrl is TEXT NOT NULL, separate from the nullable board_image_url and imageUrl
        // columns in the same table.
        _columnsTrendingBoardsTable.put("boardImageUrl", new TableInfo.Column("boardImageUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("cb_user_id", new TableInfo.Column("cb_user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("board_charm_count", new TableInfo.Column("board_charm_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("board_video_count", new TableInfo.Column("board_video_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("charmIds", new TableInfo.Column("charmIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("cardIds", new TableInfo.Column("cardIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("time", new TableInfo.Column("time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("board_desc_en", new TableInfo.Column("board_desc_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBoardsTable.put("board_en", new TableInfo.Column("board_en", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendingBoardsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendingBoardsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendingBoardsTable = new TableInfo("trending_boards_table", _columnsTrendingBoardsTable, _foreignKeysTrendingBoardsTable, _indicesTrendingBoardsTable);
        final TableInfo _existingTrendingBoardsTable = TableInfo.read(_db, "trending_boards_table");
        if (! _infoTrendingBoardsTable.equals(_existingTrendingBoardsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trending_boards_table(com.torreren.android.data.model.api.boarddetail.BoardDetailData).\n"
                  + " Expected:\n" + _infoTrendingBoardsTable + "\n"
                  + " Found:\n" + _existingTrendingBoardsTable);
        }
        // trending_blogs_slider_table expects six columns with every non-key column nullable.
        final HashMap<String, TableInfo.Column> _columnsTrendingBlogsSliderTable = new HashMap<String, TableInfo.Column>(6);
        _columnsTrendingBlogsSliderTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsSliderTable.put("img_id", new TableInfo.Column("img_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsSliderTable.put("timestamp_mobile", new TableInfo.Column("timestamp_mobile", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsSliderTable.put("redirect_url", new TableInfo.Column("redirect_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsSliderTable.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // content_id is nullable here (notNull false), which matches the plain `content_id` TEXT
        // in the CREATE statement for this table.
        _columnsTrendingBlogsSliderTable.put("content_id", new TableInfo.Column("content_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendingBlogsSliderTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendingBlogsSliderTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendingBlogsSliderTable = new TableInfo("trending_blogs_slider_table", _columnsTrendingBlogsSliderTable, _foreignKeysTrendingBlogsSliderTable, _indicesTrendingBlogsSliderTable);
        final TableInfo _existingTrendingBlogsSliderTable = TableInfo.read(_db, "trending_blogs_slider_table");
        if (! _infoTrendingBlogsSliderTable.equals(_existingTrendingBlogsSliderTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trending_blogs_slider_table(com.torreren.android.data.model.api.theedit.BlogSlider).\n"
                  + " Expected:\n" + _infoTrendingBlogsSliderTable + "\n"
                  + " Found:\n" + _existingTrendingBlogsSliderTable);
        }
        // trending_blogs_category_table expects seven columns: the autoincrement id, the category
        // text and id, and description, image and redirect fields, all nullable.
        final HashMap<String, TableInfo.Column> _columnsTrendingBlogsCategoryTable = new HashMap<String, TableInfo.Column>(7);
        _columnsTrendingBlogsCategoryTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsCategoryTable.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsCategoryTable.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsCategoryTable.put("category_desc", new TableInfo.Column("category_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsCategoryTable.put("category_img", new TableInfo.Column("category_img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsCategoryTable.put("catRedrUrl", new TableInfo.Column("catRedrUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsCategoryTable.put("app_imgUrl", new TableInfo.Column("app_imgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendingBlogsCategoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendingBlogsCategoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendingBlogsCategoryTable = new TableInfo("trending_blogs_category_table", _columnsTrendingBlogsCategoryTable, _foreignKeysTrendingBlogsCategoryTable, _indicesTrendingBlogsCategoryTable);
        final TableInfo _existingTrendingBlogsCategoryTable = TableInfo.read(_db, "trending_blogs_category_table");
        if (! _infoTrendingBlogsCategoryTable.equals(_existingTrendingBlogsCategoryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trending_blogs_category_table(com.torreren.android.data.model.api.theedit.EditCategory).\n"
                  + " Expected:\n" + _infoTrendingBlogsCategoryTable + "\n"
                  + " Found:\n" + _existingTrendingBlogsCategoryTable);
        }
        // trending_blogs_table expects twenty-two columns. blog_id is the only NOT NULL column
        // besides the key.
        final HashMap<String, TableInfo.Column> _columnsTrendingBlogsTable = new HashMap<String, TableInfo.Column>(22);
        _columnsTrendingBlogsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("is_saved", new TableInfo.Column("is_saved", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("imgAlt", new TableInfo.Column("imgAlt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // blog_id is INTEGER with notNull true, matching `blog_id` INTEGER NOT NULL. The same
        // field in feed_data, HomeFeed_blog_id, is nullable there.
        _columnsTrendingBlogsTable.put("blog_id", new TableInfo.Column("blog_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("sub_category", new TableInfo.Column("sub_category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("subcategory_id", new TableInfo.Column("subcategory_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("season", new TableInfo.Column("season", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("board_id", new TableInfo.Column("board_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("charm_id", new TableInfo.Column("charm_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("redirect_url", new TableInfo.Column("redirect_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("modified_on", new TableInfo.Column("modified_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("publish_date", new TableInfo.Column("publish_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("created_by", new TableInfo.Column("created_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("short_description", new TableInfo.Column("short_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("profile_image", new TableInfo.Column("profile_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("blog_labels", new TableInfo.Column("blog_labels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrendingBlogsTable.put("social", new TableInfo.Column("social", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrendingBlogsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrendingBlogsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrendingBlogsTable = new TableInfo("trending_blogs_table", _columnsTrendingBlogsTable, _foreignKeysTrendingBlogsTable, _indicesTrendingBlogsTable);
        final TableInfo _existingTrendingBlogsTable = TableInfo.read(_db, "trending_blogs_table");
        if (! _infoTrendingBlogsTable.equals(_existingTrendingBlogsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trending_blogs_table(com.torreren.android.data.model.api.theedit.Magazine).\n"
                  + " Expected:\n" + _infoTrendingBlogsTable + "\n"
                  + " Found:\n" + _existingTrendingBlogsTable);
        }
        // questions_banner_table expects five columns, all nullable apart from the autoincrement
        // id.
        final HashMap<String, TableInfo.Column> _columnsQuestionsBannerTable = new HashMap<String, TableInfo.Column>(5);
        _columnsQuestionsBannerTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsBannerTable.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsBannerTable.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsBannerTable.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsBannerTable.put("position", new TableInfo.Column("position", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestionsBannerTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestionsBannerTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestionsBannerTable = new TableInfo("questions_banner_table", _columnsQuestionsBannerTable, _foreignKeysQuestionsBannerTable, _indicesQuestionsBannerTable);
        final TableInfo _existingQuestionsBannerTable = TableInfo.read(_db, "questions_banner_table");
        if (! _infoQuestionsBannerTable.equals(_existingQuestionsBannerTable)) {
          return new RoomOpenHelper.ValidationResult(false, "questions_banner_table(com.torreren.android.data.model.api.qa.AskUsItem).\n"
                  + " Expected:\n" + _infoQuestionsBannerTable + "\n"
                  + " Found:\n" + _existingQuestionsBannerTable);
        }
        // questions_table expects twelve columns with the autoincrement id as key. The same
        // question fields appear with a HomeFeedQA_ prefix inside feed_data.
        final HashMap<String, TableInfo.Column> _columnsQuestionsTable = new HashMap<String, TableInfo.Column>(12);
        _columnsQuestionsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("is_upvoted", new TableInfo.Column("is_upvoted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("up_vote_count", new TableInfo.Column("up_vote_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("question_id", new TableInfo.Column("question_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("question", new TableInfo.Column("question", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("answer_count", new TableInfo.Column("answer_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("created_on", new TableInfo.Column("created_on", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("created_by", new TableInfo.Column("created_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsTable.put("profile_pic", new TableInfo.Column("profile_pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestionsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestionsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestionsTable = new TableInfo("questions_table", _columnsQuestionsTable, _foreignKeysQuestionsTable, _indicesQuestionsTable);
        final TableInfo _existingQuestionsTable = TableInfo.read(_db, "questions_table");
        if (! _infoQuestionsTable.equals(_existingQuestionsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "questions_table(com.torreren.android.data.model.api.qa.QuestionItem).\n"
                  + " Expected:\n" + _infoQuestionsTable + "\n"
                  + " Found:\n" + _existingQuestionsTable);
        }
        // Reached only when all fourteen comparisons matched. A null message goes with a valid
        // result, and RoomOpenHelper then goes on to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing is needed after migration, because no FTS triggers are recreated for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "7314e3fdbe22ccd93e69f88987a31d28", "6938ec8659efb59b56febe3fcf33e98b");
    // The helper configuration takes the context and database name from the Room configuration and
    // attaches the RoomOpenHelper callback, so every create, upgrade and open of the file passes
    // through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the Room configuration creates the concrete helper. RoomDatabase keeps
    // it, and DAOs and clearAllTables reach the database through it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lazily builds and caches a QuestionsBannerDaoImpl in trendingBoardsCategoryDaoCache and
   * returns it as the QuestionsBannerDao, using the same unlocked read, lock and recheck sequence
   * as the other getters.
   */
  @Override
  public QuestionsBannerDao getTrendingBoardsDao() {
    if (trendingBoardsCategoryDaoCache != null) {
      return trendingBoardsCategoryDaoCache;
    } else {
      synchronized(this) {
        if(trendingBoardsCategoryDaoCache == null) {
          trendingBoardsCategoryDaoCache = new QuestionsBannerDaoImpl(this);
        }
        return trendingBoardsCategoryDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches a QuestionDaoImpl in trendingBoardsSliderDaoCache and returns it as
   * the QuestionsDao. Every call after the first returns that same instance.
   */
  @Override
  public QuestionsDao getTrendingVideosDao() {
    if (trendingBoardsSliderDaoCache != null) {
      return trendingBoardsSliderDaoCache;
    } else {
      synchronized(this) {
        if(trendingBoardsSliderDaoCache == null) {
          trendingBoardsSliderDaoCache = new QuestionDaoImpl(this);
        }
        return trendingBoardsSliderDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches a TrendingBlogsCategoryDaoImpl in questionsBannerDaoCache and returns
   * it as the TrendingBlogsCategoryDao, with construction serialized on this database's monitor.
   */
  @Override
  public TrendingBlogsCategoryDao getTrendingBannerDao() {
    if (questionsBannerDaoCache != null) {
      return questionsBannerDaoCache;
    } else {
      synchronized(this) {
        if(questionsBannerDaoCache == null) {
          questionsBannerDaoCache = new TrendingBlogsCategoryDaoImpl(this);
        }
        return questionsBannerDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches a TrendingBlogDao in trendingBlogsSliderDaoCache and returns it as
   * the TrendingBlogsDao. The recheck inside the lock keeps a second instance from being created
   * under contention.
   */
  @Override
  public TrendingBlogsDao getQuestionsDao() {
    if (trendingBlogsSliderDaoCache != null) {
      return trendingBlogsSliderDaoCache;
    } else {
      synchronized(this) {
        if(trendingBlogsSliderDaoCache == null) {
          trendingBlogsSliderDaoCache = new TrendingBlogDao(this);
        }
        return trendingBlogsSliderDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches a TrendingBlogSliderDao in blogCategoryDaoCache and returns it as the
   * TrendingBlogsSliderDao, following the same double-checked pattern.
   */
  @Override
  public TrendingBlogsSliderDao getTrendingBlogsDao() {
    if (blogCategoryDaoCache != null) {
      return blogCategoryDaoCache;
    } else {
      synchronized(this) {
        if(blogCategoryDaoCache == null) {
          blogCategoryDaoCache = new TrendingBlogSliderDao(this);
        }
        return blogCategoryDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches a TrendingBoardCategoryDao in questionsDaoCache and returns it as the
   * TrendingBoardsCategoryDao. The volatile field lets later callers skip the lock.
   */
  @Override
  public TrendingBoardsCategoryDao getBlogCategoryDao() {
    if (questionsDaoCache != null) {
      return questionsDaoCache;
    } else {
      synchronized(this) {
        if(questionsDaoCache == null) {
          questionsDaoCache = new TrendingBoardCategoryDao(this);
        }
        return questionsDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches a TrendingBoardsDaoImpl in trendingBlogsDaoCache and returns it as
   * the TrendingBoardsDao, bound to this database like every other DAO here.
   */
  @Override
  public TrendingBoardsDao getQuestionsBannerDao() {
    if (trendingBlogsDaoCache != null) {
      return trendingBlogsDaoCache;
    } else {
      synchronized(this) {
        if(trendingBlogsDaoCache == null) {
          trendingBlogsDaoCache = new TrendingBoardsDaoImpl(this);
        }
        return trendingBlogsDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches a TrendingBoardsSliderDaoImpl in trendingBannerDaoCache and returns
   * it as the TrendingBoardsSliderDao, with the same unlocked read, lock and recheck sequence.
   */
  @Override
  public TrendingBoardsSliderDao getTrendingBlogsSliderDao() {
    if (trendingBannerDaoCache != null) {
      return trendingBannerDaoCache;
    } else {
      synchronized(this) {
        if(trendingBannerDaoCache == null) {
          trendingBannerDaoCache = new TrendingBoardsSliderDaoImpl(this);
        }
        return trendingBannerDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches a TrendingVideoBannerDaoImpl in trendingBoardsDaoCache and returns it
   * as the TrendingVideoBannerDao. Construction happens at most once per database instance.
   */
  @Override
  public TrendingVideoBannerDao getTrendingBoardsCategoryDao() {
    if (trendingBoardsDaoCache != null) {
      return trendingBoardsDaoCache;
    } else {
      synchronized(this) {
        if(trendingBoardsDaoCache == null) {
          trendingBoardsDaoCache = new TrendingVideoBannerDaoImpl(this);
        }
        return trendingBoardsDaoCache;
      }
    }
  }

  /**
   * Lazily builds and caches a TrendingVideoDao_Impl in trendingVideosDaoCache and returns it as
   * the TrendingVideosDao, the last of the thirteen accessors that share this database's monitor
   * for first-time creation.
   */
  @Override
  public TrendingVideosDao getTrendingBoardsSliderDao() {
    if (trendingVideosDaoCache != null) {
      return trendingVideosDaoCache;
    } else {
      synchronized(this) {
        if(trendingVideosDaoCache == null) {
          trendingVideosDaoCache = new TrendingVideoDao_Impl(this);
        }
        return trendingVideosDaoCache;
      }
    }
  }
}
