/*
 * Holds a list response that Gson parses (status fields, an untyped meta list, TrendingBoard items
 * and a message) and makes it Parcelable. Nullable ints use a 1/0 presence flag, lists use a flag
 * followed by a count, and strings rely on the Parcel's null support. The creator passes its reads
 * directly as constructor arguments, so their left-to-right order must mirror writeToParcel.
 */
package com.torreren.android.model.collection

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListResponse(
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
    private val meta: List<*>?,
    @SerializedName("data")
    @Expose
    val data: List<TrendingBoard>?,
    @SerializedName("message")
    @Expose
    val message: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        statusCode?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        responseTime?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        // meta has no declared element type, so each item goes through writeValue, which tags the
        // value with its type and throws at runtime for a type the Parcel cannot write.
        meta?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (metaItem in it) {
                dest.writeValue(metaItem)
            }
        } ?: dest.writeInt(0)
        data?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (dataItem in it) {
                // TrendingBoard items go through Java serialization, so each one is written as a
                // self-contained serialized object.
                dest.writeSerializable(dataItem)
            }
        } ?: dest.writeInt(0)
        dest.writeString(message)
    }

    class ListResponseCreator : Parcelable.Creator<ListResponse> {
        override fun createFromParcel(source: Parcel): ListResponse {
            return ListResponse(
                source.readString(),
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) {
                    // readValue reads the type tag that writeValue wrote and rebuilds each item,
                    // using the class loader of Any when a class must be loaded.
                    val size1 = source.readInt()
                    val meta = ArrayList<Any?>(size1)
                    repeat(size1) {
                        meta.add(source.readValue(Any::class.java.classLoader))
                    }
                    meta
                } else {
                    null
                },
                if (source.readInt() != 0) {
                    // The count limits the loop, so exactly the written items are consumed before
                    // the trailing message string is read.
                    val size2 = source.readInt()
                    val data = ArrayList<TrendingBoard>(size2)
                    repeat(size2) {
                        data.add(source.readSerializable() as TrendingBoard)
                    }
                    data
                } else {
                    null
                },
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<ListResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListResponse> = ListResponseCreator()
    }
}
