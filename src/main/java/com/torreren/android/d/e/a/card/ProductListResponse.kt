/*
 * Wraps a product list reply: a status string, a numeric status code, a response time, an untyped
 * meta list, a list of Product items and a message. For Parcel transfer, each nullable Int or list
 * is written after an int flag, 1 when present and 0 when null. A list also writes its size before
 * its items, so the constructor reads the flag first to decide whether any value follows.
 */
package com.torreren.android.d.e.a.card

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProductListResponse(
    @Expose @SerializedName("status") private val status: String?,
    @Expose @SerializedName("statusCode") private val statusCode: Int?,
    @Expose @SerializedName("responseTime") private val responseTime: Int?,
    @Expose @SerializedName("meta") private val meta: List<Any?>?,
    @Expose @SerializedName("data") private val data: ArrayList<Product>?,
    @Expose @SerializedName("message") private val message: String?
) : Parcelable {


    // nullable values are preceded by a presence flag, lists also by their size
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            // The size is read after the flag. For a meta list of two entries, the Parcel holds 1,
            // then 2, then two values written by writeValue.
            val size = parcel.readInt()
            ArrayList<Any?>(size).apply {
                repeat(size) { add(parcel.readValue(Any::class.java.classLoader)) }
            }
        } else null,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            // Each Product is read in place from its thirteen strings, because writeToParcel
            // writes items inline through Product.writeToParcel, so no class name comes before
            // them.
            ArrayList<Product>(size).apply {
                repeat(size) { add(Product.CREATOR.createFromParcel(parcel)) }
            }
        } else null,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        if (statusCode != null) {
            parcel.writeInt(1)
            parcel.writeInt(statusCode)
        } else {
            // A null statusCode writes only 0, so the reader takes null and moves straight on to
            // the responseTime flag.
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

    override fun describeContents(): Int {
        return 0
    }

    fun getData() = data

    companion object CREATOR : Parcelable.Creator<ProductListResponse> {
        override fun createFromParcel(parcel: Parcel): ProductListResponse {
            return ProductListResponse(parcel)
        }

        override fun newArray(size: Int): Array<ProductListResponse?> {
            return arrayOfNulls(size)
        }
    }


}
