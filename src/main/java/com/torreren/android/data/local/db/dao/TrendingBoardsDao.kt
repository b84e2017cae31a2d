/*
 * Room data access for trending_boards_table, where rows are grouped by the trending_category text
 * and identified by board_id for existence checks and saved-flag updates.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.model.collection.TrendingBoard

@Dao
interface TrendingBoardsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: ArrayList<TrendingBoard>)

    @Query("DELETE FROM trending_boards_table")
    fun deleteAll()

    /**
     * Only rows of the given category are removed, so other categories stay cached.
     */
    @Query("DELETE FROM trending_boards_table WHERE trending_category = :category")
    fun deleteByCategory(category: String)

    @Query("SELECT * FROM trending_boards_table WHERE trending_category = :category")
    fun getByCategory(category: String): List<TrendingBoard>

    /**
     * EXISTS yields 0 or 1, which Room returns as false or true.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM trending_boards_table WHERE board_id = :id)")
    fun exists(id: Int): Boolean

    /**
     * Sets is_saved on every row with this board_id; an unknown id changes nothing and raises no
     * error.
     */
    @Query("UPDATE trending_boards_table SET is_saved = :saved WHERE board_id = :id")
    fun updateSaved(id: String, saved: Boolean)

}
