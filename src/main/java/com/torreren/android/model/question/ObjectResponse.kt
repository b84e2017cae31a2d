/*
 * Carries a JSON envelope whose data is a single HomeContent object, along with status,
 * statusCode, responseTime, meta and message, and moves it through a Parcel. The layout matches
 * CategoryListResponse, except that data is one flagged HomeContent record instead of a counted
 * list; HomeContent's writeToParcel writes it and HomeContent.CREATOR reads it. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.torreren.android.model.question

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ObjectResponse(

    @field:Expose
    @field:SerializedName(value = "status")
    val status: String?,

    @field:Expose
    @field:SerializedName(value = "statusCode")
    val statusCode: Int?,

    @field:Expose
    @field:SerializedName(value = "responseTime")
    val responseTime: Int?,
    @field:Expose
    @field:SerializedName(value = "meta")
    val meta: List<Any?>?,

    @field:Expose
    @field:SerializedName(value = "data")
    val data: HomeContent?,

    @field:Expose
    @field:SerializedName(value = "message")
    val message: String?


) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ObjectResponse> = object : Parcelable.Creator<ObjectResponse> {
            override fun createFromParcel(source: Parcel): ObjectResponse {
                val status = source.readString()
                val statusCode: Int?
                statusCode = if (source.readInt() != 0) {
                    source.readInt()
                } else {
                    null
                }
                val responseTime: Int?
                responseTime = if (source.readInt() != 0) {
                    source.readInt()
                } else {
                    null
                }
                val meta: ArrayList<Any?>?
                if (source.readInt() != 0) {
                    val tmpMeta = source.readInt()
                    meta = ArrayList(tmpMeta)
                    // Counts down from the stored size; an empty meta list reads 1, 0 and leaves
                    // the loop at once, which gives an empty list rather than null.
                    var i = tmpMeta
                    while (i != 0) {
                        meta.add(source.readValue(Any::class.java.classLoader))
                        --i
                    }
                } else {
                    meta = null
                }

                val data: HomeContent?
                data = if (source.readInt() != 0) {
                    HomeContent.CREATOR.createFromParcel(source)
                } else {
                    null
                }
                val message = source.readString()
                return ObjectResponse(status, statusCode, responseTime, meta, data, message)
            }

            override fun newArray(size: Int): Array<ObjectResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by 1 when present and 0 when null
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        if (statusCode != null) {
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
            dest.writeInt(meta.size)
            for (e: Any? in meta) {
                dest.writeValue(e)
            }
        } else {
            dest.writeInt(0)
        }
        if (data != null) {
            dest.writeInt(1)
            // The nested write passes 0 rather than the given flags.
            data.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(message)
    }
}
