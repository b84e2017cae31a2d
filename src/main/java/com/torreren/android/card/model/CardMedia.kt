/*
 * Groups the media links and identifiers attached to a card. Four strings come through the
 * constructor, and three optional ones are mutable properties that Gson can set from their own
 * JSON keys and callers may assign later. Parcelling puts the constructor strings first and the
 * property strings after them.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Seven nullable strings parcelled in declaration order. Parcel.writeString handles null, so no
 * presence flags are needed.
 */
class CardMedia(
    @Expose @SerializedName("moviename_url") val movieNameUrl: String?,
    @Expose @SerializedName("songname_url") val songNameUrl: String?,
    @Expose @SerializedName("video_id") val videoId: String?,
    @Expose @SerializedName("charm_id") val charmId: String?
) : Parcelable {
    /**
     * These are not constructor parameters, so they start as null until Gson or a caller sets
     * them, yet they are still written to and read from the parcel.
     */
    @Expose @SerializedName("brand_name") var brandName: String? = null
    @Expose @SerializedName("img_url") var imgUrl: String? = null
    @Expose @SerializedName("src_url") var srcUrl: String? = null

    /**
     * The primary constructor consumes the first four strings, then this body reads the remaining
     * three. The split must mirror writeToParcel, which writes brandName, imgUrl and srcUrl after
     * charmId.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
        brandName = parcel.readString()
        imgUrl = parcel.readString()
        srcUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(movieNameUrl)
        parcel.writeString(songNameUrl)
        parcel.writeString(videoId)
        parcel.writeString(charmId)
        parcel.writeString(brandName)
        parcel.writeString(imgUrl)
        parcel.writeString(srcUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardMedia> {
            override fun createFromParcel(parcel: Parcel): CardMedia {
                return CardMedia(parcel)
            }

            override fun newArray(size: Int): Array<CardMedia?> {
                return arrayOfNulls(size)
            }
        }
    }
}
