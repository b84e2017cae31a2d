/*
 * Room data access for trending_video_banner_table, offering a bulk insert that replaces
 * conflicting rows, clearing of all rows and an unordered read.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.data.trending.TrendingBanner

@Dao
interface TrendingVideoBannerDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<TrendingBanner>)

    @Query("DELETE FROM trending_video_banner_table")
    fun deleteAll()

    @Query("SELECT * FROM trending_video_banner_table")
    fun getAll(): List<TrendingBanner>

}
