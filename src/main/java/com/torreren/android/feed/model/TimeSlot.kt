/*
 * Holds one start and end time pair for a banner, both optional strings from JSON, and parcels
 * them as two strings in that order.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TimeSlot(
    @SerializedName("start_time")
    @Expose
    private val startTime: String?,
    @SerializedName("end_time")
    @Expose
    private val endTime: String?
) : Parcelable, Serializable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(startTime)
        dest.writeString(endTime)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TimeSlot> {
        override fun createFromParcel(parcel: Parcel): TimeSlot {
            // The locals are assigned by position. The first string becomes startTime and the
            // second becomes endTime, matching the write order above, whatever the local names
            // say.
            val type = parcel.readString()
            val frequency = parcel.readString()
            return TimeSlot(type, frequency)
        }

        override fun newArray(size: Int): Array<TimeSlot?> {
            return arrayOfNulls(size)
        }
    }
}
