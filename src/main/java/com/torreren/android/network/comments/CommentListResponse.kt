/*
 * Holds a reply whose data is a non-null list of Comment, parceled by hand alongside the usual
 * status, code, timing, meta and message fields. Nullable numbers and meta carry a 1/0 presence
 * flag. data carries only its size, because it can never be null. Each Comment is written inline
 * and read back with Comment.createFromParcel, so both sides must agree on count and order.
 */
package com.torreren.android.network.comments

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommentListResponse(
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
        val data: ArrayList<Comment>,

        @field:Expose
        @field:SerializedName("message")
        val message: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        // Writes flag 1 plus the code. Since run returns Unit from writeInt, the elvis branch
        // writes 0 only when the code is null.
        statusCode?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: parcel.writeInt(0)
        if (responseTime != null) {
            parcel.writeInt(1)
            parcel.writeInt(responseTime)
        } else
            parcel.writeInt(0)
        if (meta != null) {
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            for (obj in meta) {
                parcel.writeValue(obj)
            }
        } else parcel.writeInt(0)

        // The count comes with no presence flag. For example, two comments write 2 followed by
        // each comment's fields back to back, and an empty list writes just 0.
        parcel.writeInt(data.size)
        data.forEach {
            it.writeToParcel(parcel, 0)
        }

        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentListResponse> {
        override fun createFromParcel(parcel: Parcel): CommentListResponse {
            // Reads mirror the write order, so the comment count is read right after the meta
            // block.
            return CommentListResponse(
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt().let {
                        ArrayList<Any?>(it).apply {
                            var i = it
                            while (i != 0) {
                                add(parcel.readValue(Any::class.java.classLoader))
                                i--
                            }
                        }
                    }
                    else null,
                    arrayListOf<Comment>().apply {
                        // The count written by writeToParcel drives the loop. A count of 0 leaves
                        // the list empty.
                        var i = parcel.readInt()
                        while (i != 0) {
                            add(Comment.createFromParcel(parcel))
                            i--
                        }
                    },
                    parcel.readString()
            )
        }

        /**
         * Returns a null-filled array for the framework.
         */
        override fun newArray(size: Int): Array<CommentListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
