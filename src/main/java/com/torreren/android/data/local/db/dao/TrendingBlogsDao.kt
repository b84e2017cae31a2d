/*
 * Room data access for trending_blogs_table, where rows are grouped by category_id and looked up
 * by blog_id for existence checks and saved-flag updates.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog

@Dao
interface TrendingBlogsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<TrendingBlog>)

    @Query("DELETE FROM trending_blogs_table")
    fun deleteAll()

    /**
     * EXISTS yields 0 or 1, which Room returns as false or true.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM trending_blogs_table WHERE blog_id = :blogId)")
    fun exists(blogId: Int): Boolean

    /**
     * Only rows of the given category are removed, so other categories stay cached.
     */
    @Query("DELETE FROM trending_blogs_table WHERE category_id = :category")
    fun deleteByCategory(category: String)

    @Query("SELECT * FROM trending_blogs_table WHERE category_id = :category")
    fun getByCategory(category: Int): List<TrendingBlog>

    /**
     * Sets is_saved on every row with this blog_id; an unknown id changes nothing and raises no
     * error.
     */
    @Query("UPDATE trending_blogs_table SET is_saved = :saved WHERE blog_id = :id")
    fun updateSaved(id: String, saved: Boolean)

}
