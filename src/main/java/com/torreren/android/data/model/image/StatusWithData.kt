/*
 * Holds a status response with an optional VideoId payload, read by Gson from camelCase keys that
 * include responseTime, and makes it Parcelable. On the wire the fields go in this order: status,
 * flagged statusCode, flagged responseTime, message, then flagged data. The creator reads them in
 * exactly that order.
 */
package com.torreren.android.data.model.image

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatusWithData(
    @SerializedName("status")
    @Expose
    val status: String?,
    @SerializedName("statusCode")
    @Expose
    val statusCode: Int?,
    @SerializedName("responseTime")
    @Expose
    val responseTime: Int?,
    @SerializedName("message")
    @Expose
    val message: String,
    @SerializedName("data")
    @Expose
    val data: VideoId?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        statusCode?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        responseTime?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(message)
        // VideoId writes only its own string, so after the flag 1 the reader passes the parcel
        // straight to VideoId.CREATOR to read it.
        data?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }

    class StatusWithDataCreator : Parcelable.Creator<StatusWithData> {
        override fun createFromParcel(source: Parcel): StatusWithData {
            // The message is read with !!, so a parcel whose message string was written as null
            // makes createFromParcel throw a NullPointerException.
            return StatusWithData(
                source.readString(),
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) source.readInt() else null,
                source.readString()!!,
                if (source.readInt() != 0) VideoId.CREATOR.createFromParcel(source) else null
            )
        }

        override fun newArray(size: Int): Array<StatusWithData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StatusWithData> = StatusWithDataCreator()
    }
}
