/*
 * Describes one trending video, stored as a row of trending_videos_table by Room and filled from
 * JSON by Gson. It implements Serializable rather than Parcelable, so TrendingData and
 * VideoWithRelated put it into a Parcel through Java serialization. Every property is a var with a
 * default, which gives the implicit no-argument constructor that Room and Gson use. Nested objects
 * are stored in two ways: the poster label list goes into one column through a type converter,
 * while the global video info is flattened into prefixed columns.
 */
package com.torreren.android.data.trending

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.torreren.android.data.local.db.converters.NestedItemListConverter
import com.torreren.android.card.model.OverlayLabel
import com.torreren.android.feed.model.VideoInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "trending_videos_table")
class TrendingVideo : Serializable {

    /**
     * Left at 0, Room assigns the next id when the row is inserted.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0

    @field:Expose
    @field:SerializedName("video_poster_labels")
    @ColumnInfo(name = "video_poster_labels")
    @TypeConverters(NestedItemListConverter::class)
    var posterLabels: ArrayList<OverlayLabel>? = null

    @field:Expose
    @field:SerializedName("is_saved")
    @ColumnInfo(name = "is_saved")
    var saved: Boolean? = false

    @field:Expose
    @field:SerializedName("content_type")
    @ColumnInfo(name = "content_type")
    var contentType: String? = ""

    @field:Expose
    @field:SerializedName("board_charm_count")
    @ColumnInfo(name = "board_charm_count")
    var boardCharmCount: Int? = 0

    @field:Expose
    @field:SerializedName("video")
    @ColumnInfo(name = "video")
    var video: String? = ""

    @field:Expose
    @field:SerializedName("video_id")
    @ColumnInfo(name = "video_id")
    var videoId: String? = ""

    @field:Expose
    @field:SerializedName("vid")
    @Ignore
    var vId: String? = ""

    @field:Expose
    @field:SerializedName("video_url")
    @ColumnInfo(name = "video_url")
    var videoUrl: String = ""

    @field:Expose
    @field:SerializedName("song_name")
    @ColumnInfo(name = "song_name")
    var songName: String? = ""

    @field:Expose
    @field:SerializedName("movie_name")
    @ColumnInfo(name = "movie_name")
    var movieName: String? = ""

    @field:Expose
    @field:SerializedName("video_name")
    @ColumnInfo(name = "video_name")
    var videoName: String? = ""

    @field:Expose
    @field:SerializedName("video_global_info")
    @Embedded(prefix = "Video_")
    var videoGlobalInfo: VideoInfo? = VideoInfo()

    @field:Expose
    @field:SerializedName("modified_on")
    @ColumnInfo(name = "modified_on")
    var modifiedOn: Long? = 1245L

    @field:Expose
    @field:SerializedName("charm_video_type")
    @ColumnInfo(name = "charm_video_type")
    var charmVideoType: String? = ""
}
