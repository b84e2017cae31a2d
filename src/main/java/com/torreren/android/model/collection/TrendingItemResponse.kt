/*
 * Wraps a server reply whose data is a single HomeContent, and makes it Parcelable so it can
 * travel between components. writeToParcel writes the fields in declared order, putting an int
 * presence flag before each nullable number, list or object. HomeContent is written inline through
 * its own writeToParcel and read back through HomeContent.CREATOR at the same point. The parcel
 * constructor mirrors this order exactly, so any change to one side needs the same change to the
 * other.
 */
package com.torreren.android.model.collection

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrendingItemResponse(
    @SerializedName("status")
    @Expose
    var status: String?,

    @SerializedName("statusCode")
    @Expose
    var statusCode: Int?,

    @SerializedName("responseTime")
    @Expose
    var responseTime: Int?,

    @SerializedName("meta")
    @Expose
    var meta: List<Any?>?,

    @SerializedName("data")
    @Expose
    var data: HomeContent?,

    @SerializedName("message")
    @Expose
    var message: String?
) : Parcelable {
    /**
     * Rebuilds the response by reading the flags and values in writeToParcel's order. A flag of 0
     * means null and consumes nothing more.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        when (parcel.readInt()) {
            0 -> null
            else -> parcel.readInt()
        },
        when (parcel.readInt()) {
            0 -> null
            else -> parcel.readInt()
        },
        when (parcel.readInt()) {
            0 -> null
            else -> {
                val size = parcel.readInt()
                // The list is created with capacity size, taken from the count written before the
                // elements.
                val metaList = ArrayList<Any?>(size)
                for (i in 0 until size) {
                    metaList.add(parcel.readValue(Any::class.java.classLoader))
                }
                metaList
            }
        },
        when (parcel.readInt()) {
            // A 0 flag means no HomeContent bytes were written, so none are read. Otherwise
            // CREATOR consumes exactly what data.writeToParcel produced.
            0 -> null
            else -> HomeContent.CREATOR.createFromParcel(parcel) as HomeContent
        },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // nullable values are preceded by a presence flag (1 = present, 0 = null)
        parcel.writeString(status)
        when (statusCode) {
            null -> {
                parcel.writeInt(0)
            }
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(statusCode!!)
            }
        }
        when (responseTime) {
            null -> {
                parcel.writeInt(0)
            }
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(responseTime!!)
            }
        }
        when (meta) {
            null -> {
                parcel.writeInt(0)
            }
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(meta!!.size)
                for (item in meta!!) {
                    parcel.writeValue(item)
                }
            }
        }
        when (data) {
            null -> {
                parcel.writeInt(0)
            }
            else -> {
                parcel.writeInt(1)
                // HomeContent is written inline with flags 0, so its bytes sit between the
                // presence flag and message.
                data!!.writeToParcel(parcel, 0)
            }
        }
        // message goes last, matching the constructor's final readString.
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrendingItemResponse> {
            override fun createFromParcel(parcel: Parcel): TrendingItemResponse {
                return TrendingItemResponse(parcel)
            }

            override fun newArray(size: Int): Array<TrendingItemResponse?> {

                return arrayOfNulls(size)
            }

        }
    }
}
