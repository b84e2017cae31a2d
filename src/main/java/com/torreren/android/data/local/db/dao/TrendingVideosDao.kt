/*
 * Room data access for trending_videos_table, offering a replace-on-conflict bulk insert,
 * clearing, a read sorted by id, an existence check, and an update of the saved flag.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.data.trending.TrendingVideo

@Dao
interface TrendingVideosDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: ArrayList<TrendingVideo>)

    @Query("DELETE FROM trending_videos_table")
    fun deleteAll()

    @Query("SELECT * FROM trending_videos_table ORDER BY id ASC")
    fun getAll(): List<TrendingVideo>

    @Query("SELECT EXISTS (SELECT 1 FROM trending_videos_table WHERE id = :id)")
    fun exists(id: Int): Boolean

    /**
     * The row is matched on the video column, not on id, so the caller must pass that column's
     * value.
     */
    @Query("UPDATE trending_videos_table SET is_saved = :saved WHERE video = :id")
    fun updateSaved(id: String, saved: Boolean)

}
