/*
 * Holds one API reply (status text, code, timing, an untyped meta list, a list of NotificationData
 * and a message) with fields bound to JSON keys for Gson and copied through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel are a pair that must stay in lockstep: every field is
 * written and read in the same order, and each list is preceded by its size. The data items are
 * written and read by NotificationData itself, so any change to that class's parcel layout also
 * changes this one.
 */
package com.torreren.android.feed.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse (status: String?, statusCode: Int?, responseTime: Int?, meta: List<Any>?, data: ArrayList<NotificationData>?, message: String?) : Parcelable {
    @SerializedName("status")
    @Expose
    val status: String? = status
    @SerializedName("statusCode")
    @Expose
    val statusCode: Int? = statusCode

    @SerializedName("responseTime")
    @Expose
    val responseTime: Int? = responseTime
    @SerializedName("meta")
    @Expose
    private val meta: List<Any>? = meta
    @SerializedName("data")
    @Expose
    val data: ArrayList<NotificationData>? = data
    @SerializedName("message")
    @Expose
    val message: String? = message

    // Nullable non-string values are preceded by a presence flag (1 = present, 0 = null)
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
        // Meta items go through writeValue, which tags each value with its type so that readValue
        // can rebuild it without knowing the element class in advance.
        if (meta != null) {
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            for (item in meta) {
                parcel.writeValue(item)
            }
        } else {
            parcel.writeInt(0)
        }
        // Items are written back to back with no per-item flag, so the reader must call
        // NotificationData.createFromParcel exactly size times. For example, two items write 1,
        // then 2, then both item layouts.
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (item in data) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApiResponse> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ApiResponse {
            val status = parcel.readString()
            // A 0 flag yields null without consuming a value. Any other flag reads the next int,
            // so a flag of 1 followed by 200 yields 200.
            val statusCode = if (parcel.readInt() != 0) parcel.readInt() else null
            val responseTime = if (parcel.readInt() != 0) parcel.readInt() else null
            val meta = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<Any?>(size)
                // Counting size down to zero reads exactly as many items as were written. A size
                // of 0 gives an empty list, which is not the same as null.
                while (size != 0) {
                    list.add(parcel.readValue(Any::class.java.classLoader))
                    size--
                }
                list
            } else {
                null
            }
            val data = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<NotificationData>(size)
                while (size != 0) {
                    list.add(NotificationData.createFromParcel(parcel))
                    size--
                }
                list
            } else {
                null
            }
            val message = parcel.readString()
            // meta was built as ArrayList<Any?>, so this cast to List<Any>? is unchecked, which
            // the Suppress annotation on the method covers.
            return ApiResponse(status, statusCode, responseTime, meta as List<Any>?, data, message)
        }

        override fun newArray(size: Int): Array<ApiResponse?> {
            return arrayOfNulls(size)
        }
    }
}
