/*
 * Stores Charm objects in the `charm` table of a Room database and reads them back, implementing
 * CharmDao. The constructor builds three helpers once: an insertion adapter that binds all 45
 * columns in a fixed order, a deletion adapter keyed on `id`, and a shared statement that clears
 * the table. When binding, nullable Booleans become 1, 0 or NULL, and list or object fields become
 * text through converter instances. getAll reuses those same instances to rebuild each field. Each
 * write runs in its own transaction, and every public method first has Room confirm that no
 * suspending transaction is in progress.
 */
package com.torreren.android.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torreren.android.data.local.db.converters.NestedItemListConverter;
import com.torreren.android.model.charm.AuxFlagConverter;
import com.torreren.android.model.charm.Charm;
import com.torreren.android.model.charm.GifInfoConverter;
import com.torreren.android.model.charm.IntegerListConverter;
import com.torreren.android.model.charm.ObjectBase64Converter;
import com.torreren.android.model.charm.StringArrayListConverter;
import com.torreren.android.model.charm.StringListConverter;

import java.util.ArrayList;
import java.util.List;

public final class CharmDao2 implements CharmDao {

    /**
     * Database handle used by all three helpers; every transaction and query in this class goes
     * through it.
     */
    private final RoomDatabase __db;
    /**
     * Turns one Charm, or each Charm of a list, into an INSERT OR REPLACE execution on the `charm`
     * table.
     */
    private final EntityInsertionAdapter<Charm> __insertionAdapterOfCharm;
    /**
     * Converters turn non-primitive fields into text columns and back. Binding and getAll share
     * one instance per field type, so text written by one side is decoded by its counterpart.
     * hashtagConverter serves two columns and tagConverter serves three.
     */
    private final NestedItemListConverter typeConverter = new NestedItemListConverter();
    private final IntegerListConverter listConverter = new IntegerListConverter();
    private final StringArrayListConverter hashtagConverter = new StringArrayListConverter();
    private final AuxFlagConverter boxConverter = new AuxFlagConverter();
    private final GifInfoConverter gifConverter = new GifInfoConverter();
    private final StringListConverter tagConverter = new StringListConverter();
    private final ObjectBase64Converter flagConverter = new ObjectBase64Converter();

