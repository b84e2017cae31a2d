/*
 * Room data access for the charm table, offering single and bulk inserts that replace rows with a
 * conflicting key, deletion of one row or all rows, and an unordered read of every row.
 */
package com.torreren.android.data.local.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torreren.android.model.charm.Charm

@Dao
interface CharmDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(charm: Charm)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(charms: List<Charm>)

    @Delete
    fun delete(charm: Charm)

    @Query("DELETE FROM charm")
    fun deleteAll()

    @Query("SELECT * FROM charm")
    fun getAll(): List<Charm>

}
