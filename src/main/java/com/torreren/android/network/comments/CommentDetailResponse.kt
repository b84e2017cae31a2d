/*
 * Holds a reply carrying a single Comment as data, parceled by hand in a fixed field order.
 * Nullable values are written with the ?.run { } ?: pattern. The run block writes flag 1 plus the
 * value, and the elvis branch writes a lone 0 when the value is null. The nested Comment is
 * written inline after its flag and rebuilt with Comment.createFromParcel. The reader must
 * therefore follow the same flag-then-contents layout.
 */
package com.torreren.android.network.comments

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommentDetailResponse(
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
        val data: Comment?,

        @field:Expose
        @field:SerializedName("message")
        val message: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        // run returns the Unit result of writeInt, which is non-null, so the elvis branch fires
        // only when statusCode itself is null.
        statusCode?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: parcel.writeInt(0)
        responseTime?.run {
            parcel.writeInt(1)
            parcel.writeInt(this)
        } ?: parcel.writeInt(0)
        // Inside run, this is the list, so the layout is flag, size, then each element through
        // writeValue.
        meta?.run {
            parcel.writeInt(1)
            parcel.writeInt(this.size)
            for (obj in this) {
                parcel.writeValue(obj)
            }
        } ?: parcel.writeInt(0)
        // Comment writes its own fields right after this flag, with no type marker.
        data?.run {
            parcel.writeInt(1)
            this.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CommentDetailResponse> {
        override fun createFromParcel(parcel: Parcel): CommentDetailResponse {
            // Arguments are read left to right, mirroring the write order field by field.
            return CommentDetailResponse(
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
                    if (parcel.readInt() != 0) Comment.createFromParcel(parcel) else null,
                    parcel.readString()
            )
        }

        /**
         * Returns a null-filled array for the framework.
         */
        override fun newArray(size: Int): Array<CommentDetailResponse?> {
            return arrayOfNulls(size)
        }
    }
}
