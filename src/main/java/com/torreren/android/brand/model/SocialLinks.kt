/*
 * Holds three optional social link strings that Gson maps from JSON, and passes them between
 * Android components as a Parcelable. writeToParcel writes instagram, facebook and twitter in that
 * order, and CREATOR reads them back in the same order, so both lists must change together.
 */
package com.torreren.android.brand.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SocialLinks(
    @Expose @SerializedName("instagram") val instagram: String?,
    @Expose @SerializedName("facebook") val facebook: String?,
    @Expose @SerializedName("twitter") val twitter: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(instagram)
        parcel.writeString(facebook)
        parcel.writeString(twitter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SocialLinks> {
        override fun createFromParcel(parcel: Parcel): SocialLinks {
            return SocialLinks(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SocialLinks?> {
            return arrayOfNulls(size)
        }
    }
}
