/*
 * Persists TrendingVideo rows in trending_videos_table through Room. An insertion adapter flattens
 * each video, including its optional VideoInfo, into 18 bound parameters, and getAll rebuilds
 * videos from the same columns. The constructor prepares the insert, delete-all and update-saved
 * statements once. The shared statements are acquired on each call and released in a finally block
 * so the next call can reuse them. Every write runs in its own transaction that is marked
 * successful only after the statement finishes, so a thrown exception ends it without committing.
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

import com.torreren.android.data.local.db.converters.NestedItemListConverter;
import com.torreren.android.data.trending.TrendingVideo;
import com.torreren.android.feed.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public final class TrendingVideoDao_Impl implements TrendingVideosDao {
    /**
     * Used in bind to write video_poster_labels and in getAll to read it back, so both directions
     * go through the same converter instance.
     */
    private final NestedItemListConverter converter = new NestedItemListConverter();
    private final RoomDatabase database;
    /**
     * Parameter n in bind fills the nth column listed in createQuery, so the bind order must
     * follow that column list exactly.
     */
    private final EntityInsertionAdapter<TrendingVideo> insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement updateSavedStatement;

    public TrendingVideoDao_Impl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<TrendingVideo>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, TrendingVideo video) {
                // Parameter 1 passes through nullif(?, 0) in the query, so a row id of 0 is sent
                // as NULL instead of as the key 0.
                statement.bindLong(1, video.getRowId());
                String posterLabels = TrendingVideoDao_Impl.this.converter.serialize(video.getPosterLabels());
                // A null result from the converter is stored as SQL NULL rather than as text.
                if (posterLabels == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, posterLabels);
                }
                // The Boolean is stored as an integer: true becomes 1, false becomes 0, and null
                // stays NULL, which keeps three distinct stored states.
                Integer savedValue;
                if (video.getSaved() == null) {
                    savedValue = null;
                } else {
                    savedValue = video.getSaved().booleanValue() ? 1 : 0;
                }
                if (savedValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, savedValue.intValue());
                }
                // Each remaining nullable field follows the same pattern: null is bound as NULL,
                // and any other value is bound with the matching SQL type, so an absent count is
                // not stored as 0.
                if (video.getContentType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, video.getContentType());
                }
                if (video.getBoardCharmCount() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, video.getBoardCharmCount().intValue());
                }
                if (video.getVideo() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, video.getVideo());
                }
                if (video.getVideoId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, video.getVideoId());
                }
                if (video.getVideoUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, video.getVideoUrl());
                }
                if (video.getSongName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, video.getSongName());
                }
                if (video.getMovieName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, video.getMovieName());
                }
                if (video.getVideoName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, video.getVideoName());
                }
                if (video.getModifiedOn() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, video.getModifiedOn());
                }
                if (video.getCharmVideoType() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, video.getCharmVideoType());
                }
                // The embedded VideoInfo fills parameters 14 to 18, whose column names carry the
                // Video_ prefix.
                VideoInfo videoInfo = video.getVideoGlobalInfo();
                if (videoInfo != null) {
                    if (videoInfo.getPublishedDate() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, videoInfo.getPublishedDate());
                    }
                    if (videoInfo.getChannel() == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, videoInfo.getChannel());
                    }
                    if (videoInfo.getPlatform() == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, videoInfo.getPlatform());
                    }
                    if (videoInfo.getViews() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, videoInfo.getViews());
                    }
                    if (videoInfo.getChannelId() == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, videoInfo.getChannelId());
                    }
                } else {
                    // With no VideoInfo, all five slots are still bound to NULL. The adapter
                    // reuses one statement for every item of a list, so this keeps the previous
                    // video's values from staying in those slots.
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes an insert that conflicts with an existing row on a unique key
                // overwrite that row instead of failing.
                return "INSERT OR REPLACE INTO `trending_videos_table` (`id`,`video_poster_labels`,`is_saved`,`content_type`,`board_charm_count`,`video`,`video_id`,`video_url`,`song_name`,`movie_name`,`video_name`,`modified_on`,`charm_video_type`,`Video_published_date`,`Video_channel`,`Video_platform`,`Video_views`,`Video_channel_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Takes no parameters and removes every row of the table.
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM trending_videos_table";
            }
        };
        // Rows are matched by the video column, not by id, so every row that shares that value is
        // updated.
        updateSavedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE trending_videos_table SET is_saved = ? WHERE video = ?";
            }
        };
    }

    @Override
    public void updateSaved(String video, boolean isSaved) {
        // Fails fast when called from inside a suspending transaction; the same guard opens every
        // method here.
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = updateSavedStatement.acquire();
        // The flag is written as 1 or 0, matching the encoding used by bind.
        statement.bindLong(1, (long) (isSaved ? 1 : 0));
        // A null video binds NULL, and because video = NULL is never true in SQL, no row is
        // updated in that case.
        if (video == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, video);
        }
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the change back. The finally block also releases the statement so the next caller
        // can acquire it.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateSavedStatement.release(statement);
        }
    }

    @Override
    public boolean exists(int id) {
        // EXISTS yields one row holding 1 or 0; for example, when a row with id 7 is present, a
        // call with 7 reads 1 and returns true.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT 1 FROM trending_videos_table WHERE id = ?)",
                1);
        query.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            boolean result = false;
            // If no row comes back, the result stays false.
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0) != 0;
            }
            return result;
        } finally {
            // The cursor and the pooled query are released even when reading throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<TrendingVideo> getAll() {
        // Rows come back in ascending id order, and an empty table yields an empty list.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM trending_videos_table ORDER BY id ASC", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<TrendingVideo> list;
        try {
            // Indices are looked up by name once, before the loop. getColumnIndexOrThrow throws if
            // a column is missing from the result.
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int posterLabelsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "video_poster_labels");
            int isSavedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "is_saved");
            int contentTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
            int boardCharmCountColumn = CursorUtil.getColumnIndexOrThrow(cursor, "board_charm_count");
            int videoColumn = CursorUtil.getColumnIndexOrThrow(cursor, "video");
            int videoIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "video_id");
            int videoUrlColumn = CursorUtil.getColumnIndexOrThrow(cursor, "video_url");
            int songNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "song_name");
            int movieNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "movie_name");
            int videoNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "video_name");
            int modifiedOnColumn = CursorUtil.getColumnIndexOrThrow(cursor, "modified_on");
            int charmVideoTypeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "charm_video_type");
            int publishedDateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "Video_published_date");
            int channelColumn = CursorUtil.getColumnIndexOrThrow(cursor, "Video_channel");
            int platformColumn = CursorUtil.getColumnIndexOrThrow(cursor, "Video_platform");
            int viewsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "Video_views");
            int channelIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "Video_channel_id");
            // The cursor's row count sizes the list up front.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // the embedded video info is only built when at least one of its columns is set
                VideoInfo videoInfo;
                if (cursor.isNull(publishedDateColumn) && cursor.isNull(channelColumn)
                        && cursor.isNull(platformColumn) && cursor.isNull(viewsColumn)
                        && cursor.isNull(channelIdColumn)) {
                    // So a video stored with a VideoInfo whose five fields were all null reads
                    // back with a null videoGlobalInfo, not with an empty VideoInfo.
                    videoInfo = null;
                } else {
                    String publishedDate = cursor.getString(publishedDateColumn);
                    String channel = cursor.getString(channelColumn);
                    String platform = cursor.getString(platformColumn);
                    String views = cursor.getString(viewsColumn);
                    String channelId = cursor.getString(channelIdColumn);
                    videoInfo = new VideoInfo(publishedDate, channel, platform, views, channelId);
                }
                TrendingVideo video = new TrendingVideo();
                video.setRowId(cursor.getInt(idColumn));
                String posterLabels = cursor.getString(posterLabelsColumn);
                // The raw string, which may be null, is handed to the converter to rebuild the
                // label list.
                video.setPosterLabels(converter.deserialize(posterLabels));
                Integer savedValue;
                // is_saved reads back as null for NULL, false for 0 and true for any other value;
                // for example, 2 becomes true.
                if (cursor.isNull(isSavedColumn)) {
                    savedValue = null;
                } else {
                    savedValue = cursor.getInt(isSavedColumn);
                }
                video.setSaved(savedValue == null ? null : Boolean.valueOf(savedValue.intValue() != 0));
                video.setContentType(cursor.getString(contentTypeColumn));
                // The NULL check comes first because reading a NULL integer column directly would
                // give 0 instead of null.
                video.setBoardCharmCount(cursor.isNull(boardCharmCountColumn) ? null : Integer.valueOf(cursor.getInt(boardCharmCountColumn)));
                video.setVideo(cursor.getString(videoColumn));
                video.setVideoId(cursor.getString(videoIdColumn));
                video.setVideoUrl(cursor.getString(videoUrlColumn));
                video.setSongName(cursor.getString(songNameColumn));
                video.setMovieName(cursor.getString(movieNameColumn));
                video.setVideoName(cursor.getString(videoNameColumn));
                Long modifiedOn;
                // Same NULL check as above, applied to the long column.
                if (cursor.isNull(modifiedOnColumn)) {
                    modifiedOn = null;
                } else {
                    modifiedOn = cursor.getLong(modifiedOnColumn);
                }
                video.setModifiedOn(modifiedOn);
                video.setCharmVideoType(cursor.getString(charmVideoTypeColumn));
                video.setVideoGlobalInfo(videoInfo);
                list.add(video);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void insertAll(ArrayList<TrendingVideo> videoList) {
        database.assertNotSuspendingTransaction();
        // All videos go in one transaction, so an exception on any item rolls back those already
        // inserted from the same list; an empty list commits nothing.
        database.beginTransaction();
        try {
            insertionAdapter.insert(videoList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // Follows the same acquire, transaction and release order as updateSaved, and leaves the
        // table empty on success.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }
}
