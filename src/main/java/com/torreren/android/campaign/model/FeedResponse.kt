/*
 * FeedResponse is the parsed body of a feed request: status data, a list of HelpVideo entries,
 * update and sync flags, per-content cache switches and a cache expiry value. Gson fills it from
 * the JSON keys named in @SerializedName. writeToParcel and CREATOR.createFromParcel let it travel
 * between Android components, and both walk the thirteen fields in constructor order. Every
 * nullable non-String field, the meta and data lists included, is preceded by a presence int of 0
 * or 1. A change to either side's order or encoding has to be mirrored on the other.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedResponse(
    @Expose @SerializedName("status") val status: String?,
    @Expose @SerializedName("statusCode") private val statusCode: Int?,
    @Expose @SerializedName("responseTime") val responseTime: Int?,
    @Expose @SerializedName("meta") private val meta: List<Any?>?,
    @Expose @SerializedName("data") val data: ArrayList<HelpVideo>?,
    @Expose @SerializedName("hasToUpdate") val hasToUpdate: Boolean?,
    @Expose @SerializedName("message") private val message: String?,
    @Expose @SerializedName("allowedSync") val allowedSync: Boolean?,
    @Expose @SerializedName("feedCache") val feedCache: Boolean?,
    @Expose @SerializedName("videoCache") val videoCache: Boolean?,
    @Expose @SerializedName("boardCache") val boardCache: Boolean?,
    @Expose @SerializedName("blogCache") val blogCache: Boolean?,
    @Expose @SerializedName("cacheExpiry") val cacheExpiry: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        if (statusCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(statusCode)
        }
        if (responseTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(responseTime)
        }
        // meta is written as flag, size, then each element through writeValue, which prefixes a
        // type tag, so every element must be of a kind writeValue can tag.
        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            for (i in meta) {
                parcel.writeValue(i)
            }
        }
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            // HelpVideo elements carry no type header; the reader must use
            // HelpVideo.createFromParcel for each one.
            for (i in data) {
                i.writeToParcel(parcel, 0)
            }
        }

        // Each Boolean? becomes a flag plus 1 or 0: hasToUpdate true writes 1 and 1, false writes
        // 1 and 0, and null writes only 0.
        if (hasToUpdate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasToUpdate) 1 else 0)
        }
        // message is a String, so it has no flag; it sits between hasToUpdate and allowedSync on
        // both sides.
        parcel.writeString(message)
        if (allowedSync == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (allowedSync) 1 else 0)
        }
        if (feedCache == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (feedCache) 1 else 0)
        }
        if (videoCache == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (videoCache) 1 else 0)
        }
        if (boardCache == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (boardCache) 1 else 0)
        }
        if (blogCache == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (blogCache) 1 else 0)
        }
        if (cacheExpiry == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(cacheExpiry)
        }
    }

    companion object CREATOR : Parcelable.Creator<FeedResponse> {
        override fun createFromParcel(parcel: Parcel): FeedResponse {
            val status: String? = parcel.readString()
            val statusCode: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val responseTime: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val meta: ArrayList<Any?>?
            if (parcel.readInt() == 0) {
                meta = null
            } else {
                val pos = parcel.readInt()
                meta = ArrayList<Any?>(pos)
                // The loop runs pos times, and add keeps the elements in their written order.
                for (i in pos - 1 downTo 0) {
                    // readValue reads the type tag left by writeValue to rebuild each element, and
                    // uses the given class loader for class-based values.
                    meta.add(parcel.readValue(Any::class.java.classLoader))
                }
            }
            val data: ArrayList<HelpVideo>?
            if (parcel.readInt() == 0) {
                data = null
            } else {
                val pos = parcel.readInt()
                data = ArrayList(pos)
                for (i in pos - 1 downTo 0) {
                    data.add(HelpVideo.createFromParcel(parcel))
                }
            }
            // The condition reads the presence flag and the else branch reads the 1 or 0 that
            // follows; any nonzero value becomes true.
            val hasToUpdate: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val message: String? = parcel.readString()
            val allowedSync: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val feedCache: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val videoCache: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val boardCache: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val blogCache: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            // cacheExpiry is read last, so any extra or missing int earlier in the parcel would
            // land here.
            val cacheExpiry: Int? = if (parcel.readInt() == 0) null else parcel.readInt()

            return FeedResponse(
                status,
                statusCode,
                responseTime,
                meta,
                data,
                hasToUpdate,
                message,
                allowedSync,
                feedCache,
                videoCache,
                boardCache,
                blogCache,
                cacheExpiry
            )
        }

        override fun newArray(size: Int): Array<FeedResponse?> {
            return arrayOfNulls(size)
        }
    }
}
