/*
 * Wraps an optional list of double timestamps that Gson parses, and parcels it as a presence flag,
 * a count and then the values.
 */
package com.torreren.android.data.model.image

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Timestamps(
    @SerializedName("timestamps")
    @Expose
    val timestamps: ArrayList<Double>?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For [1.5, 3.0] this writes the ints 1, 2 and then the doubles 1.5, 3.0; null writes only
        // 0, and an empty list writes 1, 0.
        timestamps?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (timestamp in it) {
                dest.writeDouble(timestamp)
            }
        } ?: dest.writeInt(0)
    }

    class TimestampsCreator : Parcelable.Creator<Timestamps> {
        override fun createFromParcel(source: Parcel): Timestamps {
            return Timestamps(if (source.readInt() != 0) {
                // The count read here sizes the list and limits the loop, so the reader consumes
                // exactly the doubles that were written.
                val size = source.readInt()
                val timestamps = ArrayList<Double>(size)
                repeat(size) {
                    timestamps.add(source.readDouble())
                }
                timestamps
            } else {
                null
            })
        }

        override fun newArray(size: Int): Array<Timestamps?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Timestamps> = TimestampsCreator()
    }
}
