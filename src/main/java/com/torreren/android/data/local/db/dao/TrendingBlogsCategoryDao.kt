/*
 * Room data access for trending_blogs_category_table, offering a bulk insert that replaces
 * conflicting rows, clearing of all rows and an unordered read of every category.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.d.e.a.trendingblogs.TrendingBlogCategory

@Dao
interface TrendingBlogsCategoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<TrendingBlogCategory>)

    @Query("DELETE FROM trending_blogs_category_table")
    fun deleteAll()

    @Query("SELECT * FROM trending_blogs_category_table")
    fun getAll(): List<TrendingBlogCategory>



}
