/*
 * Describes a trending board that serves both as a Gson-mapped JSON object and as a Room row in
 * trending_boards_table. Most properties carry a JSON key and a column name. The two
 * EditableEnglishName values are embedded with the prefixes board_desc_ and board_, so their inner
 * columns don't collide. isPrivate and collaborators are @Ignore, so they exist only on objects
 * built from JSON and fall back to their defaults when a row is read from the table. Integer lists
 * are stored through IntListConverter.
 */
package com.torreren.android.model.collection

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.torreren.android.d.e.a.card.EditableEnglishName
import com.torreren.android.data.local.db.converters.IntListConverter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "trending_boards_table")
class TrendingBoard : Serializable {

    /**
     * Local key that Room generates. A value of 0 on insert lets Room assign the next id. It is
     * separate from the server's boardId.
     */
    @PrimaryKey(autoGenerate = true)
    var localId: Int = 0

    @SerializedName("board_description")
    @Expose
    @Embedded(prefix = "board_desc_")
    var boardDescription: EditableEnglishName?=null

    @SerializedName("board_name")
    @Expose
    @Embedded(prefix = "board_")
    var boardName: EditableEnglishName?=null

    @SerializedName("board_id")
    @Expose
    @ColumnInfo(name = "board_id")
    var boardId: Int = 0

    /**
     * Stored in a single column through IntListConverter. It stays null when the JSON has no
     * charmIds.
     */
    @SerializedName("charmIds")
    @Expose
    @ColumnInfo(name = "charmIds")
    @TypeConverters(IntListConverter::class)
    var charmIds: ArrayList<Int>? = null

    @SerializedName("cardIds")
    @Expose
    @ColumnInfo(name = "cardIds")
    @TypeConverters(IntListConverter::class)
    var cardIds: ArrayList<Int>? = null

    /**
     * Not stored by Room, so a board loaded from the table always has the default 0 here.
     */
    @SerializedName("is_private")
    @Expose
    @Ignore
    var isPrivate: Int? = 0

    @SerializedName("board_open_option")
    @Expose
    @ColumnInfo(name = "board_open_option")
    var boardOpenOption: String? = "charms"

    @SerializedName("is_saved")
    @Expose
    @ColumnInfo(name = "is_saved")
    var isSaved: Boolean? = false

    /**
     * The initializer copies isPrivate, which is 0 at this point because property initializers run
     * in declaration order. A new instance therefore starts with a count of 0, not null.
     */
    @SerializedName("board_card_count")
    @Expose
    @ColumnInfo(name = "board_card_count")
    var boardCardCount: Int? = isPrivate

    @SerializedName("board_cat")
    @Expose
    @ColumnInfo(name = "board_cat")
    var boardCategory: String? = ""

    @SerializedName("trending_category")
    @Expose
    @ColumnInfo(name = "trending_category")
    var trendingCategory: String? = ""

    @SerializedName("board_image_url")
    @Expose
    @ColumnInfo(name = "board_image_url")
    var boardImageUrl: String? = ""

    @SerializedName("modified_on")
    @Expose
    @ColumnInfo(name = "modified_on")
    var modifiedOn: Long? = 1234

    /**
     * A different field from boardImageUrl. This one reads the camel-case JSON key and column
     * boardImageUrl, while boardImageUrl maps board_image_url. Being non-null, it never holds
     * null.
     */
    @SerializedName("boardImageUrl")
    @Expose
    @ColumnInfo(name = "boardImageUrl")
    var boardImageUrlAlt: String = ""

    @SerializedName("cb_user_id")
    @Expose
    @ColumnInfo(name = "cb_user_id")
    var cbUserId : String? = ""

    /**
     * Like boardCardCount, it starts at 0 copied from isPrivate. The same holds for
     * boardVideoCount below.
     */
    @SerializedName("board_charm_count")
    @Expose
    @ColumnInfo(name = "board_charm_count")
    var boardCharmCount: Int? = isPrivate

    @SerializedName("board_video_count")
    @Expose
    @ColumnInfo(name = "board_video_count")
    var boardVideoCount :Int? = isPrivate

    @SerializedName("name")
    @Expose
    @ColumnInfo(name = "name")
    var displayName: String? = ""

    @SerializedName("user_name")
    @Expose
    @ColumnInfo(name = "user_name")
    var userName: String? = ""

    @SerializedName("imageUrl")
    @Expose
    @ColumnInfo(name = "imageUrl")
    var imageUrl: String? = ""

    @SerializedName("time")
    @Expose
    @ColumnInfo(name = "time")
    var timeLabel: String? = "Today"

    @SerializedName("collabrator")
    @Expose
    @Ignore
    var collaborators: ArrayList<BoardCollaborator> = ArrayList()

}
