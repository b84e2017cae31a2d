/*
 * Room data access for questions_table, offering a replace-on-conflict bulk insert, clearing, a
 * read sorted by id, and an existence check.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.model.question.Question

@Dao
interface QuestionsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: ArrayList<Question>)

    @Query("DELETE FROM questions_table")
    fun deleteAll()

    @Query("SELECT * FROM questions_table ORDER BY id ASC")
    fun getAll(): List<Question>

    /**
     * The check matches question_id rather than the id column used for ordering, and returns true
     * if at least one row matches.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM questions_table WHERE question_id = :id)")
    fun exists(id: String): Boolean

}
