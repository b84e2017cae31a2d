/*
 * Keeps trending board slider items in `trending_boards_slider_table` through Room. insertAll
 * writes a batch, deleteAll clears the table and getAll reads every row back. The insert's bind
 * positions and getAll's column lookups both follow the six columns id, img_id, timestamp_mobile,
 * content_id, redirect_url and content_type. No method filters rows, and each write commits in its
 * own transaction.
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

import com.torreren.android.model.collection.TrendingBoardSlider;

import java.util.ArrayList;
import java.util.List;

public final class TrendingBoardsSliderDaoImpl implements TrendingBoardsSliderDao {
  private final RoomDatabase __db;

  /**
   * Writes whole TrendingBoardSlider rows; the bind positions must stay in step with the column
   * list in its query.
   */
  private final EntityInsertionAdapter<TrendingBoardSlider> __insertionAdapterOfTrendingBoardSlider;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TrendingBoardsSliderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrendingBoardSlider = new EntityInsertionAdapter<TrendingBoardSlider>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds a local id of 0 as NULL and keeps any other id. With OR REPLACE, a
        // row clashing on a key is overwritten rather than failing the batch.
        return "INSERT OR REPLACE INTO `trending_boards_slider_table` (`id`,`img_id`,`timestamp_mobile`,`content_id`,`redirect_url`,`content_type`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrendingBoardSlider value) {
        stmt.bindLong(1, value.getLocalId());
        if (value.getImgId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImgId());
        }
        // The timestamp is a nullable Long: null binds NULL, and any value is bound as a 64-bit
        // integer.
        if (value.getTimestampMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTimestampMobile());
        }
        if (value.getContentId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContentId());
        }
        if (value.getRedirectUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRedirectUrl());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentType());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trending_boards_slider_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ArrayList<TrendingBoardSlider> list) {
    // Fails fast if this blocking call is made inside a coroutine-based Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an exception on any row rolls back every
      // row in the batch.
      __insertionAdapterOfTrendingBoardSlider.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even if the delete throws.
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
  public List<TrendingBoardSlider> getAll() {
    final String _sql = "SELECT * FROM trending_boards_slider_table";
    // The query has no placeholders, so the pooled query is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name; a missing column throws instead of reading the wrong one.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "img_id");
      final int _cursorIndexOfTimestampMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp_mobile");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "redirect_url");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final List<TrendingBoardSlider> _result = new ArrayList<TrendingBoardSlider>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrendingBoardSlider _item;
        _item = new TrendingBoardSlider();
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpImgId;
        _tmpImgId = _cursor.getString(_cursorIndexOfImgId);
        _item.setImgId(_tmpImgId);
        final Long _tmpTimestampMobile;
        // NULL is checked first so that a missing timestamp becomes null rather than 0.
        if (_cursor.isNull(_cursorIndexOfTimestampMobile)) {
          _tmpTimestampMobile = null;
        } else {
          _tmpTimestampMobile = _cursor.getLong(_cursorIndexOfTimestampMobile);
        }
        _item.setTimestampMobile(_tmpTimestampMobile);
        final String _tmpContentId;
        _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        _item.setContentId(_tmpContentId);
        final String _tmpRedirectUrl;
        _tmpRedirectUrl = _cursor.getString(_cursorIndexOfRedirectUrl);
        _item.setRedirectUrl(_tmpRedirectUrl);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item.setContentType(_tmpContentType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns both even when mapping a row
      // fails.
      _cursor.close();
      _statement.release();
    }
  }
}
