/*
 * One timeline item made of heading, colour, text and year strings, filled by Gson and parcelled
 * as four strings in fixed order. The creator reads them back in the same order. CharacterDetail
 * writes and reads these entries inline inside its own parcel, so this four-string layout is also
 * part of CharacterDetail's parcel format.
 */
package com.torreren.android.data.model.allcast

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TimelineEntry(@field:Expose
                    @field:SerializedName("t_heading")
                    val heading: String?,
                    @field:Expose
                    @field:SerializedName("t_color")
                    val color: String?,
                    @field:Expose
                    @field:SerializedName("t_data")
                    val data: String?,
                    @field:Expose
                    @field:SerializedName("t_year")
                    val year: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Any of the four strings may be null, and writeString and readString carry null across
        // without a separate flag.
        parcel.writeString(heading)
        parcel.writeString(color)
        parcel.writeString(data)
        parcel.writeString(year)
    }

    class TimelineEntryCreator : Parcelable.Creator<TimelineEntry> {
        override fun newArray(size: Int): Array<TimelineEntry?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): TimelineEntry {
            // The arguments are read left to right, matching heading, color, data and year as
            // written.
            return TimelineEntry(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TimelineEntry> = TimelineEntryCreator()
    }
}
