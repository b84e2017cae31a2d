/*
 * Describes one slider banner, stored as a row of trending_video_banner_table by Room, filled from
 * JSON by Gson, and passed through a Parcel. Room and Gson build it through the empty constructor
 * and then set the mutable properties. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, starting with rowId. Unlike the other classes here, no presence
 * flags are used: strings carry null themselves, and the timestamp goes through writeValue.
 */
package com.torreren.android.data.trending

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "trending_video_banner_table")
class TrendingBanner() :Parcelable {

    @field:Expose
    @field:SerializedName("title")
    @ColumnInfo(name = "title")
    var title: String? = ""

    @field:Expose
    @field:SerializedName("img_id")
    @ColumnInfo(name = "img_id")
    var imgId: String? = ""

    /**
     * Non-null in Kotlin, so the Parcel constructor substitutes "" when readString returns null.
     */
    @field:Expose
    @field:SerializedName("content_id")
    @ColumnInfo(name = "content_id")
    var contentId: String = ""

    /**
     * Defaults to "video", but a null read from a Parcel becomes "" rather than this default.
     */
    @field:Expose
    @field:SerializedName("content_type")
    @ColumnInfo(name = "content_type")
    var contentType: String? = "video"

    @field:Expose
    @field:SerializedName("video_url")
    @ColumnInfo(name = "video_url")
    var videoUrl: String? = ""

    @field:Expose
    @field:SerializedName("timestamp_mobile")
    @ColumnInfo(name = "timestamp_mobile")
    var timestampMobile: Long? = 12345L

    @field:Expose
    @field:SerializedName("redirect_url")
    @ColumnInfo(name = "redirect_url")
    var redirectUrl: String? = ""

    /**
     * Left at 0, Room treats the row as new and assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0

    constructor(parcel: Parcel) : this() {
        rowId = parcel.readInt()
        title = parcel.readString()
        imgId = parcel.readString()
        // The elvis fallback keeps the non-null contentId from ever holding null after
        // unparceling.
        contentId = parcel.readString() ?: ""
        contentType = parcel.readString() ?: ""
        videoUrl = parcel.readString()
        // readValue returns null when null was written; the safe cast also gives null if the
        // stored value is not a Long.
        timestampMobile = parcel.readValue(Long::class.java.classLoader) as? Long
        redirectUrl = parcel.readString()
    }

    /**
     * rowId is written first so that the constructor can read it first; the remaining order must
     * match the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rowId)
        parcel.writeString(title)
        parcel.writeString(imgId)
        parcel.writeString(contentId)
        parcel.writeString(contentType)
        parcel.writeString(videoUrl)
        parcel.writeValue(timestampMobile)
        parcel.writeString(redirectUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrendingBanner> {
        override fun createFromParcel(parcel: Parcel): TrendingBanner {
            return TrendingBanner(parcel)
        }

        override fun newArray(size: Int): Array<TrendingBanner?> {
            return arrayOfNulls(size)
        }
    }
}
