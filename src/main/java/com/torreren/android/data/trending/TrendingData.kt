/*
 * Carries the trending payload of ApiResponse: the slider banners and the video list. Each list is
 * written as a presence flag, then a count, then its elements. Banners are Parcelable and travel
 * with writeParcelable and readParcelable. Videos are only Serializable, so they travel with
 * writeSerializable and readSerializable.
 */
package com.torreren.android.data.trending

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrendingData(

    @field:Expose
    @field:SerializedName("slider")
    var slider: List<TrendingBanner>? = null,

    @field:Expose
    @field:SerializedName("video")
    var video: ArrayList<TrendingVideo>? = null

) : Parcelable {
    /**
     * Reads the slider section first, then the video section, in the same order writeToParcel
     * writes them. The elements are collected as nullable and then cast to the non-null list
     * types.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().takeIf { it != 0 }?.let { val count = parcel.readInt(); ArrayList<TrendingBanner?>(count).apply { for (i in 0 until count) add(parcel.readParcelable(TrendingData::class.java.classLoader)) } as List<TrendingBanner> },
        parcel.readInt().takeIf { it != 0 }?.let { val count = parcel.readInt(); ArrayList<TrendingVideo?>(count).apply { for (i in 0 until count) add(parcel.readSerializable() as TrendingVideo?) } as ArrayList<TrendingVideo> }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        slider?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // writeParcelable records the class name before the fields, which is why
            // readParcelable on the reading side needs a class loader.
            it.forEach { parcel.writeParcelable(it, flags) }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        video?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // Each video is written as a separate Java-serialized object, so a list of three
            // produces 1, 3 and then three serialized blobs.
            it.forEach { parcel.writeSerializable(it) }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrendingData> {
        override fun createFromParcel(parcel: Parcel): TrendingData {
            return TrendingData(parcel)
        }

        override fun newArray(size: Int): Array<TrendingData?> {
            return arrayOfNulls(size)
        }
    }
}
