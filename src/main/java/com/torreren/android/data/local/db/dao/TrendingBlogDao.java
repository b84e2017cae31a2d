/*
 * Stores and reads TrendingBlog rows in trending_blogs_table. Plain fields map straight onto
 * columns, while board ids, charm ids, labels and social articles pass through three converter
 * objects that turn lists into text on insert and back into lists on read. Writes (bulk insert,
 * full clear, delete by category and the saved-flag update) run a statement inside a transaction,
 * so a failure rolls them back. The reads, exists and getByCategory, use a one-off query whose
 * cursor is always closed. getByCategory builds each TrendingBlog with its no-argument constructor
 * and then fills it through setters.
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
import com.torreren.android.d.e.a.trendingblogs.Article;
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog;
import com.torreren.android.data.local.db.converters.NestedItemListConverter;
import com.torreren.android.data.local.db.converters.ObjectListConverter;
import com.torreren.android.data.local.db.converters.TrendingBlogListConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for trending_blogs_table: bulk insert, clear, lookup by blog id, read and
 * clear one category, and the saved flag of a blog.
 */
public final class TrendingBlogDao implements TrendingBlogsDao {
  /**
   * Database that every statement and query in this class runs against; the adapter and the three
   * shared statements are bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert for TrendingBlog; bind fills 22 placeholders in the order of the column list,
   * with the converted list columns at positions 10, 11, 21 and 22.
   */
  private final EntityInsertionAdapter<TrendingBlog> __insertionAdapterOfTrendingBlog;

  /**
   * Used by both the insert and the read path for board_id and charm_id, so both directions share
   * one text format.
   */
  private final ObjectListConverter __objectListConverter = new ObjectListConverter();

  /**
   * Turns the blog_labels list of OverlayLabel into text on insert and back into a list in
   * getByCategory.
   */
  private final NestedItemListConverter __nestedItemListConverter = new NestedItemListConverter();

  /**
   * Turns the social list of Article into text on insert and back into a list in getByCategory.
   */
  private final TrendingBlogListConverter __trendingBlogListConverter = new TrendingBlogListConverter();

