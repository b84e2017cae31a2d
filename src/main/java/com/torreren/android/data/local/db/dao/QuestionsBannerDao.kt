/*
 * Room data access for questions_banner_table, offering a bulk insert that replaces conflicting
 * rows, clearing of all rows and an unordered read of every banner.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.model.question.Banner

@Dao
interface QuestionsBannerDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: ArrayList<Banner>)

    @Query("DELETE FROM questions_banner_table")
    fun deleteAll()

    @Query("SELECT * FROM questions_banner_table")
    fun getAll(): List<Banner>
}
