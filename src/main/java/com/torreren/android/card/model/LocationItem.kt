/*
 * Describes a single location entry from the API and makes it Parcelable so it can be nested
 * inside LocationData. The entry has a category, a name and description as EditableEnglishName
 * objects, image URLs, rank, like count, colour and a list of associated charm ids. writeToParcel
 * and LocationItemCreator.createFromParcel share one fixed field order. Nullable objects, lists
 * and Int values get a 1/0 presence flag before their data, while strings rely on writeString's
 * own null handling. extraInfo is the one mutable field and the only one without Gson annotations.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.d.e.a.card.EditableEnglishName
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LocationItem(

    @SerializedName("location_category")
    @Expose
    private val locationCategory: String?,

    @SerializedName("main_image")
    @Expose
    val mainImage: String?,

    @SerializedName("location_name")
    @Expose
    val locationName: EditableEnglishName?,

    @SerializedName("associated_charms")
    @Expose
    private val associatedCharms: List<Int>?,

    @SerializedName("location_description")
    @Expose
    val locationDescription: EditableEnglishName?,

    @SerializedName("rank")
    @Expose
    private val rank: Int?,

    @SerializedName("location_like_count")
    @Expose
    private val locationLikeCount: Int?,

    @SerializedName("location_sub_category")
    @Expose
    private val locationSubCategory: String?,

    @SerializedName("thumbnail_image")
    @Expose
    private val thumbnailImage: String?,

    @SerializedName("location_color")
    @Expose
    private val locationColor: String?,

    @SerializedName("location_id")
    @Expose
    val locationId: String?,

    // not serialized by Gson; carried only through the parcel
    var extraInfo: String?,

    @SerializedName("locSubImgURL")
    @Expose
    private val locSubImgUrl: String?,

    @SerializedName("locMainImgURL")
    @Expose
    private val locMainImgUrl: String?


) : Parcelable {

    /**
     * No-arg constructor for building an item in code. Every field up to locationId starts null,
     * while extraInfo and the two image URL fields are given non-null values.
     */
    constructor() : this(
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        "",
        "",
        ""
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added or reordered here must change in createFromParcel at the same position, or
     * all later reads go out of step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locationCategory)
        parcel.writeString(mainImage)
        if (locationName != null) {
            parcel.writeInt(1)
            // EditableEnglishName is written inline without a type tag, so the reader calls
            // EditableEnglishName.CREATOR directly after seeing flag 1.
            locationName.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Charm ids are written as raw ints after the count, so [4, 9] becomes 1, 2, 4, 9 and null
        // becomes a single 0.
        if (associatedCharms != null) {
            parcel.writeInt(1)
            parcel.writeInt(associatedCharms.size)
            for (n in associatedCharms) {
                parcel.writeInt(n)
            }
        } else {
            parcel.writeInt(0)
        }
        if (locationDescription != null) {
            parcel.writeInt(1)
            locationDescription.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Nullable Ints need their own flag because writeInt cannot express null: a rank of 3
        // writes 1, 3 and a missing rank writes 0.
        if (rank != null) {
            parcel.writeInt(1)
            parcel.writeInt(rank)
        } else {
            parcel.writeInt(0)
        }
        if (locationLikeCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(locationLikeCount)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(locationSubCategory)
        parcel.writeString(thumbnailImage)
        parcel.writeString(locationColor)
        parcel.writeString(locationId)
        // extraInfo is parcelled between locationId and the image URLs, so its position is part of
        // the format.
        parcel.writeString(extraInfo)
        parcel.writeString(locSubImgUrl)
        parcel.writeString(locMainImgUrl)
    }

    class LocationItemCreator : Parcelable.Creator<LocationItem> {
        override fun createFromParcel(parcel: Parcel): LocationItem {
            val locationCategory = parcel.readString()
            val mainImage = parcel.readString()
            val locationName = if (parcel.readInt() != 0)
                EditableEnglishName.CREATOR.createFromParcel(
                    parcel
                ) as EditableEnglishName
            else null
            val associatedCharms = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The ids are boxed into an ArrayList<Int> sized from the count written ahead of
                // them.
                ArrayList<Int>(size).also { i ->
                    for (n in 0 until size) {
                        i.add(parcel.readInt())
                    }
                }
            } else {
                null
            }
            val locationDescription = if (parcel.readInt() != 0)
                EditableEnglishName.CREATOR.createFromParcel(
                    parcel
                ) as EditableEnglishName
            else null
            // Flag 0 yields null; otherwise the next int is the value.
            val rank = if (parcel.readInt() != 0) parcel.readInt() else null
            val locationLikeCount =
                if (parcel.readInt() != 0) parcel.readInt() else null
            val locationSubCategory: String? = parcel.readString()
            val thumbnailImage = parcel.readString()
            val locationColor = parcel.readString()
            val locationId = parcel.readString()
            val extraInfo = parcel.readString()
            val locSubImgUrl = parcel.readString()
            val locMainImgUrl = parcel.readString()
            return LocationItem(
                locationCategory,
                mainImage,
                locationName,
                associatedCharms,
                locationDescription,
                rank,
                locationLikeCount,
                locationSubCategory,
                thumbnailImage,
                locationColor,
                locationId,
                extraInfo,
                locSubImgUrl,
                locMainImgUrl
            )
        }

        override fun newArray(size: Int): Array<LocationItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR =
            LocationItemCreator()
    }

}
