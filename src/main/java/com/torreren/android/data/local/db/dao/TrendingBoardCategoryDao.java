/*
 * Saves, deletes and loads the trending board categories held in trending_boards_category_table as
 * TrendingBoardCategory objects. The DAO builds its insert adapter and its shared DELETE statement
 * up front and reuses them on every call, and it takes a new pooled query for each read. Writes
 * are wrapped in a transaction on the calling thread, and the read runs outside one.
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

import com.torreren.android.model.collection.TrendingBoardCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for trending_boards_category_table: bulk insert, clear, and read everything.
 */
public final class TrendingBoardCategoryDao implements TrendingBoardsCategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrendingBoardCategory> __insertionAdapterOfTrendingBoardCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TrendingBoardCategoryDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrendingBoardCategory = new EntityInsertionAdapter<TrendingBoardCategory>(__db) {
      @Override
      public String createQuery() {
        // nullif writes a local id of 0 as NULL so SQLite can pick the id when id is the integer
        // primary key; other ids are written unchanged, and OR REPLACE overwrites the row that
        // conflicts on a unique key.
        return "INSERT OR REPLACE INTO `trending_boards_category_table` (`id`,`name`,`category`,`imgUrl`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrendingBoardCategory value) {
        // The four placeholders follow the column order id, name, category, imgUrl; each string
        // field goes in as SQL NULL when it is null.
        stmt.bindLong(1, value.getLocalId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategory());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImgUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trending_boards_category_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<TrendingBoardCategory> list) {
    // Throws if this blocking call is made inside a Room coroutine transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every element of the list is inserted inside the same transaction, so a failure on one row
      // rolls back the whole list.
      __insertionAdapterOfTrendingBoardCategory.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire comes before the transaction and release comes in finally after it, so the shared
    // statement is handed back on both success and failure.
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
  public List<TrendingBoardCategory> getAll() {
    final String _sql = "SELECT * FROM trending_boards_category_table";
    // Pooled query object with zero arguments; it is released in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name, so the order of SELECT * does not matter; a column missing
      // from the table throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
      // The list is sized from the row count; an empty table yields an empty list.
      final List<TrendingBoardCategory> _result = new ArrayList<TrendingBoardCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final String _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        final TrendingBoardCategory _item = new TrendingBoardCategory();
        _item.setLocalId(_tmpId);
        _item.setName(_tmpName);
        _item.setCategory(_tmpCategory);
        _item.setImgUrl(_tmpImgUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Always closes the cursor and returns the query to the pool, even after an exception.
      _cursor.close();
      _statement.release();
    }
  }
}
