/*
 * Pairs one TrendingVideo with a list of related videos, and serves as the element type of
 * ApiListResponse.data. In a Parcel, the main video is written first with writeSerializable, which
 * records null by itself and so needs no flag. The related list follows, as a presence flag, a
 * count and one serialized video per entry. The Parcel constructor reads the same sequence back.
 */
package com.torreren.android.data.trending

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoWithRelated(
    @field:Expose
    @field:SerializedName("video")
    var video: TrendingVideo? = null,

    @field:Expose
    @field:SerializedName("releated_video")
    var relatedVideos: List<TrendingVideo>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(video)
        relatedVideos?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { parcel.writeSerializable(it) }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the main video first and then the flagged list. Nullable elements are cast to
     * List<TrendingVideo> without any check of each element.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as TrendingVideo?,
        parcel.readInt().takeIf { it != 0 }?.let { val count = parcel.readInt(); ArrayList<TrendingVideo?>(count).apply { for (i in 0 until count) add(parcel.readSerializable() as TrendingVideo?) } as List<TrendingVideo> }
    )

    /**
     * ApiListResponse calls createFromParcel on this object directly, because writeToParcel here
     * writes no class name.
     */
    companion object CREATOR : Parcelable.Creator<VideoWithRelated> {
        override fun createFromParcel(parcel: Parcel): VideoWithRelated {
            return VideoWithRelated(parcel)
        }

        override fun newArray(size: Int): Array<VideoWithRelated?> {
            return arrayOfNulls(size)
        }
    }
}
