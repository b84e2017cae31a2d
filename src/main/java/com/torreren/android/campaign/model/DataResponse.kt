/*
 * Wraps an API response whose data block is a CardsPayload, alongside status text, status code,
 * response time and message. Gson fills it from the named JSON keys. writeToParcel and
 * CREATOR.createFromParcel serialize the fields in one fixed order: status, statusCode,
 * responseTime, data, message.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataResponse(@Expose @SerializedName("status") val status: String?,
                        @Expose @SerializedName("statusCode") val statusCode: Int?,
                        @Expose @SerializedName("responseTime") val responseTime: Int?,
                        @Expose @SerializedName("data") val data: CardsPayload?,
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
        if (data != null) {
            parcel.writeInt(1)
            // The nested payload writes its own markers and card records inline, so the message
            // that follows lands after all of them.
            data.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataResponse> {
        override fun createFromParcel(parcel: Parcel): DataResponse {
            val status = parcel.readString()
            // A 0 marker means the code was null; otherwise the next int is the code itself.
            val statusCode = if (parcel.readInt() != 0) parcel.readInt() else null
            val responseTime = if (parcel.readInt() != 0) parcel.readInt() else null
            // CardsPayload must finish consuming all of its fields here, or message would be read
            // from the wrong position.
            val data = if (parcel.readInt() != 0) CardsPayload.CREATOR.createFromParcel(parcel) else null
            val message = parcel.readString()
            return DataResponse(status, statusCode, responseTime, data, message)
        }

        override fun newArray(size: Int): Array<DataResponse?> {
            return arrayOfNulls(size)
        }
    }

}