  /**
   * Compiled DELETE for the whole table; acquired per call and released afterwards so it can be
   * reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Takes one parameter, the category id whose rows are removed.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategory;

  /**
   * First placeholder is the saved flag as 1 or 0, second is the blog id that selects the rows.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSaved;

  public TrendingBlogDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrendingBlog = new EntityInsertionAdapter<TrendingBlog>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on a key instead of failing; nullif(?, 0) sends
        // a row id of 0 as NULL so that, with an integer primary key, SQLite assigns the id.
        return "INSERT OR REPLACE INTO `trending_blogs_table` (`id`,`is_saved`,`category`,`imgAlt`,`blog_id`,`sub_category`,`title`,`subcategory_id`,`season`,`board_id`,`charm_id`,`image_url`,`redirect_url`,`modified_on`,`publish_date`,`created_by`,`category_id`,`description`,`short_description`,`profile_image`,`blog_labels`,`social`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrendingBlog value) {
        stmt.bindLong(1, value.getRowId());
        // The nullable saved flag is stored as 1, 0 or NULL, for example false becomes 0;
        // getByCategory reads it back with non-zero meaning true.
        final Integer _tmp_1 = value.isSaved() == null ? null : (value.isSaved() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        if (value.getCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategory());
        }
        if (value.getImgAlt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImgAlt());
        }
        // Bound as a number with no null check; exists and updateSaved both look rows up by this
        // column.
        stmt.bindLong(5, value.getBlogId());
        if (value.getSubCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubCategory());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getSubcategoryId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getSubcategoryId());
        }
        if (value.getSeason() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSeason());
        }
        // The converter yields the column text; a null result is stored as NULL rather than as an
        // empty string.
        final String _tmp_2 = __objectListConverter.serialize(value.getBoardId());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3 = __objectListConverter.serialize(value.getCharmId());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getImageUrl());
        }
        if (value.getRedirectUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRedirectUrl());
        }
        if (value.getModifiedOn() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getModifiedOn());
        }
        if (value.getPublishDate() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPublishDate());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCreatedBy());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getCategoryId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDescription());
        }
        if (value.getShortDescription() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getShortDescription());
        }
        if (value.getProfileImage() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getProfileImage());
        }
        // Labels and social articles take the same route, each through its own converter, so
        // reading must use the matching converter.
        final String _tmp_4 = __nestedItemListConverter.serialize(value.getBlogLabels());
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_4);
        }
        final String _tmp_5 = __trendingBlogListConverter.serialize(value.getSocial());
        if (_tmp_5 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_5);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trending_blogs_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trending_blogs_table WHERE category_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSaved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE trending_blogs_table SET is_saved = ? WHERE blog_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<TrendingBlog> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the batch; an exception skips setTransactionSuccessful, so
      // endTransaction rolls back every row written so far.
      __insertionAdapterOfTrendingBlog.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public boolean exists(final int blogId) {
    final String _sql = "SELECT EXISTS (SELECT 1 FROM trending_blogs_table WHERE blog_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The blog id is bound as a number; EXISTS then yields one row holding 1 or 0.
    _statement.bindLong(1, blogId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // A cursor with no rows answers false rather than throwing.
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

  @Override
  public void deleteByCategory(final String category) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategory.acquire();
    // A null category binds NULL; category_id = NULL matches no row, so nothing is deleted.
    if (category == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, category);
    }
    // The parameter is bound before the transaction starts, and the statement is released only
    // after endTransaction in finally.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCategory.release(_stmt);
    }
  }

  @Override
  public List<TrendingBlog> getByCategory(final int category) {
    // Filters on the numeric category id, for example getByCategory(3) returns only rows whose
    // category_id is 3; there is no ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM trending_blogs_table WHERE category_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, category);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws here
      // rather than producing a half-filled blog.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfImgAlt = CursorUtil.getColumnIndexOrThrow(_cursor, "imgAlt");
      final int _cursorIndexOfBlogId = CursorUtil.getColumnIndexOrThrow(_cursor, "blog_id");
      final int _cursorIndexOfSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubcategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "subcategory_id");
      final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
      final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
      final int _cursorIndexOfCharmId = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_id");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "redirect_url");
      final int _cursorIndexOfModifiedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_on");
      final int _cursorIndexOfPublishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_date");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfShortDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "short_description");
      final int _cursorIndexOfProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_image");
      final int _cursorIndexOfBlogLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "blog_labels");
      final int _cursorIndexOfSocial = CursorUtil.getColumnIndexOrThrow(_cursor, "social");
      // Sized from the row count; a category with no rows gives an empty list, never null.
      final List<TrendingBlog> _result = new ArrayList<TrendingBlog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        // isNull is checked first so a NULL flag stays null instead of reading as 0 and becoming
        // false.
        final Integer _tmp_6 = _cursor.isNull(_cursorIndexOfIsSaved) ? null : _cursor.getInt(_cursorIndexOfIsSaved);
        final Boolean _tmpIsSaved = _tmp_6 == null ? null : _tmp_6 != 0;
        final String _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpImgAlt = _cursor.getString(_cursorIndexOfImgAlt);
        // Read as a plain int, matching the unchecked bind on insert.
        final int _tmpBlogId = _cursor.getInt(_cursorIndexOfBlogId);
        final String _tmpSubCategory = _cursor.getString(_cursorIndexOfSubCategory);
        final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final Integer _tmpSubcategoryId = _cursor.isNull(_cursorIndexOfSubcategoryId) ? null : _cursor.getInt(_cursorIndexOfSubcategoryId);
        final String _tmpSeason = _cursor.getString(_cursorIndexOfSeason);
        // Converted columns are read as text first and handed to the same converter that wrote
        // them.
        final String _tmp_7 = _cursor.getString(_cursorIndexOfBoardId);
        final List<Object> _tmpBoardId = __objectListConverter.deserialize(_tmp_7);
        final String _tmp_8 = _cursor.getString(_cursorIndexOfCharmId);
        final List<Object> _tmpCharmId = __objectListConverter.deserialize(_tmp_8);
        final String _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        final String _tmpRedirectUrl = _cursor.getString(_cursorIndexOfRedirectUrl);
        // The NULL check keeps a missing modified_on as null rather than 0.
        final Integer _tmpModifiedOn = _cursor.isNull(_cursorIndexOfModifiedOn) ? null : _cursor.getInt(_cursorIndexOfModifiedOn);
        final String _tmpPublishDate = _cursor.getString(_cursorIndexOfPublishDate);
        final String _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        final Integer _tmpCategoryId = _cursor.isNull(_cursorIndexOfCategoryId) ? null : _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpShortDescription = _cursor.getString(_cursorIndexOfShortDescription);
        final String _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
        final String _tmp_9 = _cursor.getString(_cursorIndexOfBlogLabels);
        final ArrayList<OverlayLabel> _tmpBlogLabels = __nestedItemListConverter.deserialize(_tmp_9);
        final String _tmp_10 = _cursor.getString(_cursorIndexOfSocial);
        final ArrayList<Article> _tmpSocial = __trendingBlogListConverter.deserialize(_tmp_10);
        // Built empty and filled through setters, one per column read above, so adding a column
        // needs both a cursor read and a setter call.
        final TrendingBlog _item = new TrendingBlog();
        _item.setRowId(_tmpId);
        _item.setBlogId(_tmpBlogId);
        _item.setBlogLabels(_tmpBlogLabels);
        _item.setSocial(_tmpSocial);
        _item.setSaved(_tmpIsSaved);
        _item.setCategory(_tmpCategory);
        _item.setImgAlt(_tmpImgAlt);
        _item.setSubCategory(_tmpSubCategory);
        _item.setTitle(_tmpTitle);
        _item.setSubcategoryId(_tmpSubcategoryId);
        _item.setSeason(_tmpSeason);
        _item.setBoardId(_tmpBoardId);
        _item.setCharmId(_tmpCharmId);
        _item.setImageUrl(_tmpImageUrl);
        _item.setRedirectUrl(_tmpRedirectUrl);
        _item.setModifiedOn(_tmpModifiedOn);
        _item.setPublishDate(_tmpPublishDate);
        _item.setCreatedBy(_tmpCreatedBy);
        _item.setCategoryId(_tmpCategoryId);
        _item.setDescription(_tmpDescription);
        _item.setShortDescription(_tmpShortDescription);
        _item.setProfileImage(_tmpProfileImage);
        _result.add(_item);
      }
      // Returned only after the loop has consumed every row; the finally block still runs before
      // the caller gets the list.
      return _result;
    } finally {
      // Closes the cursor and returns the query to Room's pool on every path, including a throwing
      // column lookup or converter.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateSaved(final String id, final boolean saved) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSaved.acquire();
    // Encoded as 1 or 0, the same way bind stores is_saved, so getByCategory reads the new value
    // back as true or false.
    _stmt.bindLong(1, saved ? 1 : 0);
    // A null id binds NULL; blog_id = NULL matches no row, so nothing changes.
    if (id == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, id);
    }
    __db.beginTransaction();
    try {
      // Updates every row with the given blog id; matching zero rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the shared UPDATE can be acquired again, even if
      // executing it threw.
      __preparedStmtOfUpdateSaved.release(_stmt);
    }
  }
}
