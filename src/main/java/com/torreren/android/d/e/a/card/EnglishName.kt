/*
 * Holds one read-only nullable string under the JSON key "en" and parcels it as a single string,
 * which the Parcel constructor reads back in the same position.
 */
package com.torreren.android.d.e.a.card

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EnglishName(
    @Expose
    @SerializedName("en") private val en: String?
) : Parcelable {


    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    val english get() = en


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(en)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Uses the Commons Lang default style: the class name and identity hash, then en=value, with a
     * null value shown as <null>.
     */
    override fun toString(): String {
        val builder = org.apache.commons.lang3.builder.ToStringBuilder(this)
        builder.append("en", en)
        return builder.toString()
    }

    companion object CREATOR : Parcelable.Creator<EnglishName> {
        override fun createFromParcel(parcel: Parcel): EnglishName {
            return EnglishName(parcel)
        }

        override fun newArray(size: Int): Array<EnglishName?> {
            return arrayOfNulls(size)
        }
    }


}
