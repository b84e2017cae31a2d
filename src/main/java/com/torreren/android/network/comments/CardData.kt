/*
 * Holds the card shown with a comment: an image id and URL, three category levels and a title, all
 * nullable strings filled by Gson. Parceling writes the six strings in declaration order and reads
 * them back in the same order. writeString and readString carry null through without extra flags.
 * Comment writes a card inline and rebuilds it by calling CardData.createFromParcel directly.
 */
package com.torreren.android.network.comments

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CardData(
        @field:Expose
        @field:SerializedName("imageId")
        val imageId: String?,

        @field:Expose
        @field:SerializedName("imageUrl")
        val imageUrl: String?,

        @field:Expose
        @field:SerializedName("category")
        val category: String?,

        @field:Expose
        @field:SerializedName("sub_category")
        val subCategory: String?,

        @field:Expose
        @field:SerializedName("subsub_category")
        val subSubCategory: String?,

        @field:Expose
        @field:SerializedName("title")
        val title: String?

):Parcelable{
    /**
     * No presence flags are needed, since writeString encodes null itself.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageId)
        parcel.writeString(imageUrl)
        parcel.writeString(category)
        parcel.writeString(subCategory)
        parcel.writeString(subSubCategory)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardData> {
        override fun createFromParcel(parcel: Parcel): CardData {
            // Values are read positionally, so they must match the write order exactly, for
            // example imageId first and title last.
            return CardData(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
            )
        }

        /**
         * Returns a null-filled array for the framework.
         */
        override fun newArray(size: Int): Array<CardData?> {
            return arrayOfNulls(size)
        }
    }
}