    /**
     * Matches rows by the `id` column alone; every other field of the passed Charm is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<Charm> __deletionAdapterOfCharm;
    /**
     * Holds the single "DELETE FROM charm" statement that deleteAll acquires and releases on each
     * call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds the statement helpers; no SQL runs until one of the DAO methods is called.
     */
    public CharmDao2(RoomDatabase __db) {
        this.__db = __db;
        // bind reads each getter of the Charm and places its value at the matching 1-based
        // position. For nullable values the getter is called twice, once for the null test and
        // once for the bind.
        this.__insertionAdapterOfCharm = new EntityInsertionAdapter<Charm>(__db) {

            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes on the primary key or a unique constraint is
                // removed and this one written instead, so re-inserting an existing Charm
                // overwrites it rather than failing. Placeholder order must match the column list:
                // bind uses 1 for `charm_source` through 45 for `videoType`, so adding a column
                // means extending both the list and the binds.
                return "INSERT OR REPLACE INTO `charm` (`charm_source`,`charm_url`,`openwithCategory`,`charmLabels`,`isCommentEnabled`,`read`,`rating`,`gender`,`outfit_count`,`ratingColor`,`user_id`,`related_items`,`videoCategory`,`modified_on`,`hashtags`,`detail_hashtags`,`videoUrl`,`cue_id`,`topTorreRenId`,`boardId`,`isSaved`,`id`,`charm_id`,`title`,`subtitle`,`objid`,`charm_type`,`seek`,`haslook`,`bBox`,`gifInfo`,`updatedtime`,`vid`,`video_id`,`movie_name`,`song_name`,`isLiked`,`isRated`,`charm_tabs`,`likeCount`,`video_type`,`card_content_id`,`content_image_cards`,`aux_flags`,`videoType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Charm value) {
                // Pattern for nullable text fields: a null getter result is stored as SQL NULL and
                // anything else as text, so getAll's getString returns null for it again.
                if (value.getCharmSource() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getCharmSource());
                }
                if (value.getCharmUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCharmUrl());
                }
                if (value.getOpenWithCategory() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getOpenWithCategory());
                }
                // The converter's output, not the raw labels, decides between NULL and text; if
                // serialize returns null, the column stores NULL.
                final String _tmp = typeConverter.serialize(value.getCharmLabels());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                // A nullable Boolean is stored as an integer: true becomes 1, false becomes 0 and
                // null stays NULL. This keeps all three states, which getAll restores with its "!=
                // 0" test.
                final Integer _tmp_1;
                if (value.getCommentEnabled() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.getCommentEnabled() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_1);
                }
                final Integer _tmp_2;
                if (value.getRead() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.getRead() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp_2);
                }
                if (value.getRating() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getRating());
                }
                if (value.getGender() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getGender());
                }
                // Counts are bound as 64-bit integers; the null check keeps an absent count
                // distinct from a stored zero.
                if (value.getOutfitCount() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getOutfitCount());
                }
                if (value.getRatingColor() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getRatingColor());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getUserId());
                }
                // IntegerListConverter flattens the Integer list into one text value; getAll
                // parses it back with stringToIntegerList.
                final String _tmp_3 = listConverter.integerListToString(
                        value.getRelatedItems());
                if (_tmp_3 == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp_3);
                }
                if (value.getVideoCategory() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getVideoCategory());
                }
                if (value.getModifiedOn() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getModifiedOn());
                }
                // Column 15, `hashtags`, receives getStrings(), while column 16,
                // `detail_hashtags`, receives getHashtags(). getAll reads them back in the same
                // pairing, so each field round-trips to itself.
                final String _tmp_4 = hashtagConverter.listToString(value.getStrings());
                if (_tmp_4 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, _tmp_4);
                }
                final String _tmp_5 = hashtagConverter.listToString(value.getHashtags());
                if (_tmp_5 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, _tmp_5);
                }
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getVideoUrl());
                }
                // `cue_id` is bound as a floating-point value, and getAll reads it back with
                // getDouble.
                if (value.getCueId() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindDouble(18, value.getCueId());
                }
                if (value.getTopTorreRenId() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getTopTorreRenId());
                }
                if (value.getBoardId() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getBoardId());
                }
                // Same 1/0/NULL encoding as isCommentEnabled, here for isSaved.
                final Integer _tmp_6;
                if (value.isSaved() == null) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = value.isSaved() ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp_6);
                }
                // `id` and `charm_id` are bound with no null check, unlike the other columns. `id`
                // is also the key the deletion adapter matches on.
                stmt.bindLong(22, value.getId());
                stmt.bindLong(23, value.getCharmId());
                if (value.getTitle() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getTitle());
                }
                if (value.getSubtitle() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getSubtitle());
                }
                if (value.getObjectId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getObjectId());
                }
                if (value.getCharmType() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getCharmType());
                }
                // The seek position is stored as a double; NULL keeps "no position" apart from
                // 0.0.
                if (value.getSeek() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindDouble(28, value.getSeek());
                }
                if (value.getHasLook() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getHasLook());
                }
                // The bounding box and the GIF info are encoded to text by their own converters;
                // decode and fromDbString in getAll reverse them.
                final String _tmp_7 = boxConverter.encode(value.getBoundingBox());
                if (_tmp_7 == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, _tmp_7);
                }
                final String _tmp_8 = gifConverter.toDbString(value.getGifInfo());
                if (_tmp_8 == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, _tmp_8);
                }
                // `updatedtime`, like `modified_on`, is stored as a long, with NULL for an absent
                // value.
                if (value.getUpdatedTime() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, value.getUpdatedTime());
                }
                if (value.getVid() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getVid());
                }
                if (value.getVideoId() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getVideoId());
                }
                if (value.getMovieName() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getMovieName());
                }
                if (value.getSongName() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getSongName());
                }
                // isLiked and isRated follow the same 1/0/NULL encoding as the other Booleans.
                final Integer _tmp_9;
                if (value.isLiked() == null) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = value.isLiked() ? 1 : 0;
                }
                if (_tmp_9 == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindLong(37, _tmp_9);
                }
                final Integer _tmp_10;
                if (value.isRated() == null) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = value.isRated() ? 1 : 0;
                }
                if (_tmp_10 == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindLong(38, _tmp_10);
                }
                // StringListConverter handles three columns: `charm_tabs` here, then
                // `card_content_id` and `content_image_cards`.
                final String _tmp_11 = tagConverter.listToString(value.getCharmTabs());
                if (_tmp_11 == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, _tmp_11);
                }
                if (value.getLikeCount() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindLong(40, value.getLikeCount());
                }
                // Column 41 is `video_type`, filled from getVideoType(). Column 45 is the separate
                // column `videoType`, filled from getCharmVideoType().
                if (value.getVideoType() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getVideoType());
                }
                final String _tmp_12 = tagConverter.listToString(value.getCardContentIds());
                if (_tmp_12 == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, _tmp_12);
                }
                final String _tmp_13 = tagConverter.listToString(value.getContentImageCards());
                if (_tmp_13 == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, _tmp_13);
                }
                // ObjectBase64Converter.encode turns the aux flags into text; getAll calls decode
                // on the same column.
                final String _tmp_14 = flagConverter.encode(value.getAuxFlags());
                if (_tmp_14 == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, _tmp_14);
                }
                if (value.getCharmVideoType() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getCharmVideoType());
                }
            }
        };
        // Room's deletion adapter runs this statement once per entity passed to handle. handle
        // returns the affected row count, which delete discards.
        this.__deletionAdapterOfCharm = new EntityDeletionOrUpdateAdapter<Charm>(__db) {

            @Override
            public String createQuery() {
                return "DELETE FROM `charm` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Charm value) {
                // Only the id is bound, so a Charm whose id matches no row deletes nothing and
                // raises no error.
                stmt.bindLong(1, value.getId());
            }
        };
        // Reused across deleteAll calls; acquire hands back the cached statement when no other
        // caller holds it.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM charm";
                return _query;
            }
        };
    }

    /**
     * Removes the row whose `id` equals charm.getId(); no other field takes part in the match.
     */
    @Override
    public void delete(final Charm charm) {
        // Room checks that no suspending transaction is in progress before this blocking call goes
        // ahead.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfCharm.handle(charm);
            // Marking success before endTransaction commits the delete. If handle throws, this
            // line is skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empties the whole `charm` table in one statement; on an already empty table it changes
     * nothing.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released only after it ends.
        // The finally block therefore both closes the transaction and frees the statement, even
        // when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of deleted rows, which this method does not use.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * All charms are written in one transaction, so if any insert throws, none of the list is
     * kept. An empty list commits nothing.
     */
    @Override
    public void insertAll(final List<Charm> charm) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each element goes through the same INSERT OR REPLACE, so when two elements clash on
            // a key, the later one in the list is the one stored.
            __insertionAdapterOfCharm.insert(charm);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Reads every row of `charm` with no ORDER BY, so callers cannot rely on the order of the
     * list. An empty table gives an empty list, not null.
     */
    @Override
    public List<Charm> getAll() {
        final String _sql = "SELECT * FROM charm";
        // Pooled query object with zero bind arguments, since the SQL has no placeholders; it is
        // returned to the pool in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor is not copied and no cancellation signal is passed; the query runs outside
        // any transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per call, so the column order of SELECT
            // * does not matter. A missing column makes getColumnIndexOrThrow throw before any row
            // is read.
            final int _cursorIndexOfCharmSource = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_source");
            final int _cursorIndexOfCharmUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_url");
            final int _cursorIndexOfOpenWithCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "openwithCategory");
            final int _cursorIndexOfCharmLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "charmLabels");
            final int _cursorIndexOfCommentEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isCommentEnabled");
            final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
            final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            final int _cursorIndexOfOutfitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "outfit_count");
            final int _cursorIndexOfRatingColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ratingColor");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfRelatedItems = CursorUtil.getColumnIndexOrThrow(_cursor, "related_items");
            final int _cursorIndexOfVideoCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "videoCategory");
            final int _cursorIndexOfModifiedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_on");
            // The index for `hashtags` feeds setStrings and the one for `detail_hashtags` feeds
            // setHashtags, mirroring the pairing used when binding.
            final int _cursorIndexOfStrings = CursorUtil.getColumnIndexOrThrow(_cursor, "hashtags");
            final int _cursorIndexOfHashtags = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_hashtags");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            final int _cursorIndexOfCueId = CursorUtil.getColumnIndexOrThrow(_cursor, "cue_id");
            final int _cursorIndexOfTopTorreRenId = CursorUtil.getColumnIndexOrThrow(_cursor, "topTorreRenId");
            final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "boardId");
            final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCharmId = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
            final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "objid");
            final int _cursorIndexOfCharmType = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_type");
            final int _cursorIndexOfSeek = CursorUtil.getColumnIndexOrThrow(_cursor, "seek");
            final int _cursorIndexOfHasLook = CursorUtil.getColumnIndexOrThrow(_cursor, "haslook");
            final int _cursorIndexOfBoundingBox = CursorUtil.getColumnIndexOrThrow(_cursor, "bBox");
            final int _cursorIndexOfGifInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "gifInfo");
            final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedtime");
            final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
            final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
            final int _cursorIndexOfMovieName = CursorUtil.getColumnIndexOrThrow(_cursor, "movie_name");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "song_name");
            final int _cursorIndexOfIsLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiked");
            final int _cursorIndexOfIsRated = CursorUtil.getColumnIndexOrThrow(_cursor, "isRated");
            final int _cursorIndexOfCharmTabs = CursorUtil.getColumnIndexOrThrow(_cursor, "charm_tabs");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
            final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "video_type");
            final int _cursorIndexOfCardContentIds = CursorUtil.getColumnIndexOrThrow(_cursor, "card_content_id");
            final int _cursorIndexOfContentImageCards = CursorUtil.getColumnIndexOrThrow(_cursor, "content_image_cards");
            final int _cursorIndexOfAuxFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "aux_flags");
            final int _cursorIndexOfCharmVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "videoType");
            // Sized to the cursor's row count, so adding the rows never grows the list.
            final List<Charm> _result = new ArrayList<Charm>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row, the first
            // included, exactly once.
            while (_cursor.moveToNext()) {
                final Charm _item;
                _item = new Charm();
                _item.setCharmSource(_cursor.getString(_cursorIndexOfCharmSource));
                _item.setCharmUrl(_cursor.getString(_cursorIndexOfCharmUrl));
                _item.setOpenWithCategory(_cursor.getString(_cursorIndexOfOpenWithCategory));
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfCharmLabels);
                _item.setCharmLabels(typeConverter.deserialize(_tmp));
                final Integer _tmp_1;
                // NULL stays null. Any stored integer other than 0 becomes true, so 1 and, for
                // example, 2 both read as true, while 0 reads as false.
                if (_cursor.isNull(_cursorIndexOfCommentEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfCommentEnabled);
                }
                final Boolean _tmp_2;
                if (_tmp_1 == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _tmp_1 != 0;
                }
                _item.setCommentEnabled(_tmp_2);
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfRead)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
                }
                final Boolean _tmp_4;
                if (_tmp_3 == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _tmp_3 != 0;
                }
                _item.setRead(_tmp_4);
                _item.setRating(_cursor.getString(_cursorIndexOfRating));
                _item.setGender(_cursor.getString(_cursorIndexOfGender));
                final Integer _tmp_5;
                // isNull is checked first because getInt returns a primitive and cannot report
                // NULL; reading it directly would turn an absent count into a number.
                if (_cursor.isNull(_cursorIndexOfOutfitCount)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfOutfitCount);
                }
                _item.setOutfitCount(_tmp_5);
                _item.setRatingColor(_cursor.getString(_cursorIndexOfRatingColor));
                _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
                final String _tmp_6;
                // The raw text, which may be null, goes straight to the converter; what a null
                // becomes is decided by stringToIntegerList.
                _tmp_6 = _cursor.getString(_cursorIndexOfRelatedItems);
                _item.setRelatedItems(listConverter.stringToIntegerList(_tmp_6));
                _item.setVideoCategory(_cursor.getString(_cursorIndexOfVideoCategory));
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfModifiedOn)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfModifiedOn);
                }
                _item.setModifiedOn(_tmp_7);
                final String _tmp_8;
                _tmp_8 = _cursor.getString(_cursorIndexOfStrings);
                _item.setStrings(hashtagConverter.stringToList(_tmp_8));
                final String _tmp_9;
                _tmp_9 = _cursor.getString(_cursorIndexOfHashtags);
                _item.setHashtags(hashtagConverter.stringToList(_tmp_9));
                _item.setVideoUrl(_cursor.getString(_cursorIndexOfVideoUrl));
                // cue_id and seek use the same isNull-first rule, so NULL reads back as null
                // rather than 0.0.
                final Double _tmp_10;
                if (_cursor.isNull(_cursorIndexOfCueId)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getDouble(_cursorIndexOfCueId);
                }
                _item.setCueId(_tmp_10);
                _item.setTopTorreRenId(_cursor.getString(_cursorIndexOfTopTorreRenId));
                _item.setBoardId(_cursor.getString(_cursorIndexOfBoardId));
                final Integer _tmp_11;
                if (_cursor.isNull(_cursorIndexOfIsSaved)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getInt(_cursorIndexOfIsSaved);
                }
                final Boolean _tmp_12;
                if (_tmp_11 == null) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _tmp_11 != 0;
                }
                _item.setSaved(_tmp_12);
                // `id` and `charm_id` are read with getInt and no null check, matching their
                // unconditional binds on insert.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setCharmId(_cursor.getInt(_cursorIndexOfCharmId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setSubtitle(_cursor.getString(_cursorIndexOfSubtitle));
                _item.setObjectId(_cursor.getString(_cursorIndexOfObjectId));
                _item.setCharmType(_cursor.getString(_cursorIndexOfCharmType));
                final Double _tmp_13;
                if (_cursor.isNull(_cursorIndexOfSeek)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getDouble(_cursorIndexOfSeek);
                }
                _item.setSeek(_tmp_13);
                _item.setHasLook(_cursor.getString(_cursorIndexOfHasLook));
                final String _tmp_14;
                _tmp_14 = _cursor.getString(_cursorIndexOfBoundingBox);
                // The bounding box, GIF info, tabs, card ids, image cards and aux flags are
                // rebuilt from text by the converters that encoded them.
                _item.setBoundingBox(boxConverter.decode(_tmp_14));
                final String _tmp_15;
                _tmp_15 = _cursor.getString(_cursorIndexOfGifInfo);
                _item.setGifInfo(gifConverter.fromDbString(_tmp_15));
                // Times use getLong only after the isNull check, so a stored NULL stays null.
                final Long _tmp_16;
                if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
                    _tmp_16 = null;
                } else {
                    _tmp_16 = _cursor.getLong(_cursorIndexOfUpdatedTime);
                }
                _item.setUpdatedTime(_tmp_16);
                _item.setVid(_cursor.getString(_cursorIndexOfVid));
                _item.setVideoId(_cursor.getString(_cursorIndexOfVideoId));
                _item.setMovieName(_cursor.getString(_cursorIndexOfMovieName));
                _item.setSongName(_cursor.getString(_cursorIndexOfSongName));
                final Integer _tmp_17;
                if (_cursor.isNull(_cursorIndexOfIsLiked)) {
                    _tmp_17 = null;
                } else {
                    _tmp_17 = _cursor.getInt(_cursorIndexOfIsLiked);
                }
                final Boolean _tmp_18;
                if (_tmp_17 == null) {
                    _tmp_18 = null;
                } else {
                    _tmp_18 = _tmp_17 != 0;
                }
                _item.setLiked(_tmp_18);
                final Integer _tmp_19;
                if (_cursor.isNull(_cursorIndexOfIsRated)) {
                    _tmp_19 = null;
                } else {
                    _tmp_19 = _cursor.getInt(_cursorIndexOfIsRated);
                }
                final Boolean _tmp_20;
                if (_tmp_19 == null) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _tmp_19 != 0;
                }
                _item.setRated(_tmp_20);
                final String _tmp_21;
                _tmp_21 = _cursor.getString(_cursorIndexOfCharmTabs);
                _item.setCharmTabs(tagConverter.stringToList(_tmp_21));
                final Integer _tmp_22;
                if (_cursor.isNull(_cursorIndexOfLikeCount)) {
                    _tmp_22 = null;
                } else {
                    _tmp_22 = _cursor.getInt(_cursorIndexOfLikeCount);
                }
                _item.setLikeCount(_tmp_22);
                _item.setVideoType(_cursor.getString(_cursorIndexOfVideoType));
                final String _tmp_23;
                _tmp_23 = _cursor.getString(_cursorIndexOfCardContentIds);
                _item.setCardContentIds(tagConverter.stringToList(_tmp_23));
                final String _tmp_24;
                _tmp_24 = _cursor.getString(_cursorIndexOfContentImageCards);
                _item.setContentImageCards(tagConverter.stringToList(_tmp_24));
                final String _tmp_25;
                _tmp_25 = _cursor.getString(_cursorIndexOfAuxFlag);
                _item.setAuxFlags(flagConverter.decode(_tmp_25));
                // `videoType` goes to setCharmVideoType, while `video_type` went to setVideoType
                // above.
                _item.setCharmVideoType(_cursor.getString(_cursorIndexOfCharmVideoType));
                // Each row becomes a fresh Charm, added in the order the cursor returns rows.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when a converter throws mid-row; in
            // that case no partial list is returned.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes one Charm with INSERT OR REPLACE inside its own transaction; an existing row with the
     * same key is overwritten.
     */
    @Override
    public void insert(final Charm charm) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCharm.insert(charm);
            // The commit happens only if insert returned normally; an exception skips this line
            // and endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
