/*
 * Holds a JSON response envelope, read with Gson, whose payload is a list of VideoWithRelated
 * entries, and lets it be passed through a Parcel. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor reads them back in that same order. Nullable numbers and lists
 * are prefixed with a 1/0 presence flag. Lists also carry their size before the elements. The
 * strings need no flag, because writeString and readString carry null themselves.
 */
package com.torreren.android.data.trending

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiListResponse(

    @field:Expose
    @field:SerializedName("status")
    val status: String?,

    @field:Expose
    @field:SerializedName("statusCode")
    val statusCode: Int?,

    @field:Expose
    @field:SerializedName("responseTime")
    val responseTime: Int?,

    @field:Expose
    @field:SerializedName("meta")
    val meta: List<Any?>?,

    @field:Expose
    @field:SerializedName("data")
    val data: List<VideoWithRelated>?,

    @field:Expose
    @field:SerializedName("message")
    val message: String?
) : Parcelable {
    /**
     * Writes each field in declaration order. For example, statusCode 200 becomes the ints 1 then
     * 200, while a null statusCode becomes a single 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        statusCode?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        responseTime?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        meta?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // writeValue tags each element with its type so that readValue can rebuild it without
            // a declared element class.
            meta.forEach { parcel.writeValue(it) }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        data?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // Each entry writes its own fields inline with no class name, so the reader must call
            // VideoWithRelated.createFromParcel directly rather than readParcelable.
            data.forEach { it.writeToParcel(parcel, 0) }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads a flag, and only when it is non-zero reads the value or the count plus elements. Any
     * change to the order here or in writeToParcel shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { val count = parcel.readInt(); ArrayList<Any?>(count).apply { for (i in 0 until count) add(parcel.readValue(Any::class.java.classLoader)) } },
        parcel.readInt().takeIf { it != 0 }?.let { val count = parcel.readInt(); ArrayList<VideoWithRelated>(count).apply { for (i in 0 until count) add(VideoWithRelated.createFromParcel(parcel)) } },
        parcel.readString()
    )

    /**
     * The Android Parcelable machinery looks up this CREATOR to rebuild instances and arrays;
     * newArray returns slots that are all null.
     */
    companion object CREATOR : Parcelable.Creator<ApiListResponse> {
        override fun createFromParcel(parcel: Parcel): ApiListResponse {
            return ApiListResponse(parcel)
        }

        override fun newArray(size: Int): Array<ApiListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
