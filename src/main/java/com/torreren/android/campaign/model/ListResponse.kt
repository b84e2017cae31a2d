/*
 * Wraps a list-style API response carrying TrendingBlog entries plus status, code, response time,
 * untyped meta and message. Gson maps JSON keys onto the constructor properties, and writeToParcel
 * and CREATOR.createFromParcel mirror each other in field order. Nullable Ints and both lists are
 * preceded by a 1 or 0 presence marker, and the lists also by their size, while strings rely on
 * Parcel's own null handling.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListResponse(@Expose @SerializedName("status") val status: String?,
                        @Expose @SerializedName("statusCode") val statusCode: Int?,
                        @Expose @SerializedName("responseTime") val responseTime: Int?,
                        @Expose @SerializedName("meta") val meta: List<Any?>?,
                        @Expose @SerializedName("data") val data: ArrayList<TrendingBlog>?,
                        @Expose @SerializedName("message") val message: String?) : Parcelable {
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
            for(item in meta)
                parcel.writeValue(item)
        } else {
            parcel.writeInt(0)
        }

        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for(item in data)
                // Blogs go through Java serialization rather than Parcelable, so each entry is
                // written as a serialized object and must be cast back on read.
                parcel.writeSerializable(item)

        } else {
            parcel.writeInt(0)
        }


        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListResponse> {
        override fun createFromParcel(parcel: Parcel): ListResponse {
            val status = parcel.readString()
            val statusCode = if (parcel.readInt() != 0) parcel.readInt() else null
            val responseTime = if (parcel.readInt() != 0) parcel.readInt() else null
            val meta = if (parcel.readInt() != 0) {
                var size = parcel.readInt();
                val list = java.util.ArrayList<Any?>(size)
                while (size != 0) {
                    list.add(parcel.readValue(Any::class.java.classLoader))
                    size--
                }
                // The cast only restates the type the list already has; meta is returned as a
                // mutable ArrayList of whatever readValue produced.
                list as java.util.ArrayList<Any?>
            } else {
                null
            }
            val data = if (parcel.readInt() != 0) {
                // Unlike the meta list, this one starts at default capacity and grows as entries
                // are added; the count still controls how many are read.
                val list = ArrayList<TrendingBlog>()
                var size = parcel.readInt()
                while (size != 0) {
                    // readSerializable returns a plain Serializable, hence the cast; a stream
                    // holding another type fails here with ClassCastException.
                    list.add(parcel.readSerializable() as TrendingBlog)
                    size--
                }
                list as ArrayList<TrendingBlog>
            } else {
                null
            }
            val message = parcel.readString()
            return ListResponse(status, statusCode, responseTime, meta, data, message)
        }

        override fun newArray(size: Int): Array<ListResponse?> {
            return arrayOfNulls(size)
        }
    }

}
