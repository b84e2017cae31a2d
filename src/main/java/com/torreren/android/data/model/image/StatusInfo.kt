/*
 * Holds a response status that Gson parses, taking the response time from the snake_case key
 * response_time, and makes it Parcelable. The nullable Int fields are written behind a presence
 * flag so that null survives the round trip. The strings rely on the Parcel's own handling of null
 * strings.
 */
package com.torreren.android.data.model.image

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatusInfo(
    @SerializedName("status")
    @Expose
    private val status: String?,
    @SerializedName("statusCode")
    @Expose
    val statusCode: Int?,
    @SerializedName("response_time")
    @Expose
    val responseTime: Int?,
    @SerializedName("message")
    @Expose
    val message: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        // Writes 1 and then the value, or only 0 when the field is null; for example, statusCode
        // 200 becomes the ints 1, 200, and null becomes a single 0.
        statusCode?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        responseTime?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(message)
    }

    class StatusInfoCreator : Parcelable.Creator<StatusInfo> {
        override fun createFromParcel(source: Parcel): StatusInfo {
            return StatusInfo(
                source.readString(),
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) source.readInt() else null,
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<StatusInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StatusInfo> = StatusInfoCreator()
    }
}
