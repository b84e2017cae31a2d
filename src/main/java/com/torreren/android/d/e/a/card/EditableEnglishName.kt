/*
 * Holds one nullable string that can be changed after creation. It is read from and written to
 * JSON under the key "en", stored in the Room column "en", and sent between Android components as
 * a Parcel that holds just that one string.
 */
package com.torreren.android.d.e.a.card

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EditableEnglishName(
    @Expose
    @SerializedName("en")
    @ColumnInfo(name = "en")
    private var en: String?
) : Parcelable {


    constructor(parcel: Parcel) : this(
        parcel.readString()
    ) {
    }

    val english get() = en

    /**
     * The parameter takes only non-null values, but the field may already be null if it came from
     * JSON or from a Parcel.
     */
    fun setEnglish(en: String) {
        this.en = en
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(en)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        val builder = org.apache.commons.lang3.builder.ToStringBuilder(this)
        builder.append("en", en)
        return builder.toString()
    }

    companion object CREATOR : Parcelable.Creator<EditableEnglishName> {
        override fun createFromParcel(parcel: Parcel): EditableEnglishName {
            return EditableEnglishName(parcel)
        }

        override fun newArray(size: Int): Array<EditableEnglishName?> {
            return arrayOfNulls(size)
        }
    }


}
