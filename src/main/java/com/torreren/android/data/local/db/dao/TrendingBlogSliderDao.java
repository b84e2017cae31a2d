/*
 * Writes, wipes and reads the rows of the trending blogs slider table, one TrendingBlogSlider per
 * row. The insert adapter and the delete statement are built once per DAO against the shared
 * RoomDatabase and reused on every call, while getAll takes a fresh pooled query each time.
 * insertAll and deleteAll each run in their own transaction on the calling thread, and getAll
 * reads outside any transaction.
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

import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for trending_blogs_slider_table: bulk insert, clear, and read everything.
 */
public final class TrendingBlogSliderDao implements TrendingBlogsSliderDao {
  private final RoomDatabase __db;

  /**
   * Binds one slider at a time into the INSERT OR REPLACE below; insert(list) runs that statement
   * once for each element of the list.
   */
  private final EntityInsertionAdapter<TrendingBlogSlider> __insertionAdapterOfTrendingBlogSlider;

  /**
   * Compiled DELETE that is reused between calls: acquire hands it out and release returns it for
   * the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TrendingBlogSliderDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrendingBlogSlider = new EntityInsertionAdapter<TrendingBlogSlider>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a local id of 0 into NULL, so a slider with no local id yet is written with
        // a NULL id, which SQLite fills in when id is the integer primary key; any other id is
        // written as given. OR REPLACE makes a row that clashes on a unique key replace the old
        // row instead of failing.
        return "INSERT OR REPLACE INTO `trending_blogs_slider_table` (`id`,`img_id`,`timestamp_mobile`,`redirect_url`,`content_type`,`content_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrendingBlogSlider value) {
        // Placeholders 1 to 6 follow the column list above; the id is bound even when it is 0,
        // because nullif in the SQL handles that case.
        stmt.bindLong(1, value.getLocalId());
        // Each nullable field is bound as SQL NULL when it is null, because bindString and
        // bindLong take only real values.
        if (value.getImgId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImgId());
        }
        if (value.getTimestampMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTimestampMobile());
        }
        if (value.getRedirectUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRedirectUrl());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentType());
        }
        if (value.getContentId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trending_blogs_slider_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ArrayList<TrendingBlogSlider> list) {
    // Room's check that this blocking call is not made inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so if any row throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch.
      __insertionAdapterOfTrendingBlogSlider.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is returned even when the delete throws.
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
  public List<TrendingBlogSlider> getAll() {
    final String _sql = "SELECT * FROM trending_blogs_slider_table";
    // Pooled query with no bind arguments; it goes back to the pool in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, so the column order of SELECT * does not matter; a
      // missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "img_id");
      final int _cursorIndexOfTimestampMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_mobile");
      final int _cursorIndexOfRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "redirect_url");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      // An empty table gives an empty list, never null.
      final List<TrendingBlogSlider> _result = new ArrayList<TrendingBlogSlider>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
        // isNull is checked first because getLong reads NULL as 0, which would look like a real
        // timestamp of 0.
        final Long _tmpTimestampMobile = _cursor.isNull(_cursorIndexOfTimestampMobile) ? null : _cursor.getLong(_cursorIndexOfTimestampMobile);
        final String _tmpRedirectUrl = _cursor.getString(_cursorIndexOfRedirectUrl);
        final String _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        final TrendingBlogSlider _item = new TrendingBlogSlider();
        _item.setLocalId(_tmpId);
        _item.setImgId(_tmpImgId);
        _item.setTimestampMobile(_tmpTimestampMobile);
        _item.setRedirectUrl(_tmpRedirectUrl);
        _item.setContentType(_tmpContentType);
        _item.setContentId(_tmpContentId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every exit, including an exception thrown while mapping a row.
      _cursor.close();
      _statement.release();
    }
  }
}
