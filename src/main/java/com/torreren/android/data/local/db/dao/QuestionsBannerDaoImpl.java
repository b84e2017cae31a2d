/*
 * Stores and reads Banner rows in questions_banner_table. An insert adapter maps each Banner's
 * five properties onto placeholders, a shared DELETE clears the table, and getAll turns every row
 * back into a Banner in a fresh list. Writes run in a transaction that rolls back if any step
 * throws, and the read always closes its cursor and releases its query, even on failure.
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

import com.torreren.android.model.question.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for questions_banner_table: bulk insert, clear, and read everything.
 */
public final class QuestionsBannerDaoImpl implements QuestionsBannerDao {
  private final RoomDatabase __db;

  /**
   * Reusable insert for Banner; bind fills placeholders 1 to 5 in the same order as the column
   * list in createQuery.
   */
  private final EntityInsertionAdapter<Banner> __insertionAdapterOfBanner;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QuestionsBannerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBanner = new EntityInsertionAdapter<Banner>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that clashes on a key; nullif(?, 0) stores a banner id of 0
        // as NULL so that, with an integer primary key, SQLite assigns the id.
        return "INSERT OR REPLACE INTO `questions_banner_table` (`id`,`content_type`,`description`,`title`,`position`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Banner value) {
        // The banner id is bound unchecked; the four other properties bind NULL when absent.
        stmt.bindLong(1, value.getBannerId());
        if (value.getContentType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContentType());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPosition());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM questions_banner_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ArrayList<Banner> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All banners are written in one transaction, so a failure partway leaves the table as it
      // was before the call.
      __insertionAdapterOfBanner.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Released in finally after the transaction ends, so the shared DELETE can be reused even if
    // executing it throws.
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
  public List<Banner> getAll() {
    // No ORDER BY, so row order is whatever SQLite returns and callers cannot rely on it.
    final String _sql = "SELECT * FROM questions_banner_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      // Sized from the row count; an empty table gives an empty list rather than null.
      final List<Banner> _result = new ArrayList<Banner>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        // position is checked for NULL first, so a missing value stays null instead of reading as
        // 0.
        final Integer _tmpPosition = _cursor.isNull(_cursorIndexOfPosition) ? null : _cursor.getInt(_cursorIndexOfPosition);
        final Banner _item = new Banner(_tmpId, _tmpContentType, _tmpDescription, _tmpTitle, _tmpPosition);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, including getColumnIndexOrThrow throwing for a missing column.
      _cursor.close();
      _statement.release();
    }
  }
}
