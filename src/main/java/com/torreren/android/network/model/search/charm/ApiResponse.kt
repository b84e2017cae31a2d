/*
 * Holds one charm search response as parsed by Gson from JSON keys, and copies it through an
 * Android Parcel so it can move between components. writeToParcel and CREATOR.createFromParcel
 * must stay mirror images. Each field is written and read in the same fixed order. Every nullable
 * number or list starts with a presence flag, and the reader consumes that flag before the value.
 */
package com.torreren.android.network.model.search.charm

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.model.charm.Charm
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse(@Expose
                  @SerializedName("status")
                      val status: String?,
                  @Expose
                  @SerializedName("statusCode")
                      val statusCode: Int?,
                  @Expose
                  @SerializedName("responseTime")
                      val responseTime: Int?,
                  @Expose
                  @SerializedName("meta")
                      private val meta: List<Any?>?,
                  @Expose
                  @SerializedName("data")
                      val data: ArrayList<Charm>?,
                  @Expose
                  @SerializedName("message")
                      val message: String?) : Parcelable {

    // Nullable values and lists are preceded by a presence flag (1 or 0)
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel){
        writeString(status)
        // For example statusCode 200 writes the ints 1 then 200, while null writes a single 0 and
        // nothing else.
        if (statusCode != null) {
            writeInt(1)
            writeInt(statusCode)
        } else {
            writeInt(0)
        }
        if (responseTime != null) {
            writeInt(1)
            writeInt(responseTime)
        } else {
            writeInt(0)
        }
        if (meta != null) {
            writeInt(1)
            // The count tells the reader how many values to pull back. writeValue throws for
            // element types Parcel cannot encode.
            writeInt(meta.size)
            for (item in meta) {
                writeValue(item)
            }
        } else {
            writeInt(0)
        }
        if (data != null) {
            writeInt(1)
            writeInt(data.size)
            for (charm in data) {
                // Each Charm goes through Java serialization, so Charm has to be Serializable. For
                // example, three charms give 1, 3, then three serialized objects.
                writeSerializable(charm)
            }
        } else {
            writeInt(0)
        }
        writeString(message)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ApiResponse> {
        override fun createFromParcel(parcel: Parcel): ApiResponse {
            val status = parcel.readString()
            // The flag is read first and only then the value, matching the write order. Swapping
            // any two reads shifts every later field.
            val statusCode = if (parcel.readInt() != 0) parcel.readInt() else null
            val responseTime = if (parcel.readInt() != 0) parcel.readInt() else null
            val meta = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<Any?>(size).apply {
                    repeat(size) {
                        add(parcel.readValue(Any::class.java.classLoader))
                    }
                }
            } else {
                null
            }
            val data = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<Charm>(size).apply {
                    repeat(size) {
                        add(parcel.readSerializable() as Charm)
                    }
                }
            } else {
                null
            }
            val message = parcel.readString()
            return ApiResponse(status, statusCode, responseTime, meta, data, message)
        }



        override fun newArray(size: Int) = arrayOfNulls<ApiResponse>(size)
    }
}
