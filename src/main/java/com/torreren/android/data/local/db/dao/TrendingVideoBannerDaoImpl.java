/*
 * Keeps trending video banners in `trending_video_banner_table` through Room. insertAll writes a
 * list of TrendingBanner rows in one transaction, deleteAll empties the table, and getAll reads
 * every row back into TrendingBanner objects. The row id getter feeds the `id` column on insert
 * and is restored through setRowId on read. Both directions use the same eight columns: id, title,
 * img_id, content_id, content_type, video_url, timestamp_mobile and redirect_url.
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

import com.torreren.android.data.trending.TrendingBanner;

import java.util.ArrayList;
import java.util.List;

public final class TrendingVideoBannerDaoImpl implements TrendingVideoBannerDao {
  private final RoomDatabase __db;

  /**
   * Writes whole TrendingBanner rows; the bind order must match the eight columns named in its
   * query.
   */
  private final EntityInsertionAdapter<TrendingBanner> __insertionAdapterOfTrendingBanner;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TrendingVideoBannerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrendingBanner = new EntityInsertionAdapter<TrendingBanner>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds a row id of 0 as NULL and keeps any other id. OR REPLACE overwrites a
        // row that clashes on a key instead of aborting the insert.
        return "INSERT OR REPLACE INTO `trending_video_banner_table` (`id`,`title`,`img_id`,`content_id`,`content_type`,`video_url`,`timestamp_mobile`,`redirect_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrendingBanner value) {
        // The row id is bound without a NULL check because it is read as a primitive; every other
        // column below binds NULL when its getter returns null.
        stmt.bindLong(1, value.getRowId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getImgId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImgId());
        }
        if (value.getContentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContentId());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentType());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVideoUrl());
        }
        // The timestamp is a nullable Long: null binds NULL, and any value is bound as a 64-bit
        // integer at position 7.
        if (value.getTimestampMobile() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getTimestampMobile());
        }
        if (value.getRedirectUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRedirectUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trending_video_banner_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<TrendingBanner> trending) {
    // Fails fast if this blocking call is made inside a coroutine-based Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All banners go in under one transaction. If any row throws, setTransactionSuccessful is
      // skipped and every row in the call is rolled back. An empty list commits with no change.
      __insertionAdapterOfTrendingBanner.insert(trending);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even when the delete fails.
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
  public List<TrendingBanner> getAll() {
    final String _sql = "SELECT * FROM trending_video_banner_table";
    // The query has no placeholders, so the pooled query is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name, so column order does not matter, but a missing column
      // throws.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "img_id");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfTimestampMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_mobile");
      final int _cursorIndexOfRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "redirect_url");
      // The list is sized to the cursor's row count so it does not grow while rows are added.
      final List<TrendingBanner> _result = new ArrayList<TrendingBanner>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrendingBanner _item;
        _item = new TrendingBanner();
        final int _tmpRowId;
        _tmpRowId = _cursor.getInt(_cursorIndexOfRowId);
        _item.setRowId(_tmpRowId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpImgId;
        _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
        _item.setImgId(_tmpImgId);
        final String _tmpContentId;
        _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        _item.setContentId(_tmpContentId);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item.setContentType(_tmpContentType);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.setVideoUrl(_tmpVideoUrl);
        final Long _tmpTimestampMobile;
        // NULL is checked first so that a missing timestamp reads as null rather than 0.
        if (_cursor.isNull(_cursorIndexOfTimestampMobile)) {
          _tmpTimestampMobile = null;
        } else {
          _tmpTimestampMobile = _cursor.getLong(_cursorIndexOfTimestampMobile);
        }
        _item.setTimestampMobile(_tmpTimestampMobile);
        final String _tmpRedirectUrl;
        _tmpRedirectUrl = _cursor.getString(_cursorIndexOfRedirectUrl);
        _item.setRedirectUrl(_tmpRedirectUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both are returned even if
      // building a banner throws.
      _cursor.close();
      _statement.release();
    }
  }
}
