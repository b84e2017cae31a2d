/*
 * Maps a trending-board category from JSON and stores it as a row in
 * trending_boards_category_table. Room generates localId on insert, and the text fields default to
 * empty strings instead of null.
 */
package com.torreren.android.model.collection

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "trending_boards_category_table")
class TrendingBoardCategory: Serializable {

    @PrimaryKey(autoGenerate = true)
    var localId: Int = 0

    @SerializedName("name")
    @Expose
    @ColumnInfo(name = "name")
    var name:String? =  ""

    @SerializedName("category")
    @Expose
    @ColumnInfo(name = "category")
    var category: String? = ""

    @SerializedName("imgUrl")
    @Expose
    @ColumnInfo(name = "imgUrl")
    var imgUrl : String? = ""

}
