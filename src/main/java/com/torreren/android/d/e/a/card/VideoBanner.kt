/*
 * Holds a banner's title, subtitle and video name from the JSON keys "title", "subtitle" and
 * "video_name", all nullable, and parcels them as three strings.
 */
package com.torreren.android.d.e.a.card

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoBanner(

    @Expose
    @SerializedName("title")
    private val title: String?,
    @Expose
    @SerializedName("subtitle")
    private val subtitle: String?,
    @Expose
    @SerializedName("video_name")
    private val videoName: String?
) : Parcelable {

    /**
     * Reads the strings back in write order: title, subtitle, then videoName. Any change to the
     * order on one side must be made on the other side too.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(videoName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoBanner> {
        override fun createFromParcel(parcel: Parcel): VideoBanner {
            return VideoBanner(parcel)
        }

        override fun newArray(size: Int): Array<VideoBanner?> {
            return arrayOfNulls(size)
        }
    }


}
