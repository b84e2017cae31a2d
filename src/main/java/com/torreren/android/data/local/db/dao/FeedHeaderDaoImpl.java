/*
 * Stores and reads FeedHeader rows in the feed_headers table through Room. The constructor builds
 * two reusable statements on the given database: an insert adapter that binds twelve columns per
 * entity, and a shared delete statement. insertAll and deleteAll each wrap their statement in a
 * transaction that commits only if the statement finishes without throwing. getAll runs a plain
 * query and maps each cursor row into a new FeedHeader. All three methods first assert that they
 * are not running inside a suspending transaction.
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

import com.torreren.android.feed.model.FeedHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for feed_headers: bulk insert, clear, and read everything.
 */
public final class FeedHeaderDaoImpl implements FeedHeadersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FeedHeader> __insertionAdapterOfFeedHeader;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FeedHeaderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedHeader = new EntityInsertionAdapter<FeedHeader>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a row id of 0 into NULL, so a FeedHeader whose rowId is 0 is written with a
        // NULL id rather than 0. Because of OR REPLACE, a nonzero id that already exists
        // overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `feed_headers` (`id`,`title`,`character_id`,`sketch_id`,`ranking`,`board_id`,`default_board`,`content_type`,`content_url`,`content_id`,`content_image_url`,`redirect_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedHeader value) {
        // Bind positions 1 to 12 follow the column order in the query above, so a column added or
        // moved must change both places together.
        stmt.bindLong(1, value.getRowId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCharacterId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCharacterId());
        }
        if (value.getSketchId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSketchId());
        }
        // Ranking is the one numeric field checked for null here, so a missing ranking is stored
        // as NULL and read back as null in getAll.
        if (value.getRanking() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getRanking());
        }
        // Board id and default board are bound directly with no null branch.
        stmt.bindLong(6, value.getBoardId());
        stmt.bindLong(7, value.getDefaultBoard());
        if (value.getContentType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContentType());
        }
        if (value.getContentUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContentUrl());
        }
        if (value.getContentId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContentId());
        }
        if (value.getContentImageUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getContentImageUrl());
        }
        if (value.getRedirectUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRedirectUrl());
        }
      }
    };
    // The delete statement is compiled once and shared across calls; deleteAll borrows it with
    // acquire and returns it with release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM feed_headers";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ArrayList<FeedHeader> list) {
    __db.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so if any element fails to insert, none of the list's
    // rows are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeedHeader.insert(list);
      // This is skipped when insert throws, so endTransaction rolls the work back instead of
      // committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released in the finally block
    // after endTransaction, so it returns to the pool even when the delete throws.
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
  public List<FeedHeader> getAll() {
    final String _sql = "SELECT * FROM feed_headers";
    // The query has no placeholders, so zero bind arguments are declared.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly, without copying it, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name and reused for every row. The lookup throws if a
      // column is missing, and the physical column order of SELECT * does not matter.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCharacterId = CursorUtil.getColumnIndexOrThrow(_cursor, "character_id");
      final int _cursorIndexOfSketchId = CursorUtil.getColumnIndexOrThrow(_cursor, "sketch_id");
      final int _cursorIndexOfRanking = CursorUtil.getColumnIndexOrThrow(_cursor, "ranking");
      final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
      final int _cursorIndexOfDefaultBoard = CursorUtil.getColumnIndexOrThrow(_cursor, "default_board");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "content_id");
      final int _cursorIndexOfContentImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "content_image_url");
      final int _cursorIndexOfRedirectUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "redirect_url");
      // The list is presized to the row count, so for example a 3-row table allocates room for
      // exactly 3 items.
      final List<FeedHeader> _result = new ArrayList<FeedHeader>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpCharacterId = _cursor.getString(_cursorIndexOfCharacterId);
        final String _tmpSketchId = _cursor.getString(_cursorIndexOfSketchId);
        // isNull is checked first so that a NULL ranking becomes null instead of a number. The
        // string columns get the same result from getString.
        final Integer _tmpRanking = _cursor.isNull(_cursorIndexOfRanking) ? null : _cursor.getInt(_cursorIndexOfRanking);
        final int _tmpBoardId = _cursor.getInt(_cursorIndexOfBoardId);
        final int _tmpDefaultBoard = _cursor.getInt(_cursorIndexOfDefaultBoard);
        final String _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        final String _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        final String _tmpContentImageUrl = _cursor.getString(_cursorIndexOfContentImageUrl);
        final String _tmpRedirectUrl = _cursor.getString(_cursorIndexOfRedirectUrl);
        final FeedHeader _item = new FeedHeader();
        _item.setTitle(_tmpTitle);
        _item.setCharacterId(_tmpCharacterId);
        _item.setSketchId(_tmpSketchId);
        _item.setRanking(_tmpRanking);
        _item.setBoardId(_tmpBoardId);
        _item.setDefaultBoard(_tmpDefaultBoard);
        _item.setContentType(_tmpContentType);
        _item.setContentUrl(_tmpContentUrl);
        _item.setContentId(_tmpContentId);
        _item.setContentImageUrl(_tmpContentImageUrl);
        _item.setRedirectUrl(_tmpRedirectUrl);
        // Restoring the row id lets a later insertAll of this same object replace its existing row
        // rather than add a new one.
        _item.setRowId(_tmpId);
        _result.add(_item);
      }
      // An empty table yields an empty list, never null.
      return _result;
    } finally {
      // Both the cursor and the pooled query are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
