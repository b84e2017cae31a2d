/*
 * Wraps a list of products with its status, timing, meta and message as parsed by Gson, and moves
 * the whole response through an Android Parcel. The layout matches the charm search response: a
 * fixed field order, a 1 or 0 flag before each nullable number or list, and a count before list
 * items. Unlike that response, products are written inline through Product's own Parcelable code
 * rather than serialized.
 */
package com.torreren.android.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * meta and message are private, so other code reaches them only through parceling.
 */
class ProductListResponse(@Expose
                          @SerializedName("status")
                          val status: String?,
                          @Expose
                          @SerializedName("statusCode")
                          val statusCode: Int?,
                          @Expose
                          @SerializedName("responseTime")
                          val responseTime: Int?,
                          @Expose
                          @SerializedName("meta")
                          private val meta: List<Any?>?,
                          @Expose
                          @SerializedName("data")
                          val data: List<Product>?,
                          @Expose
                          @SerializedName("message")
                          private val message: String?) : Parcelable {

    // Nullable values and lists are preceded by a presence flag (1 or 0)
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel){
        writeString(status)
        if (statusCode != null) {
            writeInt(1)
            writeInt(statusCode)
        } else {
            writeInt(0)
        }
        if (responseTime != null) {
            writeInt(1)
            writeInt(responseTime)
        } else {
            writeInt(0)
        }
        if (meta != null) {
            writeInt(1)
            writeInt(meta.size)
            for (item in meta) {
                writeValue(item)
            }
        } else {
            writeInt(0)
        }
        if (data != null) {
            writeInt(1)
            writeInt(data.size)
            for (product in data) {
                // Items are written back to back without their own flag, so the list cannot hold
                // null. For example, two products give 1, 2, then each product's full field
                // sequence.
                product.writeToParcel(parcel, 0)
            }
        } else {
            writeInt(0)
        }
        writeString(message)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProductListResponse> {
        /**
         * Reads must follow the write order exactly, since any mismatch misaligns every field
         * after it.
         */
        override fun createFromParcel(parcel: Parcel): ProductListResponse {
            val status = parcel.readString()
            val statusCode = if (parcel.readInt() != 0) parcel.readInt() else null
            val responseTime = if (parcel.readInt() != 0) parcel.readInt() else null
            val meta = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<Any?>(size).apply {
                    repeat(size) {
                        add(parcel.readValue(Any::class.java.classLoader))
                    }
                }
            } else {
                null
            }
            val data = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<Product>(size).apply {
                    repeat(size) {
                        // Product.CREATOR consumes exactly one product's fields on each pass, so
                        // the count written before them decides where message starts.
                        add(Product.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val message = parcel.readString()
            return ProductListResponse(status, statusCode, responseTime, meta, data, message)
        }



        override fun newArray(size: Int) = arrayOfNulls<ProductListResponse>(size)
    }
}
