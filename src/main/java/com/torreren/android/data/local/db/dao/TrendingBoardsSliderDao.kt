/*
 * Room data access for trending_boards_slider_table, offering a replace-on-conflict bulk insert,
 * clearing of all rows and an unordered read of every slider.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.model.collection.TrendingBoardSlider

@Dao
interface TrendingBoardsSliderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: ArrayList<TrendingBoardSlider>)

    @Query("DELETE FROM trending_boards_slider_table")
    fun deleteAll()

    @Query("SELECT * FROM trending_boards_slider_table")
    fun getAll(): List<TrendingBoardSlider>

}
