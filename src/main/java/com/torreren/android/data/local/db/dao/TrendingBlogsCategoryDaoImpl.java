/*
 * Stores, clears and lists the trending blog categories kept in trending_blogs_category_table,
 * mapping each row to a TrendingBlogCategory. One insert adapter and one shared DELETE statement
 * are created with the DAO and reused for its whole life, while each getAll call takes and returns
 * its own pooled query. Both writes wrap their work in a transaction opened on the caller's
 * thread, and the read maps rows straight from a cursor with no transaction.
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

import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for trending_blogs_category_table: bulk insert, clear, and read everything.
 */
public final class TrendingBlogsCategoryDaoImpl implements TrendingBlogsCategoryDao {
  private final RoomDatabase __db;

  /**
   * Turns each category into one execution of the INSERT OR REPLACE below, binding placeholders 1
   * to 7 in column order.
   */
  private final EntityInsertionAdapter<TrendingBlogCategory> __insertionAdapterOfTrendingBlogCategory;

  /**
   * Reused DELETE statement, handed out by acquire and returned by release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TrendingBlogsCategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrendingBlogCategory = new EntityInsertionAdapter<TrendingBlogCategory>(__db) {
      @Override
      public String createQuery() {
        // A local id of 0 is written as NULL through nullif, leaving SQLite to assign the id when
        // id is the integer primary key, while any other id is kept. On a clash with a unique key
        // the existing row is replaced rather than the insert failing.
        return "INSERT OR REPLACE INTO `trending_blogs_category_table` (`id`,`category`,`category_id`,`category_desc`,`category_img`,`catRedrUrl`,`app_imgUrl`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrendingBlogCategory value) {
        stmt.bindLong(1, value.getLocalId());
        if (value.getCategory() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategory());
        }
        // categoryId is a nullable Long: null becomes SQL NULL, and otherwise the value is unboxed
        // into bindLong.
        if (value.getCategoryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCategoryId());
        }
        if (value.getCategoryDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryDesc());
        }
        if (value.getCategoryImg() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCategoryImg());
        }
        // The field is catRedirectUrl, but the column is catRedrUrl, the name used in both the SQL
        // and getAll, so renaming it means changing those three places together.
        if (value.getCatRedirectUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCatRedirectUrl());
        }
        if (value.getAppImgUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAppImgUrl());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trending_blogs_category_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<TrendingBlogCategory> list) {
    // Room rejects this blocking call when it is made from inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list: an exception on any row skips
      // setTransactionSuccessful, and endTransaction then undoes every insert made so far.
      __insertionAdapterOfTrendingBlogCategory.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction begins and released in finally only after endTransaction, so
    // the statement goes back even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; the returned count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TrendingBlogCategory> getAll() {
    final String _sql = "SELECT * FROM trending_blogs_category_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied first, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is found by column name, so a schema with a column reordered still maps
      // correctly, but a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "category_desc");
      final int _cursorIndexOfCategoryImg = CursorUtil.getColumnIndexOrThrow(_cursor, "category_img");
      final int _cursorIndexOfCatRedrUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "catRedrUrl");
      final int _cursorIndexOfAppImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "app_imgUrl");
      final List<TrendingBlogCategory> _result = new ArrayList<TrendingBlogCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        // NULL is kept as null rather than read as 0 by getLong, which is why it is checked with
        // isNull first.
        final Long _tmpCategoryId = _cursor.isNull(_cursorIndexOfCategoryId) ? null : _cursor.getLong(_cursorIndexOfCategoryId);
        // Cursor getString gives null for a NULL column, so the string columns need no isNull
        // check.
        final String _tmpCategoryDesc = _cursor.getString(_cursorIndexOfCategoryDesc);
        final String _tmpCategoryImg = _cursor.getString(_cursorIndexOfCategoryImg);
        final String _tmpCatRedrUrl = _cursor.getString(_cursorIndexOfCatRedrUrl);
        final String _tmpAppImgUrl = _cursor.getString(_cursorIndexOfAppImgUrl);
        final TrendingBlogCategory _item = new TrendingBlogCategory();
        _item.setLocalId(_tmpId);
        _item.setCategory(_tmpCategory);
        _item.setCategoryId(_tmpCategoryId);
        _item.setCategoryDesc(_tmpCategoryDesc);
        _item.setCategoryImg(_tmpCategoryImg);
        _item.setCatRedirectUrl(_tmpCatRedrUrl);
        _item.setAppImgUrl(_tmpAppImgUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit, including an exception.
      _cursor.close();
      _statement.release();
    }
  }
}
