/*
 * Wraps one API reply: a status string, a numeric status code, a response time, an untyped meta
 * list, a CelebList payload and a message, all filled by Gson from the JSON keys. It parcels
 * itself field by field in declaration order. createFromParcel reads the same flags and values
 * back in that order and hands the payload to CelebList.CREATOR.
 */
package com.torreren.android.model.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse(
    @SerializedName("status")
    @Expose
    val status: String?,

    @SerializedName("statusCode")
    @Expose
    val statusCode: Int?,

    @SerializedName("responseTime")
    @Expose
    val responseTime: Int?,

    @SerializedName("meta")
    @Expose
    private val meta: List<Any>?,
    @SerializedName("data")
    @Expose
    val data: CelebList?,

    @SerializedName("message")
    @Expose
    val message: String?
) :
    Parcelable {


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        // Nullable values are preceded by 1 when present, 0 when null
        if (statusCode != null) {
            // A statusCode of 200 is written as 1 then 200. A statusCode of 0 is written as 1 then
            // 0, so a zero survives the round trip instead of turning into null.
            dest.writeInt(1)
            dest.writeInt(statusCode)
        } else {
            dest.writeInt(0)
        }
        if (responseTime != null) {
            dest.writeInt(1)
            dest.writeInt(responseTime)
        } else {
            dest.writeInt(0)
        }
        if (meta != null) {
            dest.writeInt(1)
            dest.writeInt(meta!!.size)
            // Inside the loop the name meta refers to each element, not to the list. writeValue
            // handles only the value types Parcel supports and throws on any other type.
            for (meta in meta) {
                dest.writeValue(meta)
            }
        } else {
            dest.writeInt(0)
        }
        if (data != null) {
            dest.writeInt(1)
            data.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(message)
    }


    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ApiResponse> {
        override fun createFromParcel(parcel: Parcel): ApiResponse {
            val status = parcel.readString()

            val statusCode = if ((parcel.readInt()) != 0) parcel.readInt()
            else null


            val responseTime = if ((parcel.readInt()) != 0) parcel.readInt()
            else null
            var meta: ArrayList<Any>? = null
            if ((parcel.readInt()) != 0) {
                val listSize = parcel.readInt()
                meta = ArrayList(listSize)
                var i = listSize
                while (i != 0) {
                    // readValue resolves any class it meets through the loader passed here, which
                    // is the one that loaded Object.
                    meta.add(parcel.readValue(Any::class.java.classLoader))
                    i--
                }
            }
            val data = if ((parcel.readInt()) != 0) CelebList.CREATOR.createFromParcel(parcel)
            else null

            val message = parcel.readString()

            return ApiResponse(
                status,
                statusCode,
                responseTime,
                meta,
                data,
                message
            )
        }

        override fun newArray(size: Int): Array<ApiResponse?> {
            return arrayOfNulls(size)
        }
    }

}
