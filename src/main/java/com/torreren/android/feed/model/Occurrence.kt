/*
 * Holds the type and frequency of a banner's occurrence, both optional strings mapped by Gson. Its
 * Parcel form is just two strings, type then frequency. Banner embeds it inline after its own
 * presence flag, so the read here must take exactly those two strings and no more.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Occurrence(
    @SerializedName("type")
    @Expose
    private val type: String?, @SerializedName("frequency")
    @Expose
    private val frequency: String?
) : Parcelable, Serializable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(frequency)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Occurrence> {
        override fun createFromParcel(parcel: Parcel): Occurrence {
            val type = parcel.readString()
            val frequency = parcel.readString()
            return Occurrence(type, frequency)
        }

        override fun newArray(size: Int): Array<Occurrence?> {
            return arrayOfNulls(size)
        }
    }
}
