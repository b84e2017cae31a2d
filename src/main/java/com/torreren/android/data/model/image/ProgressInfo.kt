/*
 * Holds progress counts and a percentage that Gson reads from current, total and percent, and
 * parcels them as two ints followed by a double.
 */
package com.torreren.android.data.model.image

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProgressInfo(
    @SerializedName("current")
    @Expose
    private val currentCount: Int,
    @SerializedName("total")
    @Expose
    private val totalCount: Int,
    @SerializedName("percent")
    @Expose
    val percent: Double
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(currentCount)
        dest.writeInt(totalCount)
        dest.writeDouble(percent)
    }

    class ProgressInfoCreator : Parcelable.Creator<ProgressInfo> {
        override fun createFromParcel(source: Parcel): ProgressInfo {
            // Arguments are read left to right, matching the write order of currentCount,
            // totalCount and percent; because both counts are ints, swapping their reads would
            // silently swap the values without any error.
            return ProgressInfo(source.readInt(), source.readInt(), source.readDouble())
        }

        override fun newArray(size: Int): Array<ProgressInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProgressInfo> = ProgressInfoCreator()
    }
}
