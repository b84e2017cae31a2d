/*
 * Holds the same response envelope as ApiListResponse, except that the payload is a single
 * TrendingData object, and lets it be passed through a Parcel. Fields are written and read in one
 * fixed order: status, statusCode, responseTime, meta, data, message. Strings rely on the Parcel's
 * own null handling, and the other fields use a presence flag. The TrendingData payload is written
 * inline by its own writeToParcel and read back through TrendingData.createFromParcel.
 */
package com.torreren.android.data.trending

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse(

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
    val data: TrendingData?,

    @field:Expose
    @field:SerializedName("message")
    val message: String?
) : Parcelable {
    /**
     * Must mirror writeToParcel step for step. For data, a flag of 0 yields null; otherwise
     * TrendingData.createFromParcel consumes the slider and video sections that follow.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
        parcel.readInt().takeIf { it != 0 }?.let { val count = parcel.readInt(); ArrayList<Any?>(count).apply { for (i in 0 until count) add(parcel.readValue(Any::class.java.classLoader)) } },
        if (parcel.readInt() == 0) null else TrendingData.createFromParcel(parcel),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a 1/0 presence flag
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
            // Each meta element goes through writeValue, which records its type for readValue in
            // the constructor.
            meta.forEach { parcel.writeValue(it) }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        data?.let {
            parcel.writeInt(1)
            // The flags argument is always 0 here, and no class name is written, which matches the
            // direct createFromParcel call on the reading side.
            it.writeToParcel(parcel, 0)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
    }

    companion object CREATOR : Parcelable.Creator<ApiResponse> {
        override fun createFromParcel(parcel: Parcel): ApiResponse {
            return ApiResponse(parcel)
        }

        override fun newArray(size: Int): Array<ApiResponse?> {
            return arrayOfNulls(size)
        }
    }
}
