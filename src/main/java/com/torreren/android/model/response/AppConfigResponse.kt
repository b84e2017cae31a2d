/*
 * Holds the app configuration reply that Gson fills from the JSON keys named in the annotations,
 * and lets it travel between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel form a strict pair. The reader must consume values in exactly the order
 * and shape the writer emits, so adding or reordering a field means changing both. Nullable
 * numbers and lists get a leading 1/0 presence flag. Lists then carry their size before their
 * elements.
 */
package com.torreren.android.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppConfigResponse(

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
        val data: List<Any?>?,

        @field:Expose
        @field:SerializedName("hasToUpdate")
        val hasToUpdate: Boolean,

        @field:Expose
        @field:SerializedName("help_video_url")
        val helpVideoUrl: String?,

        @field:Expose
        @field:SerializedName("message")
        val message: String?
) : Parcelable {
    /**
     * Fields are written in constructor order, which is the order createFromParcel reads them
     * back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        // A present value is written as flag 1 followed by the value. Null is written as a single
        // 0 so the reader knows to skip the value read.
        if (statusCode != null) {
            parcel.writeInt(1)
            parcel.writeInt(statusCode)
        } else
            parcel.writeInt(0)
        if (responseTime != null) {
            parcel.writeInt(1)
            parcel.writeInt(responseTime)
        } else
            parcel.writeInt(0)
        if (meta != null) {
            parcel.writeInt(1)
            // The size precedes the elements. For example, a meta of two items writes 1, 2, item,
            // item, while an empty list writes 1, 0 and stays distinct from null's lone 0.
            parcel.writeInt(meta.size)
            for (obj in meta) {
                parcel.writeValue(obj)
            }
        } else parcel.writeInt(0)
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (obj in data) {
                parcel.writeValue(obj)
            }
        } else parcel.writeInt(0)
        // The Boolean travels as an int, and the reader turns it back with != 0.
        parcel.writeInt(if (hasToUpdate) 1 else 0)
        parcel.writeString(helpVideoUrl)
        parcel.writeString(message)
    }

    /**
     * Returns 0 because no file descriptors are flagged in the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppConfigResponse> {
        override fun createFromParcel(parcel: Parcel): AppConfigResponse {
            // Kotlin evaluates constructor arguments left to right, so each readInt here lines up
            // with the flag or value written at the same position.
            return AppConfigResponse(
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt().let {
                        // The element count serves as both the initial capacity and the loop
                        // counter. A count of 0 yields an empty list.
                        ArrayList<Any?>(it).apply {
                            var i = it
                            while (i != 0) {
                                // Each element comes back through readValue, which mirrors the
                                // writeValue calls on the write side.
                                add(parcel.readValue(Any::class.java.classLoader))
                                i--
                            }
                        }
                    }
                    else null,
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
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString()
            )
        }

        /**
         * The framework calls newArray for typed arrays of this class. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<AppConfigResponse?> {
            return arrayOfNulls(size)
        }
    }

}
