/*
 * Room data access for the feed_data table, offering a bulk insert that replaces conflicting rows,
 * clearing, an ordered read, an existence check by id, and two ways to set a saved flag.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.feed.model.FeedData

@Dao
interface FeedDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: ArrayList<FeedData>)

    @Query("DELETE FROM feed_data")
    fun deleteAll()

    /**
     * Rows come back sorted by autoId, so the read order follows that column rather than id.
     */
    @Query("SELECT * FROM feed_data ORDER BY autoId ASC")
    fun getAll(): List<FeedData>

    /**
     * EXISTS yields 0 or 1, which Room returns as false or true.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM feed_data WHERE id = :id)")
    fun exists(id: String): Boolean

    @Query("UPDATE feed_data SET is_saved = :saved WHERE id = :id")
    fun updateSaved(id: String, saved: Boolean)

    /**
     * This sets HomeFeed_is_saved on every row whose HomeFeed_blog_id matches, separately from the
     * row-level is_saved set above.
     */
    @Query("UPDATE feed_data SET HomeFeed_is_saved = :saved WHERE HomeFeed_blog_id = :id")
    fun updateHomeFeedSaved(id: String, saved: Boolean)




}
