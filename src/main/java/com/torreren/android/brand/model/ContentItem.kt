/*
 * Represents one piece of custom content in a section, with a title, image URL, alternate title,
 * redirect URL and target, and content type, all mapped from JSON by Gson. All six are nullable
 * strings, written with writeString and read with readString in the same order. That keeps null
 * values intact without any presence flag.
 */
package com.torreren.android.brand.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContentItem(
    @SerializedName("title") @Expose val title: String?,
    @SerializedName("img_url") @Expose val imgUrl: String?,
    @SerializedName("alt_title") @Expose private val altTitle: String?,
    @SerializedName("redirect_url") @Expose val redirectUrl: String?,
    @SerializedName("redirect_target") @Expose private val redirectTarget: String?,
    @SerializedName("content_type") @Expose val contentType: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * This order is the contract with ContentItemCreator; changing one side alone makes fields
     * land in the wrong properties on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(imgUrl)
        parcel.writeString(altTitle)
        parcel.writeString(redirectUrl)
        parcel.writeString(redirectTarget)
        parcel.writeString(contentType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentItem> = ContentItemCreator()
    }

    class ContentItemCreator: Parcelable.Creator<ContentItem> {
        override fun createFromParcel(parcel: Parcel): ContentItem {
            return ContentItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ContentItem?> {
            return arrayOfNulls(size)
        }

    }

}
