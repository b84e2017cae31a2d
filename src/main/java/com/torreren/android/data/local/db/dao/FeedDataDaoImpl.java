/*
 * Copies FeedData objects to and from the flat feed_data table using Room's low-level statement
 * and cursor API. The constructor builds one insertion adapter and three shared UPDATE/DELETE
 * statements against the given RoomDatabase. Each write method runs its statement inside a
 * transaction of its own and hands shared statements back in a finally block. Nested blog,
 * question, video-info and flag objects are spread over column groups on write, and list or object
 * fields pass through converter instances held as fields, which getAll reuses to read them back.
 * Writes depend on parameter position, while getAll finds columns by name, so a schema change has
 * to be mirrored separately in both directions.
 */
package com.torreren.android.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torreren.android.card.model.OverlayLabel;
import com.torreren.android.d.e.a.card.CardDetails;
import com.torreren.android.d.e.a.trendingblogs.Article;
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog;
import com.torreren.android.data.local.db.converters.BoardListConverter;
import com.torreren.android.data.local.db.converters.FeedItemListConverter;
import com.torreren.android.data.local.db.converters.IntListConverter;
import com.torreren.android.data.local.db.converters.ItemListConverter;
import com.torreren.android.data.local.db.converters.NestedItemListConverter;
import com.torreren.android.data.local.db.converters.ObjectListConverter;
import com.torreren.android.data.local.db.converters.StringListConverter;
import com.torreren.android.data.local.db.converters.TrendingBlogListConverter;
import com.torreren.android.feed.model.BannerItem;
import com.torreren.android.feed.model.ContentFlags;
import com.torreren.android.feed.model.FeedData;
import com.torreren.android.feed.model.VideoInfo;
import com.torreren.android.model.charm.AuxFlag;
import com.torreren.android.model.charm.AuxFlagConverter;
import com.torreren.android.model.question.Question;
import com.torreren.android.network.model.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for feed_data: bulk insert, clear, read in insertion order, and the saved flags
 * of a row and of its embedded blog. The embedded blog, question, video info and flags are stored
 * in prefixed columns and come back null when all of their columns are NULL.
 */
public final class FeedDataDaoImpl implements FeedDataDao {
  /**
   * Database that all statements and queries here run against. Each write method opens and ends
   * its own transaction on it, and getAll and exists read from it through DBUtil.query.
   */
  private final RoomDatabase __db;

  /**
   * Binds a FeedData into the INSERT OR REPLACE built in the constructor. insertAll passes it a
   * whole list, so one compiled statement is rebound and executed once per element.
   */
  private final EntityInsertionAdapter<FeedData> __insertionAdapterOfFeedData;

  /**
   * Used only for user_content: serialize when binding, and deserialize into an ArrayList of
   * UserProfile in getAll.
   */
  private final BoardListConverter __boardListConverter = new BoardListConverter();

  /**
   * Used only for the photo column, which holds the CardDetails list from getPhotos; getAll passes
   * it back through setPhotos.
   */
  private final ItemListConverter __itemListConverter = new ItemListConverter();

  /**
   * Shared by two columns, hashtag_hide and content_image_cards; each is stored as the converter's
   * string and read back as an ArrayList of String.
   */
  private final StringListConverter __stringListConverter = new StringListConverter();

  /**
   * Shared by charmIds and cardIds; both are stored as strings and read back as ArrayList of
   * Integer.
   */
  private final IntListConverter __intListConverter = new IntListConverter();

  /**
   * Used only for boundingbox, and through encode and decode rather than the serialize and
   * deserialize pair the list converters use.
   */
  private final AuxFlagConverter __auxFlagConverter = new AuxFlagConverter();

  /**
   * Serves three columns: charm_labels, video_poster_labels and the blog's HomeFeed_blog_labels,
   * all read back as OverlayLabel lists.
   */
  private final NestedItemListConverter __nestedItemListConverter = new NestedItemListConverter();

  /**
   * Used only for ads_content, which is read back as a list of BannerItem.
   */
  private final FeedItemListConverter __feedItemListConverter = new FeedItemListConverter();

  /**
   * Handles HomeFeed_board_id and HomeFeed_charm_id. Those columns hold converter strings for
   * lists, not single numbers, and getAll restores them as List of Object.
   */
  private final ObjectListConverter __objectListConverter = new ObjectListConverter();

  /**
   * Used only for HomeFeed_social, which holds the blog's social entries and is read back as a
   * list of Article.
   */
  private final TrendingBlogListConverter __trendingBlogListConverter = new TrendingBlogListConverter();

