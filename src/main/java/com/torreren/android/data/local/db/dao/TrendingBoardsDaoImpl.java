/*
 * Stores and reads trending boards in `trending_boards_table` through Room. The constructor builds
 * one insert adapter and three reusable write statements on the given database. Each write method
 * acquires its statement, binds arguments, runs it in its own transaction and then releases it.
 * Reads bind a pooled query and map each cursor row back into a TrendingBoard. Inserts and reads
 * share the column names, the Boolean-to-integer mapping, the IntListConverter for the two id
 * lists and the unwrapping of EditableEnglishName into plain English text, so a change on one side
 * must be mirrored on the other.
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

import com.torreren.android.data.local.db.converters.IntListConverter;
import com.torreren.android.d.e.a.card.EditableEnglishName;
import com.torreren.android.model.collection.TrendingBoard;

import java.util.ArrayList;
import java.util.List;

public final class TrendingBoardsDaoImpl implements TrendingBoardsDao {
  /**
   * Database that every statement and query runs against; it also supplies the transaction calls
   * and the not-suspending check.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole TrendingBoard rows; the bind positions in its bind method must match the column
   * list in its query one for one.
   */
  private final EntityInsertionAdapter<TrendingBoard> __insertionAdapterOfTrendingBoard;

  /**
   * Turns the charm and card id lists into single text columns on insert and back into lists on
   * read; the same instance serves both directions.
   */
  private final IntListConverter __intListConverter = new IntListConverter();

  /**
   * Each SharedSQLiteStatement compiles its SQL once and is handed out by acquire and taken back
   * by release, so every method that acquires one releases it in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategory;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSaved;

  public TrendingBoardsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrendingBoard = new EntityInsertionAdapter<TrendingBoard>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds a local id of 0 as NULL, while any other id goes in as given. With OR
        // REPLACE, a row that clashes on a key is removed and the new row is written, so
        // re-inserting a board with the same key overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `trending_boards_table` (`id`,`board_open_option`,`is_saved`,`board_card_count`,`board_cat`,`trending_category`,`board_id`,`board_image_url`,`modified_on`,`boardImageUrl`,`cb_user_id`,`board_charm_count`,`board_video_count`,`name`,`user_name`,`imageUrl`,`charmIds`,`cardIds`,`time`,`board_desc_en`,`board_en`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrendingBoard value) {
        // Positions follow the column list in createQuery: 1 is id, 7 is board_id, and the charm
        // and card id lists go to 17 and 18.
        stmt.bindLong(1, value.getLocalId());
        if (value.getBoardOpenOption() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBoardOpenOption());
        }
        // is_saved has three states: true binds 1, false binds 0 and null binds NULL. The read
        // side turns any nonzero value back into true.
        final Integer _tmp;
        if (value.isSaved() == null) {
          _tmp = null;
        } else {
          _tmp = value.isSaved() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getBoardCardCount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getBoardCardCount());
        }
        if (value.getBoardCategory() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBoardCategory());
        }
        if (value.getTrendingCategory() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTrendingCategory());
        }
        stmt.bindLong(7, value.getBoardId());
        if (value.getBoardImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBoardImageUrl());
        }
        if (value.getModifiedOn() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getModifiedOn());
        }
        // The alternate image url goes into the column `boardImageUrl`, which is separate from
        // `board_image_url` at position 8; getByCategory reads each back into its own setter.
        if (value.getBoardImageUrlAlt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBoardImageUrlAlt());
        }
        if (value.getCbUserId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCbUserId());
        }
        if (value.getBoardCharmCount() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getBoardCharmCount());
        }
        if (value.getBoardVideoCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getBoardVideoCount());
        }
        // The display name is stored in the column `name`, and the time label at position 19 goes
        // into the column `time`.
        if (value.getDisplayName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDisplayName());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getImageUrl());
        }
        // If the converter returns null, the column gets NULL; otherwise its text is stored as it
        // is and later passed to deserialize.
        final String _tmp_1 = __intListConverter.serialize(value.getCharmIds());
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
        final String _tmp_2 = __intListConverter.serialize(value.getCardIds());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        if (value.getTimeLabel() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTimeLabel());
        }
        // Only the English text of the description and the name is stored. A missing wrapper and a
        // wrapper with null English both bind NULL, so on read both come back as a null wrapper.
        final EditableEnglishName _tmpBoardDescription = value.getBoardDescription();
        if (_tmpBoardDescription != null) {
          if (_tmpBoardDescription.getEnglish() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpBoardDescription.getEnglish());
          }
        } else {
          stmt.bindNull(20);
        }
        final EditableEnglishName _tmpBoardName = value.getBoardName();
        if (_tmpBoardName != null) {
          if (_tmpBoardName.getEnglish() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpBoardName.getEnglish());
          }
        } else {
          stmt.bindNull(21);
        }
      }
    };
    // Clears the whole table, with no filter and no arguments.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trending_boards_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trending_boards_table WHERE trending_category = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSaved = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the saved flag on rows whose board_id matches; updateSaved binds the flag
        // first and then the id.
        final String _query = "UPDATE trending_boards_table SET is_saved = ? WHERE board_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ArrayList<TrendingBoard> list) {
    // Fails fast if this blocking call is made inside a coroutine-based Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the whole batch. An empty list commits with no
      // change.
      __insertionAdapterOfTrendingBoard.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it goes back for reuse even when the delete throws.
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
  public void deleteByCategory(final String category) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategory.acquire();
    // A null category binds NULL. Because `= NULL` is never true in SQL, no row is deleted.
    if (category == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, category);
    }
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
  public void updateSaved(final String boardId, final boolean saved) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSaved.acquire();
    // The flag is bound first (1 for true, 0 for false) and then the board id, matching the two
    // placeholders in order. A null id binds NULL and updates no row.
    int _argIndex = 1;
    final int _tmp = saved ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (boardId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, boardId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSaved.release(_stmt);
    }
  }

  @Override
  public boolean exists(final int boardId) {
    // EXISTS always yields exactly one row holding 0 or 1, so the else branch below only guards
    // against an empty cursor.
    final String _sql = "SELECT EXISTS (SELECT 1 FROM trending_boards_table WHERE board_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, boardId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // Any nonzero value means found; for example, a matching board gives 1, which returns true.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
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
  public List<TrendingBoard> getByCategory(final String trendingCategory) {
    // A null category binds NULL and matches no rows, so the result is an empty list rather than
    // the rows whose category is null.
    final String _sql = "SELECT * FROM trending_boards_table WHERE trending_category = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (trendingCategory == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trendingCategory);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by column name, not by position, so the table's column order does
      // not matter; a missing column throws instead.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBoardOpenOption = CursorUtil.getColumnIndexOrThrow(_cursor, "board_open_option");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
      final int _cursorIndexOfBoardCardCount = CursorUtil.getColumnIndexOrThrow(_cursor, "board_card_count");
      final int _cursorIndexOfBoardCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "board_cat");
      final int _cursorIndexOfTrendingCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "trending_category");
      final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
      final int _cursorIndexOfBoardImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "board_image_url");
      final int _cursorIndexOfModifiedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_on");
      final int _cursorIndexOfBoardImageUrlAlt = CursorUtil.getColumnIndexOrThrow(_cursor, "boardImageUrl");
      final int _cursorIndexOfCbUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "cb_user_id");
      final int _cursorIndexOfBoardCharmCount = CursorUtil.getColumnIndexOrThrow(_cursor, "board_charm_count");
      final int _cursorIndexOfBoardVideoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "board_video_count");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
      final int _cursorIndexOfCharmIds = CursorUtil.getColumnIndexOrThrow(_cursor, "charmIds");
      final int _cursorIndexOfCardIds = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIds");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfBoardDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "board_desc_en");
      final int _cursorIndexOfBoardName = CursorUtil.getColumnIndexOrThrow(_cursor, "board_en");
      // The list is sized to the row count up front, so it does not grow while it is filled.
      final List<TrendingBoard> _result = new ArrayList<TrendingBoard>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TrendingBoard _item;
        _item = new TrendingBoard();
        final int _tmpLocalId;
        // Columns read into primitives, such as id and board_id, skip the NULL check. The nullable
        // numeric columns below check isNull first, so NULL becomes null and not a number.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpBoardOpenOption;
        _tmpBoardOpenOption = _cursor.getString(_cursorIndexOfBoardOpenOption);
        _item.setBoardOpenOption(_tmpBoardOpenOption);
        final Boolean _tmpIsSaved;
        final Integer _tmp;
        // This mirrors the insert mapping: NULL gives null, 0 gives false and any other value
        // gives true, so a stored 2 reads as true.
        if (_cursor.isNull(_cursorIndexOfIsSaved)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSaved);
        }
        if (_tmp == null) {
          _tmpIsSaved = null;
        } else {
          _tmpIsSaved = _tmp != 0;
        }
        _item.setSaved(_tmpIsSaved);
        final Integer _tmpBoardCardCount;
        if (_cursor.isNull(_cursorIndexOfBoardCardCount)) {
          _tmpBoardCardCount = null;
        } else {
          _tmpBoardCardCount = _cursor.getInt(_cursorIndexOfBoardCardCount);
        }
        _item.setBoardCardCount(_tmpBoardCardCount);
        final String _tmpBoardCategory;
        _tmpBoardCategory = _cursor.getString(_cursorIndexOfBoardCategory);
        _item.setBoardCategory(_tmpBoardCategory);
        final String _tmpTrendingCategory;
        _tmpTrendingCategory = _cursor.getString(_cursorIndexOfTrendingCategory);
        _item.setTrendingCategory(_tmpTrendingCategory);
        final int _tmpBoardId;
        _tmpBoardId = _cursor.getInt(_cursorIndexOfBoardId);
        _item.setBoardId(_tmpBoardId);
        final String _tmpBoardImageUrl;
        _tmpBoardImageUrl = _cursor.getString(_cursorIndexOfBoardImageUrl);
        _item.setBoardImageUrl(_tmpBoardImageUrl);
        final Long _tmpModifiedOn;
        if (_cursor.isNull(_cursorIndexOfModifiedOn)) {
          _tmpModifiedOn = null;
        } else {
          _tmpModifiedOn = _cursor.getLong(_cursorIndexOfModifiedOn);
        }
        _item.setModifiedOn(_tmpModifiedOn);
        final String _tmpBoardImageUrlAlt;
        _tmpBoardImageUrlAlt = _cursor.getString(_cursorIndexOfBoardImageUrlAlt);
        _item.setBoardImageUrlAlt(_tmpBoardImageUrlAlt);
        final String _tmpCbUserId;
        _tmpCbUserId = _cursor.getString(_cursorIndexOfCbUserId);
        _item.setCbUserId(_tmpCbUserId);
        final Integer _tmpBoardCharmCount;
        if (_cursor.isNull(_cursorIndexOfBoardCharmCount)) {
          _tmpBoardCharmCount = null;
        } else {
          _tmpBoardCharmCount = _cursor.getInt(_cursorIndexOfBoardCharmCount);
        }
        _item.setBoardCharmCount(_tmpBoardCharmCount);
        final Integer _tmpBoardVideoCount;
        if (_cursor.isNull(_cursorIndexOfBoardVideoCount)) {
          _tmpBoardVideoCount = null;
        } else {
          _tmpBoardVideoCount = _cursor.getInt(_cursorIndexOfBoardVideoCount);
        }
        _item.setBoardVideoCount(_tmpBoardVideoCount);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        _item.setDisplayName(_tmpDisplayName);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item.setImageUrl(_tmpImageUrl);
        ArrayList<Integer> _tmpCharmIds;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCharmIds);
        // The stored text is passed to the same converter instance used on insert.
        _tmpCharmIds = __intListConverter.deserialize(_tmp_1);
        _item.setCharmIds(_tmpCharmIds);
        ArrayList<Integer> _tmpCardIds;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCardIds);
        _tmpCardIds = __intListConverter.deserialize(_tmp_2);
        _item.setCardIds(_tmpCardIds);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        _item.setTimeLabel(_tmpTime);
        final EditableEnglishName _tmpBoardDescription;
        // A NULL board_desc_en yields a null wrapper; any stored value is wrapped in a new
        // EditableEnglishName.
        if (!(_cursor.isNull(_cursorIndexOfBoardDescription) && _cursor.isNull(_cursorIndexOfBoardDescription))) {
          final String _tmpEnglish;
          _tmpEnglish = _cursor.getString(_cursorIndexOfBoardDescription);
          _tmpBoardDescription = new EditableEnglishName(_tmpEnglish);
        } else {
          _tmpBoardDescription = null;
        }
        _item.setBoardDescription(_tmpBoardDescription);
        final EditableEnglishName _tmpBoardName;
        // The board name follows the same rule: a NULL board_en gives a null wrapper, and anything
        // else is wrapped.
        if (!(_cursor.isNull(_cursorIndexOfBoardName) && _cursor.isNull(_cursorIndexOfBoardName))) {
          final String _tmpEnglish_1;
          _tmpEnglish_1 = _cursor.getString(_cursorIndexOfBoardName);
          _tmpBoardName = new EditableEnglishName(_tmpEnglish_1);
        } else {
          _tmpBoardName = null;
        }
        _item.setBoardName(_tmpBoardName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool in finally, so both happen even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
