/*
 * Wraps a server reply made of status text, two optional numbers, a loose meta list, a list of
 * UserProfile records and a message; Gson fills it from JSON by the SerializedName keys, and it
 * travels between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * share one field order: status, statusCode, responseTime, meta, data, message. Each nullable
 * number or list is preceded by a 1/0 presence flag. Each UserProfile in data is written and read
 * by its own parcel code, inline, so any change to one side must be mirrored on the other.
 */
package com.torreren.android.network.model.user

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
    private val meta: List<Any?>?,
    @SerializedName("data")
    @Expose
    val data: ArrayList<UserProfile>?,
    @SerializedName("message")
    @Expose
    val message: String?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiResponse> = object  :Parcelable.Creator<ApiResponse> {
            override fun createFromParcel(parcel: Parcel): ApiResponse {
                val data : ArrayList<UserProfile>?
                val status = parcel.readString()
                var statusCode: Int? = null
                // Presence flag: nonzero means a value follows. For example, statusCode 200 was
                // written as 1, 200, while null was written as a lone 0.
                if (parcel.readInt() != 0) {
                    statusCode = parcel.readInt()
                }
                var responseTime: Int? = null
                if (parcel.readInt() != 0) {
                    responseTime = parcel.readInt()
                }
                val meta: java.util.ArrayList<Any?>?
                meta = if (parcel.readInt() != 0) {
                    // The size is used as a countdown, so exactly that many values are read; a
                    // stored size of 0 yields an empty list, which is distinct from null.
                    val metaSize = parcel.readInt()
                    ArrayList<Any?>(metaSize).apply {
                        var i = metaSize
                        while (i != 0 ) {
                            this.add(parcel.readValue(Any::class.java.classLoader))
                            i--
                        }
                    }
                } else null
                data = if (parcel.readInt() != 0) {
                    val dataSize = parcel.readInt()
                    ArrayList<UserProfile>(dataSize).apply {
                        var i = dataSize
                        while (i != 0) {
                            // Elements carry no null flag of their own; each UserProfile consumes
                            // its whole field sequence before the next one starts.
                            this.add(UserProfile.CREATOR.createFromParcel(parcel))
                            i--
                        }
                    }
                } else null

                return ApiResponse(
                    status,
                    statusCode,
                    responseTime,
                    meta,
                    data,
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<ApiResponse?>
                = arrayOfNulls(size)

        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.status)
        if (this.statusCode != null) {
            dest.writeInt(1)
            dest.writeInt(this.statusCode)
        } else {
            dest.writeInt(0)
        }
        if (this.responseTime != null) {
            dest.writeInt(1)
            dest.writeInt(this.responseTime)
        } else {
            dest.writeInt(0)
        }
        if (this.meta != null) {
            dest.writeInt(1)
            dest.writeInt(this.meta.size)
            for (v in this.meta) {
                dest.writeValue(v)
            }
        } else {
            dest.writeInt(0)
        }
        if (this.data != null) {
            dest.writeInt(1)
            dest.writeInt(this.data.size)
            for (v in this.data) {
                v.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(this.message)
    }

}
