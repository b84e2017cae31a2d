/*
 * A JSON response envelope mapped by Gson: status text, numeric code, response time, an untyped
 * meta list, a list of FeedPage objects and a message. It implements Parcelable so it can be
 * flattened into an Android Parcel and rebuilt later. writeToParcel and the Parcel constructor
 * must stay in lockstep. Every field is written and read in the same fixed order, and each
 * nullable number or list is preceded by a presence int.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse(
    @Expose @SerializedName("status") val status: String?,
    @Expose @SerializedName("statusCode") val statusCode: Int?,
    @Expose @SerializedName("responseTime") val responseTime: Int?,
    @Expose @SerializedName("meta") val meta: List<Any?>?,
    @Expose @SerializedName("data") val data: ArrayList<FeedPage>?,
    @Expose @SerializedName("message") val message: String?
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them. A nonzero presence int means a
     * value follows. For example, a statusCode of 200 is written as 1 then 200 and comes back as
     * 200, while null is written as 0 and comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) ArrayList<Any?>().apply {
            // sz is the element count written after the presence flag, and the post-decrement loop
            // runs exactly sz times. A count of 3 reads three values; a count of 0 reads none and
            // leaves an empty list.
            var sz = parcel.readInt()
            while (sz-- != 0) {
                // Meta elements come back through readValue, so only types that Parcel.writeValue
                // can write survive the round trip.
                add(parcel.readValue(Any::class.java.classLoader))
            }
        } else null,
        if (parcel.readInt() != 0) ArrayList<FeedPage>().apply {
            var sz = parcel.readInt()
            while (sz-- != 0) {
                // Each page is rebuilt by FeedPage's own creator, which must consume exactly what
                // FeedPage.writeToParcel wrote, or every later field shifts.
                add(FeedPage.CREATOR.createFromParcel(parcel) as FeedPage)
            }
        } else null,
        parcel.readString()
    )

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
        // Lists are written as flag 1, then the size, then the elements; a null list is just flag
        // 0, so null and empty stay distinct.
        if (meta != null) {
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            meta.forEach {
                parcel.writeValue(it)
            }
        } else {
            parcel.writeInt(0)
        }
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            data.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
    }

    /**
     * Returns 0 because no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild instances and to allocate typed
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<ApiResponse> {
        override fun createFromParcel(parcel: Parcel): ApiResponse {
            return ApiResponse(parcel)
        }

        override fun newArray(size: Int): Array<ApiResponse?> {
            return arrayOfNulls(size)
        }
    }

}
