/*
 * Carries a Gson-parsed API reply (status, code, timing, a loose meta list, related content and a
 * message) and flattens it into an Android Parcel and back. writeToParcel and
 * ApiResponseCreator.createFromParcel must walk the fields in the same order. Each nullable
 * number, list or object is preceded by a 1/0 presence flag. The nested RelatedContent is written
 * inline by its own writeToParcel.
 */
package com.torreren.android.card.model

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
    private val statusCode: Int?,

    @SerializedName("responseTime")
    @Expose
    val responseTime: Int?,

    @SerializedName("meta")
    @Expose
    private val meta: List<Any?>?,

    @SerializedName("data")
    @Expose
    val data: RelatedContent?,

    @SerializedName("message")
    @Expose
    private val message: String?

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the wire format, so any change must be mirrored in createFromParcel.
     * For example, a statusCode of 200 writes 1 then 200, while a null statusCode writes only 0.
     */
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
        if (meta != null) {
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            // writeValue tags each element with its type, so meta entries must be types Parcel can
            // write or the call throws.
            for (n in meta) {
                parcel.writeValue(n)
            }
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

    class ApiResponseCreator : Parcelable.Creator<ApiResponse> {
        override fun createFromParcel(parcel: Parcel): ApiResponse {
            val status = parcel.readString()
            val statusCode = if (parcel.readInt() != 0) parcel.readInt() else null
            val responseTime = if (parcel.readInt() != 0) parcel.readInt() else null
            val meta = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<Any?>(size).also { i ->
                    for (n in 0 until size) {
                        i.add(parcel.readValue(Any::class.java.classLoader))
                    }
                }
            } else {
                null
            }
            // No class name precedes the nested object, so the matching CREATOR is called directly
            // once flag 1 is read.
            val data = if (parcel.readInt() != 0) {
                RelatedContent.CREATOR.createFromParcel(parcel) as RelatedContent
            } else null

            val message = parcel.readString()
            return ApiResponse(status, statusCode, responseTime, meta, data, message)
        }

        override fun newArray(size: Int): Array<ApiResponse?> {
            return arrayOfNulls(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR =
            ApiResponseCreator()
    }
}
