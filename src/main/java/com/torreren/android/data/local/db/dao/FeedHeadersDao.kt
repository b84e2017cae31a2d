/*
 * Room data access for the feed_headers table, offering a replace-on-conflict bulk insert,
 * clearing of all rows and an unordered read.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.feed.model.FeedHeader

@Dao
interface FeedHeadersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: ArrayList<FeedHeader>)

    @Query("DELETE FROM feed_headers")
    fun deleteAll()

    @Query("SELECT * FROM feed_headers")
    fun getAll(): List<FeedHeader>

}
