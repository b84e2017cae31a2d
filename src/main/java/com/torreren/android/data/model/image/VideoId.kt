/*
 * Holds one nullable video id string that Gson reads from the key vid, and parcels it as a single
 * string, which is how StatusWithData embeds it.
 */
package com.torreren.android.data.model.image

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoId(
    @SerializedName("vid")
    @Expose
    val videoId: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoId)
    }

    class VideoIdCreator : Parcelable.Creator<VideoId> {
        override fun createFromParcel(source: Parcel): VideoId {
            // The string reader returns null for a string that was written as null, so a missing
            // id survives the round trip.
            return VideoId(source.readString())
        }

        override fun newArray(size: Int): Array<VideoId?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoId> = VideoIdCreator()
    }
}
