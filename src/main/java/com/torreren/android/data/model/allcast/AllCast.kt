/*
 * Room entity for the allcast table, keyed by sketch_id, whose fields Gson also fills from JSON
 * using the same names. It is Serializable, and each field starts from its initializer value until
 * it is set.
 */
package com.torreren.android.data.model.allcast

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "allcast", primaryKeys = ["sketch_id"])
class AllCast : Serializable {
    @Expose
    @ColumnInfo(name = "title")
    @SerializedName("title")
    val title: String? = ""

    /**
     * As the primary key, sketch_id keeps rows in this table unique per sketch.
     */
    @Expose
    @ColumnInfo(name = "sketch_id")
    @SerializedName("sketch_id")
    private val sketchId: Int? = 0

    @Expose
    @ColumnInfo(name="char_id")
    @SerializedName("char_id")
    val charId:String?=""

    @Expose
    @ColumnInfo(name="modified_on")
    @SerializedName("modified_on")
    val modifiedOn:Long? =12345

    @Expose
    @ColumnInfo(name = "subtitle")
    @SerializedName("subtitle")
    val subtitle: String? = ""

}
