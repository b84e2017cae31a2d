/*
 * Wraps a color-options API response made of status text, code, response time, an untyped meta
 * list, a ColorOptions data block and a message. Gson maps the JSON keys, and writeToParcel and
 * CREATOR.createFromParcel mirror each other field by field. Strings are written directly, since
 * Parcel strings carry their own null, while the Ints, the meta list and data get an int presence
 * marker first.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ColorOptionsResponse(@Expose @SerializedName("status") val status: String?,
                                @Expose @SerializedName("statusCode") val statusCode: Int?,
                                @Expose @SerializedName("responseTime") val responseTime: Int?,
                                @Expose @SerializedName("meta") val meta: List<Any?>?,
                                @Expose @SerializedName("data") val data: ColorOptions?,
                                @Expose @SerializedName("message") val message: String?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        if (statusCode != null) {
            parcel.writeInt(1)
            // For statusCode 200 the parcel holds 1 then 200; for null it holds only 0.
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
        if (meta != null) {
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            for(item in meta)
                // writeValue tags each item with its type, so readValue can rebuild strings,
                // numbers, maps or other supported values without knowing the type ahead of time.
                parcel.writeValue(item)

        } else {
            parcel.writeInt(0)
        }
        if (data != null) {
            parcel.writeInt(1)
            data.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ColorOptionsResponse> {
        override fun createFromParcel(parcel: Parcel): ColorOptionsResponse {
            val status = parcel.readString()
            val statusCode = if (parcel.readInt() != 0) parcel.readInt() else null
            val responseTime = if (parcel.readInt() != 0) parcel.readInt() else null
            // Meta is rebuilt from its marker and count; a marker of 0 gives null, while 1
            // followed by 0 gives an empty list.
            val meta = if (parcel.readInt() != 0) {
                var size = parcel.readInt();
                val list: ArrayList<Any?> = ArrayList<Any?>(size)
                while (size != 0) {
                    list.add(parcel.readValue(Any::class.java.classLoader))
                    size--
                }
                list
            } else {
                null
            }
            // Data is delegated to ColorOptions.CREATOR, which consumes its own markers and lists
            // before message is read.
            val data = if (parcel.readInt() != 0) ColorOptions.CREATOR.createFromParcel(parcel) else null
            val message = parcel.readString()
            return ColorOptionsResponse(status, statusCode, responseTime, meta, data, message)
        }

        override fun newArray(size: Int): Array<ColorOptionsResponse?> {
            return arrayOfNulls(size)
        }
    }

}
