/*
 * Room data access for trending_blogs_slider_table, offering a replace-on-conflict bulk insert,
 * clearing of all rows and an unordered read of every slider.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogSlider

@Dao
interface TrendingBlogsSliderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: ArrayList<TrendingBlogSlider>)

    @Query("DELETE FROM trending_blogs_slider_table")
    fun deleteAll()

    @Query("SELECT * FROM trending_blogs_slider_table")
    fun getAll(): List<TrendingBlogSlider>

}
