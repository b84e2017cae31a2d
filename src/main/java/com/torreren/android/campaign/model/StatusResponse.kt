/*
 * Models a bare API status reply (status text, code, response time and message) with no data
 * block. Gson fills it from the JSON keys. writeToParcel and CREATOR.createFromParcel keep the
 * order status, statusCode, responseTime, message, and each nullable Int is written as a 1 marker
 * plus value or a lone 0.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StatusResponse(@Expose @SerializedName("status") val status: String?,
                          @Expose @SerializedName("statusCode") val statusCode: Int?,
                          @Expose @SerializedName("responseTime") val responseTime: Int?,
                          @Expose @SerializedName("message") val message: String?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        if (statusCode != null) {
            parcel.writeInt(1)
            parcel.writeInt(statusCode)
        } else {
            parcel.writeInt(0)
        }
        if (responseTime != null) {
            parcel.writeInt(1)
            parcel.writeInt(responseTime)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StatusResponse> {
        override fun createFromParcel(parcel: Parcel): StatusResponse {
            val status = parcel.readString()
            // For a null statusCode only the 0 marker is consumed, so the following readInt
            // correctly lands on responseTime's marker.
            val statusCode = if (parcel.readInt() != 0) parcel.readInt() else null
            val responseTime = if (parcel.readInt() != 0) parcel.readInt() else null
            val message = parcel.readString()
            return StatusResponse(status, statusCode, responseTime, message)
        }

        override fun newArray(size: Int): Array<StatusResponse?> {
            return arrayOfNulls(size)
        }
    }

}
