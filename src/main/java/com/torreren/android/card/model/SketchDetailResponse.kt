/*
 * Wraps a single SketchDetail as the data of a server reply, together with status text, a status
 * code, a response time, an untyped meta list and a message. Its parcel layout matches
 * ActorQuoteListResponse except that data is one nested SketchDetail behind a 1/0 flag rather than
 * a sized list.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SketchDetailResponse(
    @Expose @SerializedName("status") var status: String?,
    @Expose @SerializedName("statusCode") var statusCode: Int?,
    @Expose @SerializedName("responseTime") var responseTime: Int?,
    @Expose @SerializedName("meta") var meta: List<Any?>?,
    @Expose @SerializedName("data") var data: SketchDetail?,
    @Expose @SerializedName("message") var message: String?
) : Parcelable {

     /**
      * Each nullable int, the meta list and data are guarded by a flag int read first. For data,
      * the SketchDetail constructor then reads its own fields from the same Parcel position, so
      * its layout must stay in step with SketchDetail.writeToParcel.
      */
     constructor(parcel: Parcel) : this(
         parcel.readString(),
         if (parcel.readInt() != 0) parcel.readInt() else null,
         if (parcel.readInt() != 0) parcel.readInt() else null,
         if (parcel.readInt() != 0) {
             val size = parcel.readInt()
             ArrayList<Any?>(size).apply { repeat(size) { add(parcel.readValue(Any::class.java.classLoader)) } }
         } else null,
         if (parcel.readInt() != 0) SketchDetail.CREATOR.createFromParcel(parcel) else null,
         parcel.readString()
     ) {
     }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        // Nullable values are preceded by a 1/0 presence flag
        val statusCode = this.statusCode
        if (statusCode != null) {
            parcel.writeInt(1)
            parcel.writeInt(statusCode)
        } else {
            parcel.writeInt(0)
        }
        val responseTime = this.responseTime
        if (responseTime != null) {
            parcel.writeInt(1)
            parcel.writeInt(responseTime)
        } else {
            parcel.writeInt(0)
        }
        val meta = this.meta
        if (meta != null) {
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            for (item in meta) {
                parcel.writeValue(item)
            }
        } else {
            parcel.writeInt(0)
        }
        val data = this.data
        if (data != null) {
            parcel.writeInt(1)
            // The nested record is appended directly after its flag, which is where
            // SketchDetail.CREATOR starts reading.
            data.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SketchDetailResponse> {
        override fun createFromParcel(parcel: Parcel): SketchDetailResponse {
            return SketchDetailResponse(parcel)
        }

        override fun newArray(size: Int): Array<SketchDetailResponse?> {
            return arrayOfNulls(size)
        }
    }
}