  /**
   * Shared DELETE statement. acquire hands out the cached compiled statement when it is free, and
   * each acquire must be matched by a release, which deleteAll does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared UPDATE for the row's own is_saved flag, keyed by the id column. updateSaved is its only
   * user.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSaved;

  /**
   * Shared UPDATE for the embedded blog's saved flag, keyed by the blog id column.
   * updateHomeFeedSaved is its only user.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateHomeFeedSaved;

  /**
   * Only creates statement objects here. The SQL text comes from each createQuery when Room first
   * compiles that statement on acquire, so a wrong column name shows up on first use, not at
   * construction.
   */
  public FeedDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter that supplies the SQL and the per-entity bind step. Room compiles the
    // query once and calls bind before each execution.
    this.__insertionAdapterOfFeedData = new EntityInsertionAdapter<FeedData>(__db) {
      @Override
      public String createQuery() {
        // The position of a column in this list is its parameter number in bind. Adding or moving
        // a column means renumbering every later bind call. OR REPLACE makes a row that clashes on
        // a unique or primary key be deleted and replaced instead of aborting the insert.
        // nullif(?, 0) turns a bound 0 for autoId into NULL.
        return "INSERT OR REPLACE INTO `feed_data` (`autoId`,`charm_source`,`charm_url`,`user_content`,`is_photo`,`photo`,`user_rating`,`rating`,`outfit_count`,`ratingColor`,`hashtag_hide`,`top_charm_board_id`,`is_saved`,`type`,`charm_type`,`id`,`content_image_cards`,`board_image_url`,`video_url`,`song_name`,`obj_id`,`video_id`,`movie_name`,`title`,`subtitle`,`platform`,`user_id`,`board_name`,`board_description`,`board_id`,`board_category`,`board_image`,`board_video_count`,`board_charm_count`,`board_card_count`,`video_name`,`charmIds`,`boundingbox`,`cardIds`,`userImage`,`user_name`,`cue_id`,`modified_on`,`charm_video_type`,`charm_labels`,`video_poster_labels`,`isHidden`,`ads_id`,`ads_type`,`ads_title`,`ads_subtitle`,`ads_country`,`lang`,`visibility`,`ads_lifetime`,`ads_content`,`mobile_start_datetime`,`mobile_end_datetime`,`created_by`,`modified_by`,`HomeFeed_id`,`HomeFeed_is_saved`,`HomeFeed_category`,`HomeFeed_imgAlt`,`HomeFeed_blog_id`,`HomeFeed_sub_category`,`HomeFeed_title`,`HomeFeed_subcategory_id`,`HomeFeed_season`,`HomeFeed_board_id`,`HomeFeed_charm_id`,`HomeFeed_image_url`,`HomeFeed_redirect_url`,`HomeFeed_modified_on`,`HomeFeed_publish_date`,`HomeFeed_created_by`,`HomeFeed_category_id`,`HomeFeed_description`,`HomeFeed_short_description`,`HomeFeed_profile_image`,`HomeFeed_blog_labels`,`HomeFeed_social`,`HomeFeedQA_id`,`HomeFeedQA_is_upvoted`,`HomeFeedQA_up_vote_count`,`HomeFeedQA_user_id`,`HomeFeedQA_question_id`,`HomeFeedQA_question`,`HomeFeedQA_category`,`HomeFeedQA_answer_count`,`HomeFeedQA_created_on`,`HomeFeedQA_created_by`,`HomeFeedQA_user_name`,`HomeFeedQA_profile_pic`,`HomeFeed_published_date`,`HomeFeed_channel`,`HomeFeed_platform`,`HomeFeed_views`,`HomeFeed_channel_id`,`HomeFeed_gif_flag`,`HomeFeed_aux1_flag`,`HomeFeed_aux2_flag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds all 102 parameters by position. Parameters 1 to 60 are FeedData's own fields, then
      // 61 to 82 the blog, 83 to 94 the question, 95 to 99 the video info and 100 to 102 the
      // flags. Each nested group is bound either wholly from its object or wholly as NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, FeedData value) {
        // getLocalId is bound with no null branch. A local id of 0 reaches nullif in the SQL and
        // goes in as NULL rather than as the number 0, while any other value is written to autoId
        // as given.
        stmt.bindLong(1, value.getLocalId());
        // Nullable fields use this pattern throughout: a Java null becomes bindNull, and anything
        // else gets the typed bind. This keeps null away from bindString and bindLong.
        if (value.getCharmSource() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCharmSource());
        }
        if (value.getCharmUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCharmUrl());
        }
        // List fields are turned into strings by their converter before binding. A null result
        // from the converter is stored as NULL, so what the column holds depends entirely on that
        // converter's encoding.
        final String _tmp_1 = __boardListConverter.serialize(value.getUserContent());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // A three-state Boolean becomes 1, 0 or NULL. For example, isPhoto() true binds 1, false
        // binds 0 and null binds NULL. getAll reverses this, with any nonzero value reading as
        // true.
        final Integer _tmp_2 = value.isPhoto() == null ? null : (value.isPhoto() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final String _tmp_3 = __itemListConverter.serialize(value.getPhotos());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        if (value.getUserRating() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserRating());
        }
        if (value.getRating() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRating());
        }
        if (value.getOutfitCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getOutfitCount());
        }
        if (value.getRatingColor() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRatingColor());
        }
        final String _tmp_4 = __stringListConverter.serialize(value.getHashtagHide());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        // top_charm_board_id is filled from getTopTorreRenId, and getAll writes it back with
        // setTopTorreRenId. Because the field and column names differ, both directions must be
        // renamed together.
        if (value.getTopTorreRenId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTopTorreRenId());
        }
        final Integer _tmp_5 = value.isSaved() == null ? null : (value.isSaved() ? 1 : 0);
        if (_tmp_5 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_5);
        }
        if (value.getType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getType());
        }
        if (value.getCharmType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getCharmType());
        }
        // The id column comes from getItemId. exists and updateSaved match on this column. Unlike
        // autoId it gets no nullif handling, so a null item id is stored as NULL and can never be
        // matched by those methods.
        if (value.getItemId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getItemId());
        }
        final String _tmp_6 = __stringListConverter.serialize(value.getContentImageCards());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        if (value.getBoardImageUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getBoardImageUrl());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getVideoUrl());
        }
        if (value.getSongName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSongName());
        }
        if (value.getObjId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getObjId());
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getVideoId());
        }
        if (value.getMovieName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMovieName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTitle());
        }
        if (value.getSubtitle() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSubtitle());
        }
        if (value.getPlatform() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPlatform());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getUserId());
        }
        if (value.getBoardName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getBoardName());
        }
        if (value.getBoardDescription() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getBoardDescription());
        }
        if (value.getBoardId() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, value.getBoardId());
        }
        if (value.getBoardCategory() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getBoardCategory());
        }
        if (value.getBoardImage() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getBoardImage());
        }
        if (value.getBoardVideoCount() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getBoardVideoCount());
        }
        if (value.getBoardCharmCount() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindLong(34, value.getBoardCharmCount());
        }
        if (value.getBoardCardCount() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindLong(35, value.getBoardCardCount());
        }
        if (value.getVideoName() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getVideoName());
        }
        final String _tmp_7 = __intListConverter.serialize(value.getCharmIds());
        if (_tmp_7 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp_7);
        }
        // boundingbox is filled from getBoundingBox through AuxFlagConverter.encode. getAll uses
        // the matching decode, so the two must agree on the string format.
        final String _tmp_8 = __auxFlagConverter.encode(value.getBoundingBox());
        if (_tmp_8 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, _tmp_8);
        }
        final String _tmp_9 = __intListConverter.serialize(value.getCardIds());
        if (_tmp_9 == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, _tmp_9);
        }
        if (value.getUserImage() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getUserImage());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getUserName());
        }
        // cue_id is the only top-level column bound as a double. getAll reads it back with
        // getDouble into a Double, so switching either side to an integer bind would drop the
        // fraction.
        if (value.getCueId() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindDouble(42, value.getCueId());
        }
        if (value.getModifiedOn() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindLong(43, value.getModifiedOn());
        }
        if (value.getCharmVideoType() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getCharmVideoType());
        }
        // charm_labels and video_poster_labels below both pass through the same nested converter
        // instance. The converter is called separately for each column, and the results are bound
        // as independent strings.
        final String _tmp_10 = __nestedItemListConverter.serialize(value.getCharmLabels());
        if (_tmp_10 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_10);
        }
        final String _tmp_11 = __nestedItemListConverter.serialize(value.getVideoPosterLabels());
        if (_tmp_11 == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, _tmp_11);
        }
        // isHidden follows the same 1, 0 or NULL encoding as is_photo and is_saved. getAll reads
        // it into setHidden.
        final Integer _tmp_12 = value.isHidden() == null ? null : (value.isHidden() ? 1 : 0);
        if (_tmp_12 == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindLong(47, _tmp_12);
        }
        if (value.getAdsId() == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.getAdsId());
        }
        if (value.getAdsType() == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.getAdsType());
        }
        if (value.getAdsTitle() == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.getAdsTitle());
        }
        if (value.getAdsSubtitle() == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.getAdsSubtitle());
        }
        if (value.getAdsCountry() == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.getAdsCountry());
        }
        if (value.getLang() == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.getLang());
        }
        if (value.getVisibility() == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.getVisibility());
        }
        if (value.getAdsLifetime() == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.getAdsLifetime());
        }
        final String _tmp_13 = __feedItemListConverter.serialize(value.getAdsContent());
        if (_tmp_13 == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, _tmp_13);
        }
        if (value.getMobileStartDatetime() == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.getMobileStartDatetime());
        }
        if (value.getMobileEndDatetime() == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.getMobileEndDatetime());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.getCreatedBy());
        }
        if (value.getModifiedBy() == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.getModifiedBy());
        }
        // With a blog present, every one of its 22 parameters is bound from it, including the row
        // id and blog id, which have no null branch.
        final TrendingBlog _tmpHomeFeed = value.getHomeFeed();
        if (_tmpHomeFeed != null) {
          // getRowId and getBlogId are bound as plain longs. Any stored blog therefore writes
          // non-NULL HomeFeed_id and HomeFeed_blog_id, which is enough for getAll to rebuild it
          // even if every other blog field is null.
          stmt.bindLong(61, _tmpHomeFeed.getRowId());
          final Integer _tmp_14 = _tmpHomeFeed.isSaved() == null ? null : (_tmpHomeFeed.isSaved() ? 1 : 0);
          if (_tmp_14 == null) {
            stmt.bindNull(62);
          } else {
            stmt.bindLong(62, _tmp_14);
          }
          if (_tmpHomeFeed.getCategory() == null) {
            stmt.bindNull(63);
          } else {
            stmt.bindString(63, _tmpHomeFeed.getCategory());
          }
          if (_tmpHomeFeed.getImgAlt() == null) {
            stmt.bindNull(64);
          } else {
            stmt.bindString(64, _tmpHomeFeed.getImgAlt());
          }
          // HomeFeed_blog_id is the column updateHomeFeedSaved matches on, so the blog id written
          // here decides which rows that update reaches.
          stmt.bindLong(65, _tmpHomeFeed.getBlogId());
          if (_tmpHomeFeed.getSubCategory() == null) {
            stmt.bindNull(66);
          } else {
            stmt.bindString(66, _tmpHomeFeed.getSubCategory());
          }
          if (_tmpHomeFeed.getTitle() == null) {
            stmt.bindNull(67);
          } else {
            stmt.bindString(67, _tmpHomeFeed.getTitle());
          }
          if (_tmpHomeFeed.getSubcategoryId() == null) {
            stmt.bindNull(68);
          } else {
            stmt.bindLong(68, _tmpHomeFeed.getSubcategoryId());
          }
          if (_tmpHomeFeed.getSeason() == null) {
            stmt.bindNull(69);
          } else {
            stmt.bindString(69, _tmpHomeFeed.getSeason());
          }
          // Both list-valued blog columns go through the object-list converter. A null result,
          // like any other null here, is stored as NULL.
          final String _tmp_15 = __objectListConverter.serialize(_tmpHomeFeed.getBoardId());
          if (_tmp_15 == null) {
            stmt.bindNull(70);
          } else {
            stmt.bindString(70, _tmp_15);
          }
          final String _tmp_16 = __objectListConverter.serialize(_tmpHomeFeed.getCharmId());
          if (_tmp_16 == null) {
            stmt.bindNull(71);
          } else {
            stmt.bindString(71, _tmp_16);
          }
          if (_tmpHomeFeed.getImageUrl() == null) {
            stmt.bindNull(72);
          } else {
            stmt.bindString(72, _tmpHomeFeed.getImageUrl());
          }
          if (_tmpHomeFeed.getRedirectUrl() == null) {
            stmt.bindNull(73);
          } else {
            stmt.bindString(73, _tmpHomeFeed.getRedirectUrl());
          }
          if (_tmpHomeFeed.getModifiedOn() == null) {
            stmt.bindNull(74);
          } else {
            stmt.bindLong(74, _tmpHomeFeed.getModifiedOn());
          }
          if (_tmpHomeFeed.getPublishDate() == null) {
            stmt.bindNull(75);
          } else {
            stmt.bindString(75, _tmpHomeFeed.getPublishDate());
          }
          if (_tmpHomeFeed.getCreatedBy() == null) {
            stmt.bindNull(76);
          } else {
            stmt.bindString(76, _tmpHomeFeed.getCreatedBy());
          }
          if (_tmpHomeFeed.getCategoryId() == null) {
            stmt.bindNull(77);
          } else {
            stmt.bindLong(77, _tmpHomeFeed.getCategoryId());
          }
          if (_tmpHomeFeed.getDescription() == null) {
            stmt.bindNull(78);
          } else {
            stmt.bindString(78, _tmpHomeFeed.getDescription());
          }
          if (_tmpHomeFeed.getShortDescription() == null) {
            stmt.bindNull(79);
          } else {
            stmt.bindString(79, _tmpHomeFeed.getShortDescription());
          }
          if (_tmpHomeFeed.getProfileImage() == null) {
            stmt.bindNull(80);
          } else {
            stmt.bindString(80, _tmpHomeFeed.getProfileImage());
          }
          final String _tmp_17 = __nestedItemListConverter.serialize(_tmpHomeFeed.getBlogLabels());
          if (_tmp_17 == null) {
            stmt.bindNull(81);
          } else {
            stmt.bindString(81, _tmp_17);
          }
          // HomeFeed_social uses its own converter, distinct from the nested-label converter used
          // for HomeFeed_blog_labels just above.
          final String _tmp_18 = __trendingBlogListConverter.serialize(_tmpHomeFeed.getSocial());
          if (_tmp_18 == null) {
            stmt.bindNull(82);
          } else {
            stmt.bindString(82, _tmp_18);
          }
        } else {
          // With no blog, all 22 blog parameters are still set to NULL. insertAll reuses one
          // statement across rows, and a parameter left untouched would keep the previous row's
          // bound value. The NULLs are also what lets getAll read the group back as absent.
          stmt.bindNull(61);
          stmt.bindNull(62);
          stmt.bindNull(63);
          stmt.bindNull(64);
          stmt.bindNull(65);
          stmt.bindNull(66);
          stmt.bindNull(67);
          stmt.bindNull(68);
          stmt.bindNull(69);
          stmt.bindNull(70);
          stmt.bindNull(71);
          stmt.bindNull(72);
          stmt.bindNull(73);
          stmt.bindNull(74);
          stmt.bindNull(75);
          stmt.bindNull(76);
          stmt.bindNull(77);
          stmt.bindNull(78);
          stmt.bindNull(79);
          stmt.bindNull(80);
          stmt.bindNull(81);
          stmt.bindNull(82);
        }
        // The question's columns carry the HomeFeedQA_ prefix. Its row id is a primitive bound
        // without a null branch, so a stored question always writes a non-NULL HomeFeedQA_id.
        final Question _tmpQuestion = value.getQuestion();
        if (_tmpQuestion != null) {
          stmt.bindLong(83, _tmpQuestion.getRowId());
          final Integer _tmp_19 = _tmpQuestion.isUpvoted() == null ? null : (_tmpQuestion.isUpvoted() ? 1 : 0);
          if (_tmp_19 == null) {
            stmt.bindNull(84);
          } else {
            stmt.bindLong(84, _tmp_19);
          }
          if (_tmpQuestion.getUpVoteCount() == null) {
            stmt.bindNull(85);
          } else {
            stmt.bindLong(85, _tmpQuestion.getUpVoteCount());
          }
          if (_tmpQuestion.getUserId() == null) {
            stmt.bindNull(86);
          } else {
            stmt.bindString(86, _tmpQuestion.getUserId());
          }
          if (_tmpQuestion.getQuestionId() == null) {
            stmt.bindNull(87);
          } else {
            stmt.bindString(87, _tmpQuestion.getQuestionId());
          }
          if (_tmpQuestion.getQuestion() == null) {
            stmt.bindNull(88);
          } else {
            stmt.bindString(88, _tmpQuestion.getQuestion());
          }
          if (_tmpQuestion.getCategory() == null) {
            stmt.bindNull(89);
          } else {
            stmt.bindString(89, _tmpQuestion.getCategory());
          }
          if (_tmpQuestion.getAnswerCount() == null) {
            stmt.bindNull(90);
          } else {
            stmt.bindLong(90, _tmpQuestion.getAnswerCount());
          }
          if (_tmpQuestion.getCreatedOn() == null) {
            stmt.bindNull(91);
          } else {
            stmt.bindLong(91, _tmpQuestion.getCreatedOn());
          }
          if (_tmpQuestion.getCreatedBy() == null) {
            stmt.bindNull(92);
          } else {
            stmt.bindString(92, _tmpQuestion.getCreatedBy());
          }
          if (_tmpQuestion.getUserName() == null) {
            stmt.bindNull(93);
          } else {
            stmt.bindString(93, _tmpQuestion.getUserName());
          }
          if (_tmpQuestion.getProfilePic() == null) {
            stmt.bindNull(94);
          } else {
            stmt.bindString(94, _tmpQuestion.getProfilePic());
          }
        } else {
          // All 12 question parameters are cleared so that a reused statement cannot carry the
          // previous row's question into this one, and so that getAll sees the group as missing.
          stmt.bindNull(83);
          stmt.bindNull(84);
          stmt.bindNull(85);
          stmt.bindNull(86);
          stmt.bindNull(87);
          stmt.bindNull(88);
          stmt.bindNull(89);
          stmt.bindNull(90);
          stmt.bindNull(91);
          stmt.bindNull(92);
          stmt.bindNull(93);
          stmt.bindNull(94);
        }
        // The video info uses HomeFeed_ prefixed names that look like the blog's, but
        // HomeFeed_published_date through HomeFeed_channel_id belong to this object. All five
        // fields are nullable strings, so a VideoInfo whose fields are all null is stored as five
        // NULLs and comes back from getAll as null, not as an empty object.
        final VideoInfo _tmpVideoGlobalInfo = value.getVideoGlobalInfo();
        if (_tmpVideoGlobalInfo != null) {
          if (_tmpVideoGlobalInfo.getPublishedDate() == null) {
            stmt.bindNull(95);
          } else {
            stmt.bindString(95, _tmpVideoGlobalInfo.getPublishedDate());
          }
          if (_tmpVideoGlobalInfo.getChannel() == null) {
            stmt.bindNull(96);
          } else {
            stmt.bindString(96, _tmpVideoGlobalInfo.getChannel());
          }
          if (_tmpVideoGlobalInfo.getPlatform() == null) {
            stmt.bindNull(97);
          } else {
            stmt.bindString(97, _tmpVideoGlobalInfo.getPlatform());
          }
          if (_tmpVideoGlobalInfo.getViews() == null) {
            stmt.bindNull(98);
          } else {
            stmt.bindString(98, _tmpVideoGlobalInfo.getViews());
          }
          if (_tmpVideoGlobalInfo.getChannelId() == null) {
            stmt.bindNull(99);
          } else {
            stmt.bindString(99, _tmpVideoGlobalInfo.getChannelId());
          }
        } else {
          // Clears the five video-info parameters for the same reuse reason as the blog and
          // question groups.
          stmt.bindNull(95);
          stmt.bindNull(96);
          stmt.bindNull(97);
          stmt.bindNull(98);
          stmt.bindNull(99);
        }
        // The flags also sit under HomeFeed_ names. Like VideoInfo they have no primitive field,
        // so a ContentFlags with all three values null is stored as NULLs and round-trips to null.
        final ContentFlags _tmpAuxFlags = value.getAuxFlags();
        if (_tmpAuxFlags != null) {
          if (_tmpAuxFlags.getGifFlag() == null) {
            stmt.bindNull(100);
          } else {
            stmt.bindString(100, _tmpAuxFlags.getGifFlag());
          }
          if (_tmpAuxFlags.getAux1Flag() == null) {
            stmt.bindNull(101);
          } else {
            stmt.bindString(101, _tmpAuxFlags.getAux1Flag());
          }
          if (_tmpAuxFlags.getAux2Flag() == null) {
            stmt.bindNull(102);
          } else {
            stmt.bindString(102, _tmpAuxFlags.getAux2Flag());
          }
        } else {
          // Clears the last three parameters, which completes all 102 for this row before the
          // adapter executes the insert.
          stmt.bindNull(100);
          stmt.bindNull(101);
          stmt.bindNull(102);
        }
      }
    };
    // Deletes every row in the table. deleteAll discards the row count that executeUpdateDelete
    // returns.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM feed_data";
        return _query;
      }
    };
    // The first placeholder is the new flag and the second the id. Every row whose id equals the
    // argument is updated, and the embedded blog's HomeFeed_is_saved is left unchanged.
    this.__preparedStmtOfUpdateSaved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE feed_data SET is_saved = ? WHERE id = ?";
        return _query;
      }
    };
    // Matches on the embedded blog id, so every feed row that embeds the same blog has its
    // HomeFeed_is_saved changed at once, while each row's own is_saved stays as it was.
    this.__preparedStmtOfUpdateHomeFeedSaved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE feed_data SET HomeFeed_is_saved = ? WHERE HomeFeed_blog_id = ?";
        return _query;
      }
    };
  }

  /**
   * All rows go in under one transaction. If any insert throws, setTransactionSuccessful is
   * skipped, endTransaction rolls back the rows this call already wrote, and the exception
   * propagates. An empty list commits a transaction that changes nothing.
   */
  @Override
  public void insertAll(final ArrayList<FeedData> list) {
    // Room's guard for blocking calls made under a suspending-transaction context. It throws
    // before any statement is acquired or any transaction begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and executes each element in list order through one acquired statement. Because of
      // OR REPLACE, a later element that clashes on a unique key replaces the row written by an
      // earlier one.
      __insertionAdapterOfFeedData.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful ran just before; otherwise the writes made inside
      // this transaction are rolled back.
      __db.endTransaction();
    }
  }

  /**
   * Empties feed_data in a transaction of its own. Rows inserted afterwards by insertAll do not
   * depend on anything this method leaves behind.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction opens and released after it ends, inside
    // finally, so a failed delete still returns the shared statement for later calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is not marked free while the
      // transaction that used it is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Reads the whole table in ascending autoId order and builds a new FeedData for each row. An
   * empty table gives an empty list, not null.
   */
  @Override
  public List<FeedData> getAll() {
    final String _sql = "SELECT * FROM feed_data ORDER BY autoId ASC";
    // Pooled query object declared with zero arguments. It must be released once the cursor is
    // finished with, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor and null passes no cancellation signal, so the rows
    // are read straight from the returned cursor until it is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so their order in SELECT * does not matter. A column missing
      // from the table makes getColumnIndexOrThrow throw IllegalArgumentException before any row
      // is read.
      final int _cursorIndexOfAutoId = CursorUtil.getColumnIndexOrThrow(_cursor, "autoId");
      final int _cursorIndexOfCharmSource = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_source");
      final int _cursorIndexOfCharmUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_url");
      final int _cursorIndexOfUserContent = CursorUtil.getColumnIndexOrThrow(_cursor, "user_content");
      final int _cursorIndexOfIsPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "is_photo");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfUserRating = CursorUtil.getColumnIndexOrThrow(_cursor, "user_rating");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfOutfitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "outfit_count");
      final int _cursorIndexOfRatingColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingColor");
      final int _cursorIndexOfHashtagHide = CursorUtil.getColumnIndexOrThrow(_cursor, "hashtag_hide");
      final int _cursorIndexOfTopCharmBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "top_charm_board_id");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCharmType = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentImageCards = CursorUtil.getColumnIndexOrThrow(_cursor, "content_image_cards");
      final int _cursorIndexOfBoardImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "board_image_url");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "song_name");
      final int _cursorIndexOfObjId = CursorUtil.getColumnIndexOrThrow(_cursor, "obj_id");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfMovieName = CursorUtil.getColumnIndexOrThrow(_cursor, "movie_name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "platform");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfBoardName = CursorUtil.getColumnIndexOrThrow(_cursor, "board_name");
      final int _cursorIndexOfBoardDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "board_description");
      final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
      final int _cursorIndexOfBoardCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "board_category");
      final int _cursorIndexOfBoardImage = CursorUtil.getColumnIndexOrThrow(_cursor, "board_image");
      final int _cursorIndexOfBoardVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "board_video_count");
      final int _cursorIndexOfBoardCharmCount = CursorUtil.getColumnIndexOrThrow(_cursor, "board_charm_count");
      final int _cursorIndexOfBoardCardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "board_card_count");
      final int _cursorIndexOfVideoName = CursorUtil.getColumnIndexOrThrow(_cursor, "video_name");
      final int _cursorIndexOfCharmIds = CursorUtil.getColumnIndexOrThrow(_cursor, "charmIds");
      final int _cursorIndexOfBoundingbox = CursorUtil.getColumnIndexOrThrow(_cursor, "boundingbox");
      final int _cursorIndexOfCardIds = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIds");
      final int _cursorIndexOfUserImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userImage");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCueId = CursorUtil.getColumnIndexOrThrow(_cursor, "cue_id");
      final int _cursorIndexOfModifiedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_on");
      final int _cursorIndexOfCharmVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_video_type");
      final int _cursorIndexOfCharmLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_labels");
      final int _cursorIndexOfVideoPosterLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "video_poster_labels");
      final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
      final int _cursorIndexOfAdsId = CursorUtil.getColumnIndexOrThrow(_cursor, "ads_id");
      final int _cursorIndexOfAdsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ads_type");
      final int _cursorIndexOfAdsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ads_title");
      final int _cursorIndexOfAdsSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ads_subtitle");
      final int _cursorIndexOfAdsCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "ads_country");
      final int _cursorIndexOfLang = CursorUtil.getColumnIndexOrThrow(_cursor, "lang");
      final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
      final int _cursorIndexOfAdsLifetime = CursorUtil.getColumnIndexOrThrow(_cursor, "ads_lifetime");
      final int _cursorIndexOfAdsContent = CursorUtil.getColumnIndexOrThrow(_cursor, "ads_content");
      final int _cursorIndexOfMobileStartDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_start_datetime");
      final int _cursorIndexOfMobileEndDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_end_datetime");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
      final int _cursorIndexOfModifiedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_by");
      final int _cursorIndexOfHomeFeedId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_id");
      final int _cursorIndexOfHomeFeedIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_is_saved");
      final int _cursorIndexOfHomeFeedCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_category");
      final int _cursorIndexOfHomeFeedImgAlt = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_imgAlt");
      final int _cursorIndexOfHomeFeedBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_blog_id");
      final int _cursorIndexOfHomeFeedSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_sub_category");
      final int _cursorIndexOfHomeFeedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_title");
      final int _cursorIndexOfHomeFeedSubcategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_subcategory_id");
      final int _cursorIndexOfHomeFeedSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_season");
      final int _cursorIndexOfHomeFeedBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_board_id");
      final int _cursorIndexOfHomeFeedCharmId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_charm_id");
      final int _cursorIndexOfHomeFeedImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_image_url");
      final int _cursorIndexOfHomeFeedRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_redirect_url");
      final int _cursorIndexOfHomeFeedModifiedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_modified_on");
      final int _cursorIndexOfHomeFeedPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_publish_date");
      final int _cursorIndexOfHomeFeedCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_created_by");
      final int _cursorIndexOfHomeFeedCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_category_id");
      final int _cursorIndexOfHomeFeedDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_description");
      final int _cursorIndexOfHomeFeedShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_short_description");
      final int _cursorIndexOfHomeFeedProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_profile_image");
      final int _cursorIndexOfHomeFeedBlogLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_blog_labels");
      final int _cursorIndexOfHomeFeedSocial = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_social");
      final int _cursorIndexOfHomeFeedQAId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_id");
      final int _cursorIndexOfHomeFeedQAIsUpvoted = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_is_upvoted");
      final int _cursorIndexOfHomeFeedQAUpVoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_up_vote_count");
      final int _cursorIndexOfHomeFeedQAUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_user_id");
      final int _cursorIndexOfHomeFeedQAQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_question_id");
      final int _cursorIndexOfHomeFeedQAQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_question");
      final int _cursorIndexOfHomeFeedQACategory = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_category");
      final int _cursorIndexOfHomeFeedQAAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_answer_count");
      final int _cursorIndexOfHomeFeedQACreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_created_on");
      final int _cursorIndexOfHomeFeedQACreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_created_by");
      final int _cursorIndexOfHomeFeedQAUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_user_name");
      final int _cursorIndexOfHomeFeedQAProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeedQA_profile_pic");
      final int _cursorIndexOfHomeFeedPublishedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_published_date");
      final int _cursorIndexOfHomeFeedChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_channel");
      final int _cursorIndexOfHomeFeedPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_platform");
      final int _cursorIndexOfHomeFeedViews = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_views");
      final int _cursorIndexOfHomeFeedChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_channel_id");
      final int _cursorIndexOfHomeFeedGifFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_gif_flag");
      final int _cursorIndexOfHomeFeedAux1Flag = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_aux1_flag");
      final int _cursorIndexOfHomeFeedAux2Flag = CursorUtil.getColumnIndexOrThrow(_cursor, "HomeFeed_aux2_flag");
      // The list is sized to the cursor's row count up front, so adding every row never grows it.
      final List<FeedData> _result = new ArrayList<FeedData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // autoId is read as a primitive int and later passed to setLocalId. This is what bind's
        // getLocalId writes back on the next insert.
        final int _tmpAutoId = _cursor.getInt(_cursorIndexOfAutoId);
        final String _tmpCharmSource = _cursor.getString(_cursorIndexOfCharmSource);
        final String _tmpCharmUrl = _cursor.getString(_cursorIndexOfCharmUrl);
        final String _tmp_20 = _cursor.getString(_cursorIndexOfUserContent);
        final ArrayList<UserProfile> _tmpUserContent = __boardListConverter.deserialize(_tmp_20);
        // Nullable numbers are checked with isNull first, because Cursor leaves the result of
        // getInt on a NULL column to the implementation. Example: stored 1 gives 1 != 0, which is
        // true; stored 0 gives false; NULL stays a null Boolean.
        final Integer _tmp_21 = _cursor.isNull(_cursorIndexOfIsPhoto) ? null : _cursor.getInt(_cursorIndexOfIsPhoto);
        final Boolean _tmpIsPhoto = _tmp_21 == null ? null : _tmp_21 != 0;
        final String _tmp_22 = _cursor.getString(_cursorIndexOfPhoto);
        final ArrayList<CardDetails> _tmpPhoto = __itemListConverter.deserialize(_tmp_22);
        final String _tmpUserRating = _cursor.getString(_cursorIndexOfUserRating);
        final String _tmpRating = _cursor.getString(_cursorIndexOfRating);
        final Integer _tmpOutfitCount = _cursor.isNull(_cursorIndexOfOutfitCount) ? null : _cursor.getInt(_cursorIndexOfOutfitCount);
        final String _tmpRatingColor = _cursor.getString(_cursorIndexOfRatingColor);
        final String _tmp_23 = _cursor.getString(_cursorIndexOfHashtagHide);
        final ArrayList<String> _tmpHashtagHide = __stringListConverter.deserialize(_tmp_23);
        final String _tmpTopCharmBoardId = _cursor.getString(_cursorIndexOfTopCharmBoardId);
        final Integer _tmp_24 = _cursor.isNull(_cursorIndexOfIsSaved) ? null : _cursor.getInt(_cursorIndexOfIsSaved);
        final Boolean _tmpIsSaved = _tmp_24 == null ? null : _tmp_24 != 0;
        final String _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpCharmType = _cursor.getString(_cursorIndexOfCharmType);
        final String _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmp_25 = _cursor.getString(_cursorIndexOfContentImageCards);
        final ArrayList<String> _tmpContentImageCards = __stringListConverter.deserialize(_tmp_25);
        final String _tmpBoardImageUrl = _cursor.getString(_cursorIndexOfBoardImageUrl);
        final String _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        final String _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
        final String _tmpObjId = _cursor.getString(_cursorIndexOfObjId);
        final String _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        final String _tmpMovieName = _cursor.getString(_cursorIndexOfMovieName);
        final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        final String _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
        final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpBoardName = _cursor.getString(_cursorIndexOfBoardName);
        final String _tmpBoardDescription = _cursor.getString(_cursorIndexOfBoardDescription);
        // board_id is read as a nullable Integer, mirroring the bindLong or bindNull choice made
        // in bind.
        final Integer _tmpBoardId = _cursor.isNull(_cursorIndexOfBoardId) ? null : _cursor.getInt(_cursorIndexOfBoardId);
        final String _tmpBoardCategory = _cursor.getString(_cursorIndexOfBoardCategory);
        final String _tmpBoardImage = _cursor.getString(_cursorIndexOfBoardImage);
        final Integer _tmpBoardVideoCount = _cursor.isNull(_cursorIndexOfBoardVideoCount) ? null : _cursor.getInt(_cursorIndexOfBoardVideoCount);
        final Integer _tmpBoardCharmCount = _cursor.isNull(_cursorIndexOfBoardCharmCount) ? null : _cursor.getInt(_cursorIndexOfBoardCharmCount);
        final Integer _tmpBoardCardCount = _cursor.isNull(_cursorIndexOfBoardCardCount) ? null : _cursor.getInt(_cursorIndexOfBoardCardCount);
        final String _tmpVideoName = _cursor.getString(_cursorIndexOfVideoName);
        final String _tmp_26 = _cursor.getString(_cursorIndexOfCharmIds);
        final ArrayList<Integer> _tmpCharmIds = __intListConverter.deserialize(_tmp_26);
        final String _tmp_27 = _cursor.getString(_cursorIndexOfBoundingbox);
        // boundingbox comes back through decode, the counterpart of the encode used when binding.
        final AuxFlag _tmpBoundingbox = __auxFlagConverter.decode(_tmp_27);
        final String _tmp_28 = _cursor.getString(_cursorIndexOfCardIds);
        final ArrayList<Integer> _tmpCardIds = __intListConverter.deserialize(_tmp_28);
        final String _tmpUserImage = _cursor.getString(_cursorIndexOfUserImage);
        final String _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        // cue_id is read with getDouble to match bindDouble in bind, and a NULL column stays a
        // null Double.
        final Double _tmpCueId = _cursor.isNull(_cursorIndexOfCueId) ? null : _cursor.getDouble(_cursorIndexOfCueId);
        final Long _tmpModifiedOn = _cursor.isNull(_cursorIndexOfModifiedOn) ? null : _cursor.getLong(_cursorIndexOfModifiedOn);
        final String _tmpCharmVideoType = _cursor.getString(_cursorIndexOfCharmVideoType);
        final String _tmp_29 = _cursor.getString(_cursorIndexOfCharmLabels);
        final ArrayList<OverlayLabel> _tmpCharmLabels = __nestedItemListConverter.deserialize(_tmp_29);
        final String _tmp_30 = _cursor.getString(_cursorIndexOfVideoPosterLabels);
        final ArrayList<OverlayLabel> _tmpVideoPosterLabels = __nestedItemListConverter.deserialize(_tmp_30);
        final Integer _tmp_31 = _cursor.isNull(_cursorIndexOfIsHidden) ? null : _cursor.getInt(_cursorIndexOfIsHidden);
        final Boolean _tmpIsHidden = _tmp_31 == null ? null : _tmp_31 != 0;
        final String _tmpAdsId = _cursor.getString(_cursorIndexOfAdsId);
        final String _tmpAdsType = _cursor.getString(_cursorIndexOfAdsType);
        final String _tmpAdsTitle = _cursor.getString(_cursorIndexOfAdsTitle);
        final String _tmpAdsSubtitle = _cursor.getString(_cursorIndexOfAdsSubtitle);
        final String _tmpAdsCountry = _cursor.getString(_cursorIndexOfAdsCountry);
        final String _tmpLang = _cursor.getString(_cursorIndexOfLang);
        final String _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
        final String _tmpAdsLifetime = _cursor.getString(_cursorIndexOfAdsLifetime);
        final String _tmp_32 = _cursor.getString(_cursorIndexOfAdsContent);
        final ArrayList<BannerItem> _tmpAdsContent = __feedItemListConverter.deserialize(_tmp_32);
        final String _tmpMobileStartDatetime = _cursor.getString(_cursorIndexOfMobileStartDatetime);
        final String _tmpMobileEndDatetime = _cursor.getString(_cursorIndexOfMobileEndDatetime);
        final String _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        final String _tmpModifiedBy = _cursor.getString(_cursorIndexOfModifiedBy);
        final TrendingBlog _tmpHomeFeed;
        // The blog is rebuilt only when at least one of its 22 columns is non-NULL. A row inserted
        // with getHomeFeed() null has all 22 NULL and gets null here. A row with a stored blog has
        // non-NULL HomeFeed_id and HomeFeed_blog_id from the primitive binds, so it is rebuilt
        // even when every other blog field was null.
        if (! (_cursor.isNull(_cursorIndexOfHomeFeedId) && _cursor.isNull(_cursorIndexOfHomeFeedIsSaved) && _cursor.isNull(_cursorIndexOfHomeFeedCategory) && _cursor.isNull(_cursorIndexOfHomeFeedImgAlt) && _cursor.isNull(_cursorIndexOfHomeFeedBlogId) && _cursor.isNull(_cursorIndexOfHomeFeedSubCategory) && _cursor.isNull(_cursorIndexOfHomeFeedTitle) && _cursor.isNull(_cursorIndexOfHomeFeedSubcategoryId) && _cursor.isNull(_cursorIndexOfHomeFeedSeason) && _cursor.isNull(_cursorIndexOfHomeFeedBoardId) && _cursor.isNull(_cursorIndexOfHomeFeedCharmId) && _cursor.isNull(_cursorIndexOfHomeFeedImageUrl) && _cursor.isNull(_cursorIndexOfHomeFeedRedirectUrl) && _cursor.isNull(_cursorIndexOfHomeFeedModifiedOn) && _cursor.isNull(_cursorIndexOfHomeFeedPublishDate) && _cursor.isNull(_cursorIndexOfHomeFeedCreatedBy) && _cursor.isNull(_cursorIndexOfHomeFeedCategoryId) && _cursor.isNull(_cursorIndexOfHomeFeedDescription) && _cursor.isNull(_cursorIndexOfHomeFeedShortDescription) && _cursor.isNull(_cursorIndexOfHomeFeedProfileImage) && _cursor.isNull(_cursorIndexOfHomeFeedBlogLabels) && _cursor.isNull(_cursorIndexOfHomeFeedSocial))) {
          // HomeFeed_id and HomeFeed_blog_id are read as plain ints without an isNull check,
          // matching the primitive getters that bind uses for them.
          final int _tmpHomeFeedId = _cursor.getInt(_cursorIndexOfHomeFeedId);
          final Integer _tmp_33 = _cursor.isNull(_cursorIndexOfHomeFeedIsSaved) ? null : _cursor.getInt(_cursorIndexOfHomeFeedIsSaved);
          final Boolean _tmpHomeFeedIsSaved = _tmp_33 == null ? null : _tmp_33 != 0;
          final String _tmpHomeFeedCategory = _cursor.getString(_cursorIndexOfHomeFeedCategory);
          final String _tmpHomeFeedImgAlt = _cursor.getString(_cursorIndexOfHomeFeedImgAlt);
          final int _tmpHomeFeedBlogId = _cursor.getInt(_cursorIndexOfHomeFeedBlogId);
          final String _tmpHomeFeedSubCategory = _cursor.getString(_cursorIndexOfHomeFeedSubCategory);
          final String _tmpHomeFeedTitle = _cursor.getString(_cursorIndexOfHomeFeedTitle);
          final Integer _tmpHomeFeedSubcategoryId = _cursor.isNull(_cursorIndexOfHomeFeedSubcategoryId) ? null : _cursor.getInt(_cursorIndexOfHomeFeedSubcategoryId);
          final String _tmpHomeFeedSeason = _cursor.getString(_cursorIndexOfHomeFeedSeason);
          final String _tmp_34 = _cursor.getString(_cursorIndexOfHomeFeedBoardId);
          final List<Object> _tmpHomeFeedBoardId = __objectListConverter.deserialize(_tmp_34);
          final String _tmp_35 = _cursor.getString(_cursorIndexOfHomeFeedCharmId);
          final List<Object> _tmpHomeFeedCharmId = __objectListConverter.deserialize(_tmp_35);
          final String _tmpHomeFeedImageUrl = _cursor.getString(_cursorIndexOfHomeFeedImageUrl);
          final String _tmpHomeFeedRedirectUrl = _cursor.getString(_cursorIndexOfHomeFeedRedirectUrl);
          final Integer _tmpHomeFeedModifiedOn = _cursor.isNull(_cursorIndexOfHomeFeedModifiedOn) ? null : _cursor.getInt(_cursorIndexOfHomeFeedModifiedOn);
          final String _tmpHomeFeedPublishDate = _cursor.getString(_cursorIndexOfHomeFeedPublishDate);
          final String _tmpHomeFeedCreatedBy = _cursor.getString(_cursorIndexOfHomeFeedCreatedBy);
          final Integer _tmpHomeFeedCategoryId = _cursor.isNull(_cursorIndexOfHomeFeedCategoryId) ? null : _cursor.getInt(_cursorIndexOfHomeFeedCategoryId);
          final String _tmpHomeFeedDescription = _cursor.getString(_cursorIndexOfHomeFeedDescription);
          final String _tmpHomeFeedShortDescription = _cursor.getString(_cursorIndexOfHomeFeedShortDescription);
          final String _tmpHomeFeedProfileImage = _cursor.getString(_cursorIndexOfHomeFeedProfileImage);
          final String _tmp_36 = _cursor.getString(_cursorIndexOfHomeFeedBlogLabels);
          final ArrayList<OverlayLabel> _tmpHomeFeedBlogLabels = __nestedItemListConverter.deserialize(_tmp_36);
          final String _tmp_37 = _cursor.getString(_cursorIndexOfHomeFeedSocial);
          final ArrayList<Article> _tmpHomeFeedSocial = __trendingBlogListConverter.deserialize(_tmp_37);
          // The blog is created empty and then filled through setters. The Question, VideoInfo and
          // ContentFlags below instead take all their values through constructors.
          _tmpHomeFeed = new TrendingBlog();
          _tmpHomeFeed.setRowId(_tmpHomeFeedId);
          _tmpHomeFeed.setBlogId(_tmpHomeFeedBlogId);
          _tmpHomeFeed.setBlogLabels(_tmpHomeFeedBlogLabels);
          _tmpHomeFeed.setSocial(_tmpHomeFeedSocial);
          _tmpHomeFeed.setSaved(_tmpHomeFeedIsSaved);
          _tmpHomeFeed.setCategory(_tmpHomeFeedCategory);
          _tmpHomeFeed.setImgAlt(_tmpHomeFeedImgAlt);
          _tmpHomeFeed.setSubCategory(_tmpHomeFeedSubCategory);
          _tmpHomeFeed.setTitle(_tmpHomeFeedTitle);
          _tmpHomeFeed.setSubcategoryId(_tmpHomeFeedSubcategoryId);
          _tmpHomeFeed.setSeason(_tmpHomeFeedSeason);
          _tmpHomeFeed.setBoardId(_tmpHomeFeedBoardId);
          _tmpHomeFeed.setCharmId(_tmpHomeFeedCharmId);
          _tmpHomeFeed.setImageUrl(_tmpHomeFeedImageUrl);
          _tmpHomeFeed.setRedirectUrl(_tmpHomeFeedRedirectUrl);
          _tmpHomeFeed.setModifiedOn(_tmpHomeFeedModifiedOn);
          _tmpHomeFeed.setPublishDate(_tmpHomeFeedPublishDate);
          _tmpHomeFeed.setCreatedBy(_tmpHomeFeedCreatedBy);
          _tmpHomeFeed.setCategoryId(_tmpHomeFeedCategoryId);
          _tmpHomeFeed.setDescription(_tmpHomeFeedDescription);
          _tmpHomeFeed.setShortDescription(_tmpHomeFeedShortDescription);
          _tmpHomeFeed.setProfileImage(_tmpHomeFeedProfileImage);
        } else {
          _tmpHomeFeed = null;
        }
        final Question _tmpQuestion;
        // The same all-NULL test runs over the 12 HomeFeedQA_ columns. Since bind writes the
        // question's primitive row id, a question that was stored always passes this test and is
        // rebuilt.
        if (! (_cursor.isNull(_cursorIndexOfHomeFeedQAId) && _cursor.isNull(_cursorIndexOfHomeFeedQAIsUpvoted) && _cursor.isNull(_cursorIndexOfHomeFeedQAUpVoteCount) && _cursor.isNull(_cursorIndexOfHomeFeedQAUserId) && _cursor.isNull(_cursorIndexOfHomeFeedQAQuestionId) && _cursor.isNull(_cursorIndexOfHomeFeedQAQuestion) && _cursor.isNull(_cursorIndexOfHomeFeedQACategory) && _cursor.isNull(_cursorIndexOfHomeFeedQAAnswerCount) && _cursor.isNull(_cursorIndexOfHomeFeedQACreatedOn) && _cursor.isNull(_cursorIndexOfHomeFeedQACreatedBy) && _cursor.isNull(_cursorIndexOfHomeFeedQAUserName) && _cursor.isNull(_cursorIndexOfHomeFeedQAProfilePic))) {
          final int _tmpHomeFeedQAId = _cursor.getInt(_cursorIndexOfHomeFeedQAId);
          final Integer _tmp_38 = _cursor.isNull(_cursorIndexOfHomeFeedQAIsUpvoted) ? null : _cursor.getInt(_cursorIndexOfHomeFeedQAIsUpvoted);
          final Boolean _tmpHomeFeedQAIsUpvoted = _tmp_38 == null ? null : _tmp_38 != 0;
          final Integer _tmpHomeFeedQAUpVoteCount = _cursor.isNull(_cursorIndexOfHomeFeedQAUpVoteCount) ? null : _cursor.getInt(_cursorIndexOfHomeFeedQAUpVoteCount);
          final String _tmpHomeFeedQAUserId = _cursor.getString(_cursorIndexOfHomeFeedQAUserId);
          final String _tmpHomeFeedQAQuestionId = _cursor.getString(_cursorIndexOfHomeFeedQAQuestionId);
          final String _tmpHomeFeedQAQuestion = _cursor.getString(_cursorIndexOfHomeFeedQAQuestion);
          final String _tmpHomeFeedQACategory = _cursor.getString(_cursorIndexOfHomeFeedQACategory);
          final Integer _tmpHomeFeedQAAnswerCount = _cursor.isNull(_cursorIndexOfHomeFeedQAAnswerCount) ? null : _cursor.getInt(_cursorIndexOfHomeFeedQAAnswerCount);
          final Long _tmpHomeFeedQACreatedOn = _cursor.isNull(_cursorIndexOfHomeFeedQACreatedOn) ? null : _cursor.getLong(_cursorIndexOfHomeFeedQACreatedOn);
          final String _tmpHomeFeedQACreatedBy = _cursor.getString(_cursorIndexOfHomeFeedQACreatedBy);
          final String _tmpHomeFeedQAUserName = _cursor.getString(_cursorIndexOfHomeFeedQAUserName);
          final String _tmpHomeFeedQAProfilePic = _cursor.getString(_cursorIndexOfHomeFeedQAProfilePic);
          // Values go to the Question constructor by position. Swapping two String arguments, such
          // as user id and question id, would still compile but would mix the fields up silently.
          _tmpQuestion = new Question(_tmpHomeFeedQAId, _tmpHomeFeedQAIsUpvoted, _tmpHomeFeedQAUpVoteCount, _tmpHomeFeedQAUserId, _tmpHomeFeedQAQuestionId, _tmpHomeFeedQAQuestion, _tmpHomeFeedQACategory, _tmpHomeFeedQAAnswerCount, _tmpHomeFeedQACreatedOn, _tmpHomeFeedQACreatedBy, _tmpHomeFeedQAUserName, _tmpHomeFeedQAProfilePic);
        } else {
          _tmpQuestion = null;
        }
        final VideoInfo _tmpVideoGlobalInfo;
        // VideoInfo is null only when all five of its columns are NULL. A single non-NULL column,
        // say HomeFeed_views, is enough to build it, with the other four left null.
        if (! (_cursor.isNull(_cursorIndexOfHomeFeedPublishedDate) && _cursor.isNull(_cursorIndexOfHomeFeedChannel) && _cursor.isNull(_cursorIndexOfHomeFeedPlatform) && _cursor.isNull(_cursorIndexOfHomeFeedViews) && _cursor.isNull(_cursorIndexOfHomeFeedChannelId))) {
          final String _tmpHomeFeedPublishedDate = _cursor.getString(_cursorIndexOfHomeFeedPublishedDate);
          final String _tmpHomeFeedChannel = _cursor.getString(_cursorIndexOfHomeFeedChannel);
          final String _tmpHomeFeedPlatform = _cursor.getString(_cursorIndexOfHomeFeedPlatform);
          final String _tmpHomeFeedViews = _cursor.getString(_cursorIndexOfHomeFeedViews);
          final String _tmpHomeFeedChannelId = _cursor.getString(_cursorIndexOfHomeFeedChannelId);
          // Constructor arguments follow the order published date, channel, platform, views,
          // channel id. This must match VideoInfo's parameter order, since all five are Strings
          // and a mismatch would not be caught at compile time.
          _tmpVideoGlobalInfo = new VideoInfo(_tmpHomeFeedPublishedDate, _tmpHomeFeedChannel, _tmpHomeFeedPlatform, _tmpHomeFeedViews, _tmpHomeFeedChannelId);
        } else {
          _tmpVideoGlobalInfo = null;
        }
        final ContentFlags _tmpAuxFlags;
        // The flag object is rebuilt when any of its three columns holds a value, and is otherwise
        // left null.
        if (! (_cursor.isNull(_cursorIndexOfHomeFeedGifFlag) && _cursor.isNull(_cursorIndexOfHomeFeedAux1Flag) && _cursor.isNull(_cursorIndexOfHomeFeedAux2Flag))) {
          final String _tmpHomeFeedGifFlag = _cursor.getString(_cursorIndexOfHomeFeedGifFlag);
          final String _tmpHomeFeedAux1Flag = _cursor.getString(_cursorIndexOfHomeFeedAux1Flag);
          final String _tmpHomeFeedAux2Flag = _cursor.getString(_cursorIndexOfHomeFeedAux2Flag);
          _tmpAuxFlags = new ContentFlags(_tmpHomeFeedGifFlag, _tmpHomeFeedAux1Flag, _tmpHomeFeedAux2Flag);
        } else {
          _tmpAuxFlags = null;
        }
        // Setters run in an order unrelated to the column list. Several names differ between the
        // two sides: photo goes to setPhotos, is_photo to setPhoto, id to setItemId, autoId to
        // setLocalId and top_charm_board_id to setTopTorreRenId.
        final FeedData _item = new FeedData();
        _item.setCharmLabels(_tmpCharmLabels);
        _item.setVideoPosterLabels(_tmpVideoPosterLabels);
        _item.setAdsId(_tmpAdsId);
        _item.setLocalId(_tmpAutoId);
        _item.setAdsType(_tmpAdsType);
        _item.setAdsTitle(_tmpAdsTitle);
        _item.setCharmUrl(_tmpCharmUrl);
        _item.setAdsSubtitle(_tmpAdsSubtitle);
        _item.setAdsCountry(_tmpAdsCountry);
        _item.setLang(_tmpLang);
        _item.setPhotos(_tmpPhoto);
        _item.setVisibility(_tmpVisibility);
        _item.setAdsLifetime(_tmpAdsLifetime);
        _item.setAdsContent(_tmpAdsContent);
        _item.setMobileStartDatetime(_tmpMobileStartDatetime);
        _item.setMobileEndDatetime(_tmpMobileEndDatetime);
        _item.setCreatedBy(_tmpCreatedBy);
        _item.setModifiedBy(_tmpModifiedBy);
        _item.setCharmSource(_tmpCharmSource);
        _item.setUserContent(_tmpUserContent);
        _item.setPhoto(_tmpIsPhoto);
        _item.setUserRating(_tmpUserRating);
        _item.setRating(_tmpRating);
        _item.setOutfitCount(_tmpOutfitCount);
        _item.setRatingColor(_tmpRatingColor);
        _item.setHashtagHide(_tmpHashtagHide);
        _item.setTopTorreRenId(_tmpTopCharmBoardId);
        _item.setHomeFeed(_tmpHomeFeed);
        _item.setQuestion(_tmpQuestion);
        _item.setSaved(_tmpIsSaved);
        _item.setType(_tmpType);
        _item.setCharmType(_tmpCharmType);
        _item.setItemId(_tmpId);
        _item.setContentImageCards(_tmpContentImageCards);
        _item.setBoardImageUrl(_tmpBoardImageUrl);
        _item.setVideoUrl(_tmpVideoUrl);
        _item.setSongName(_tmpSongName);
        _item.setObjId(_tmpObjId);
        _item.setVideoId(_tmpVideoId);
        _item.setMovieName(_tmpMovieName);
        _item.setTitle(_tmpTitle);
        _item.setSubtitle(_tmpSubtitle);
        _item.setPlatform(_tmpPlatform);
        _item.setVideoGlobalInfo(_tmpVideoGlobalInfo);
        _item.setUserId(_tmpUserId);
        _item.setBoardName(_tmpBoardName);
        _item.setBoardDescription(_tmpBoardDescription);
        _item.setBoardId(_tmpBoardId);
        _item.setBoardCategory(_tmpBoardCategory);
        _item.setBoardImage(_tmpBoardImage);
        _item.setBoardVideoCount(_tmpBoardVideoCount);
        _item.setBoardCharmCount(_tmpBoardCharmCount);
        _item.setBoardCardCount(_tmpBoardCardCount);
        _item.setVideoName(_tmpVideoName);
        _item.setCharmIds(_tmpCharmIds);
        _item.setBoundingBox(_tmpBoundingbox);
        _item.setCardIds(_tmpCardIds);
        _item.setUserImage(_tmpUserImage);
        _item.setUserName(_tmpUserName);
        _item.setCueId(_tmpCueId);
        _item.setAuxFlags(_tmpAuxFlags);
        _item.setModifiedOn(_tmpModifiedOn);
        _item.setCharmVideoType(_tmpCharmVideoType);
        _item.setHidden(_tmpIsHidden);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when a converter or a column
      // lookup throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports whether any row's id column equals the argument. SELECT EXISTS yields one row holding
   * 0 or 1, so the false fallback below only covers a cursor with no first row.
   */
  @Override
  public boolean exists(final String id) {
    final String _sql = "SELECT EXISTS (SELECT 1 FROM feed_data WHERE id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and id = NULL is never true in SQL, so exists(null) returns false even
    // when rows with a NULL id are present.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // Example: with one or more matching rows EXISTS yields 1, so getInt(0) != 0 gives true;
      // with none it yields 0 and the result is false.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0) != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes 1 or 0 into is_saved for every row whose id matches. A null id binds NULL and matches
   * no row, so nothing changes and no error is raised. Zero matches is not reported, because the
   * count from executeUpdateDelete is discarded.
   */
  @Override
  public void updateSaved(final String id, final boolean saved) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSaved.acquire();
    // Parameter 1 is the SET value and parameter 2 the WHERE id, following the order of the
    // placeholders in the UPDATE text.
    _stmt.bindLong(1, saved ? 1 : 0);
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    // The single UPDATE takes effect only if setTransactionSuccessful is reached before
    // endTransaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction, so the shared statement is freed for the next caller
      // whether or not the update succeeded.
      __preparedStmtOfUpdateSaved.release(_stmt);
    }
  }

  /**
   * Sets HomeFeed_is_saved to 1 or 0 on every row whose HomeFeed_blog_id matches the given id. A
   * null id binds NULL and updates nothing. Rows with no embedded blog have NULL in that column
   * and are never matched.
   */
  @Override
  public void updateHomeFeedSaved(final String id, final boolean saved) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHomeFeedSaved.acquire();
    // As in updateSaved, the flag is parameter 1 and the key parameter 2; the key is bound as text
    // with bindString.
    _stmt.bindLong(1, saved ? 1 : 0);
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    __db.beginTransaction();
    try {
      // The affected-row count is discarded here too, so a caller cannot tell whether any feed row
      // embedded that blog.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateHomeFeedSaved.release(_stmt);
    }
  }
}
