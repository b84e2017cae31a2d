/*
 * Wraps a server reply whose data is a list of CardDetails, along with status text, a numeric
 * status code, a response time, an untyped meta list and a message, all filled by Gson through the
 * @SerializedName keys. As a Parcelable it flattens every field into one sequence. Strings are
 * written directly, and nullable ints and lists sit behind a 1/0 presence int, with lists also
 * prefixed by their size. The Parcel constructor consumes that sequence in the order writeToParcel
 * produces it, so adding or reordering a field means changing both.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.d.e.a.card.CardDetails
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActorQuoteListResponse(
    @Expose @SerializedName("status") var status: String?,
    @Expose @SerializedName("statusCode") var statusCode: Int?,
    @Expose @SerializedName("responseTime") var responseTime: Int?,
    @Expose @SerializedName("meta") var meta: List<Any?>?,
    @Expose @SerializedName("data") var data: ArrayList<CardDetails>?,
    @Expose @SerializedName("message") var message: String?
) : Parcelable {

    /**
     * Example: statusCode 200, a null responseTime and a two-item meta give ints 1, 200, 0, then
     * 1, 2 and two tagged values. Each flag is read before its value, and a zero flag yields null
     * without reading anything further for that field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            // Meta items come back through readValue, which relies on the type tag that writeValue
            // put before each item.
            ArrayList<Any?>(size).apply { repeat(size) { add(parcel.readValue(Any::class.java.classLoader)) } }
        } else null,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<CardDetails>(size).apply {
                repeat(size) { add(CardDetails.CREATOR.createFromParcel(parcel) as CardDetails) }
            }
        } else null,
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

    companion object CREATOR : Parcelable.Creator<ActorQuoteListResponse> {
        override fun createFromParcel(parcel: Parcel): ActorQuoteListResponse {
            return ActorQuoteListResponse(parcel)
        }

        override fun newArray(size: Int): Array<ActorQuoteListResponse?> {
            return arrayOfNulls(size)
        }
    }
}
