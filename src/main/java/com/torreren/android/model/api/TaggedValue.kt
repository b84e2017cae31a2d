/*
 * Pairs a string value with an optional list of tag strings from JSON, and parcels them as the
 * string followed by the list.
 */
package com.torreren.android.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TaggedValue(
    @SerializedName("value")
    @Expose
    val value: String?,
    @SerializedName("tags")
    @Expose
    private val tags: List<String>?
) :
    Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        // writeStringList marks a null list with a length of -1, and createStringArrayList returns
        // null for that length. A missing tags list therefore stays null after the round trip.
        dest.writeStringList(tags)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaggedValue> {
        override fun createFromParcel(parcel: Parcel): TaggedValue {
            val value = parcel.readString()

            val tags = parcel.createStringArrayList()


            return TaggedValue(
                value,
                tags
            )
        }

        override fun newArray(size: Int): Array<TaggedValue?> {
            return arrayOfNulls(size)
        }
    }

}
