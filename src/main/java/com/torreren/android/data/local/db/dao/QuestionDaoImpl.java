/*
 * Stores and reads Question rows in questions_table through one Room database handle. The
 * constructor builds two reusable statements: an insert adapter that maps each Question's twelve
 * properties onto numbered placeholders, and a shared DELETE. The two writes, insertAll and
 * deleteAll, run inside a database transaction, so a batch is either written whole or not at all.
 * The two reads, getAll and exists, run a one-off query, walk the cursor, then close the cursor
 * and release the query in a finally block. Every method runs synchronously and first asserts it
 * is not inside a suspending Room transaction.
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

import com.torreren.android.model.question.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for questions_table: bulk insert, clear, read in insertion order, and a
 * lookup by question id.
 */
public final class QuestionDaoImpl implements QuestionsDao {
  /**
   * Database that every statement and query in this class runs against; the insert adapter and the
   * shared DELETE are bound to it as well.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert for Question; bind fills placeholders 1 to 12 in the column order of the SQL
   * text, so the column list and the bind calls must change together.
   */
  private final EntityInsertionAdapter<Question> __insertionAdapterOfQuestion;

  /**
   * Compiled DELETE reused across calls; each acquire must be matched by a release so the
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public QuestionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes a row that clashes on a key and writes the new one, so inserting an
        // existing question updates it instead of failing. nullif(?, 0) sends a row id of 0 as
        // NULL; with an integer primary key SQLite then assigns the id, so new Questions can carry
        // 0.
        return "INSERT OR REPLACE INTO `questions_table` (`id`,`is_upvoted`,`up_vote_count`,`user_id`,`question_id`,`question`,`category`,`answer_count`,`created_on`,`created_by`,`user_name`,`profile_pic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        // Bound without a null check; the value of 0 is turned into NULL by the SQL, not here.
        stmt.bindLong(1, value.getRowId());
        // The nullable Boolean is stored as 1, 0 or NULL, for example true becomes 1; getAll
        // reverses this by treating any non-zero value as true.
        final Integer _tmp_1 = value.isUpvoted() == null ? null : (value.isUpvoted() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        // Each nullable property binds NULL when absent, so a missing field is stored as SQL NULL
        // rather than as 0 or an empty string.
        if (value.getUpVoteCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUpVoteCount());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserId());
        }
        if (value.getQuestionId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuestionId());
        }
        if (value.getQuestion() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getQuestion());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
        if (value.getAnswerCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAnswerCount());
        }
        if (value.getCreatedOn() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getCreatedOn());
        }
        if (value.getCreatedBy() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreatedBy());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUserName());
        }
        if (value.getProfilePic() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProfilePic());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM questions_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ArrayList<Question> list) {
    // Checked before the transaction opens, so a misuse fails without touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the prepared insert once per element; if one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the rows already written.
      __insertionAdapterOfQuestion.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      // Always reached; commits when the transaction was marked successful and rolls back
      // otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; running it on an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Question> getAll() {
    // Sorted by the local id, so when ids are assigned in ascending order the list comes back in
    // insertion order.
    final String _sql = "SELECT * FROM questions_table ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // instead of silently reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsUpvoted = CursorUtil.getColumnIndexOrThrow(_cursor, "is_upvoted");
      final int _cursorIndexOfUpVoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "up_vote_count");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "answer_count");
      final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpId = _cursor.getInt(_cursorIndexOfId);
        // isNull is checked first because getInt alone would not tell a NULL flag apart from 0,
        // turning a missing value into false.
        final Integer _tmp_2 = _cursor.isNull(_cursorIndexOfIsUpvoted) ? null : _cursor.getInt(_cursorIndexOfIsUpvoted);
        final Boolean _tmpIsUpvoted = _tmp_2 == null ? null : _tmp_2 != 0;
        final Integer _tmpUpVoteCount = _cursor.isNull(_cursorIndexOfUpVoteCount) ? null : _cursor.getInt(_cursorIndexOfUpVoteCount);
        // getString returns null for a NULL column, so the string fields need no separate check.
        final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final String _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        final Integer _tmpAnswerCount = _cursor.isNull(_cursorIndexOfAnswerCount) ? null : _cursor.getInt(_cursorIndexOfAnswerCount);
        final Long _tmpCreatedOn = _cursor.isNull(_cursorIndexOfCreatedOn) ? null : _cursor.getLong(_cursorIndexOfCreatedOn);
        final String _tmpCreatedBy = _cursor.getString(_cursorIndexOfCreatedBy);
        final String _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        final String _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
        // Arguments are passed in the same order as the insert's column list, from id through
        // profile_pic.
        final Question _item = new Question(_tmpId, _tmpIsUpvoted, _tmpUpVoteCount, _tmpUserId, _tmpQuestionId, _tmpQuestion, _tmpCategory, _tmpAnswerCount, _tmpCreatedOn, _tmpCreatedBy, _tmpUserName, _tmpProfilePic);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, including a column lookup throwing, so the cursor is closed and the
      // query returned to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean exists(final String id) {
    // EXISTS yields exactly one row holding 1 or 0, so no question data is read to answer the
    // lookup.
    final String _sql = "SELECT EXISTS (SELECT 1 FROM questions_table WHERE question_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id is bound as NULL; question_id = NULL is never true in SQL, so the result is then
    // false.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The else branch covers a cursor with no rows, answering false rather than throwing.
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
}
