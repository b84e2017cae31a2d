/*
 * Describes a video's published date, channel, platform, view count and channel id, all kept as
 * nullable strings. Each field is mapped both to a JSON key for Gson and to a Room column name.
 * Its Parcel form is the five strings in declaration order, which CREATOR reads back in the same
 * order.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoInfo(

    @SerializedName("published_date")
    @Expose
    @ColumnInfo(name = "published_date")
    val publishedDate: String?,

    @SerializedName("channel")
    @Expose
    @ColumnInfo(name = "channel")
    val channel: String?,

    @SerializedName("platform")
    @Expose
    @ColumnInfo(name = "platform")
    val platform: String?,

    @SerializedName("views")
    @Expose
    @ColumnInfo(name = "views")
    val views: String?,

    @SerializedName("channel_id")
    @Expose
    @ColumnInfo(name = "channel_id")
    val channelId: String?
) : Parcelable, Serializable {

    /**
     * An instance built through this constructor starts with all five fields set to an empty
     * string rather than null.
     */
    constructor() : this("", "", "", "", "")

    /**
     * Values are matched only by position, so adding or reordering a field needs the same change
     * in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(publishedDate)
        dest.writeString(channel)
        dest.writeString(platform)
        dest.writeString(views)
        dest.writeString(channelId)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VideoInfo> {
        override fun createFromParcel(parcel: Parcel): VideoInfo {
            val publishedDate = parcel.readString()
            val channel = parcel.readString()
            val platform = parcel.readString()
            val views = parcel.readString()
            val channelId = parcel.readString()


            return VideoInfo(
                publishedDate,
                channel,
                platform,
                views,
                channelId
            )
        }

        override fun newArray(size: Int): Array<VideoInfo?> {
            return arrayOfNulls(size)
        }
    }

}
