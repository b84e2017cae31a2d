/*
 * Describes one slider entry for trending boards, read from JSON and stored in
 * trending_boards_slider_table under a localId that Room generates. contentType defaults to
 * "board", and the text fields start as empty strings.
 */
package com.torreren.android.model.collection

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "trending_boards_slider_table")
class TrendingBoardSlider : Serializable {

    @PrimaryKey(autoGenerate = true)
    var localId: Int = 0

    @SerializedName("img_id")
    @Expose
    @ColumnInfo(name = "img_id")
    var imgId: String? = ""

    @SerializedName("timestamp_mobile")
    @Expose
    @ColumnInfo(name = "timestamp_mobile")
    var timestampMobile: Long? = 12345

    /**
     * Declared non-null, so Room makes this a NOT NULL column. Entries without a content id keep
     * the empty string.
     */
    @SerializedName("content_id")
    @Expose
    @ColumnInfo(name = "content_id")
    var contentId: String=""

    @SerializedName("redirect_url")
    @Expose
    @ColumnInfo(name = "redirect_url")
    var redirectUrl: String? = ""

    @SerializedName("content_type")
    @Expose
    @ColumnInfo(name = "content_type")
    var contentType: String? = "board"

}
