/*
 * Wraps the server reply for a list of trending boards as Gson maps it, and makes it Parcelable so
 * it can travel in an Intent or Bundle. writeToParcel writes the fields in declared order. Each
 * nullable number or list is preceded by an int flag, and each list is also preceded by its size.
 * The parcel constructor must read everything back in exactly that order. Boards go through Java
 * serialization, since TrendingBoard implements Serializable and not Parcelable.
 */
package com.torreren.android.model.collection

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrendingBoardsResponse(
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
    var data: ArrayList<TrendingBoard>?,

    @SerializedName("message")
    @Expose
    var message: String?
) : Parcelable {
    /**
     * Each when reads the presence flag first. A 0 yields null with nothing more read, and any
     * other value means the payload follows. For example, a statusCode of 200 is written as 1, 200
     * and comes back here as 200.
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
                // The count written before the elements tells the loop exactly how many values to
                // read. Reading more or fewer would shift the later fields.
                val size = parcel.readInt()
                val metaList = arrayListOf<Any?>()
                for (i in 0 until size) {
                    (metaList as ArrayList<Any?>).add(parcel.readValue(Any::class.java.classLoader))
                }
                metaList
            }
        },
        when (parcel.readInt()) {
            0 -> null
            else -> {
                val size = parcel.readInt()
                val metaList = arrayListOf<TrendingBoard>()
                // Each board comes back through readSerializable and is cast to TrendingBoard,
                // mirroring the writeSerializable calls in writeToParcel.
                for (i in 0 until size) {
                    (metaList as ArrayList<TrendingBoard>).add(parcel.readSerializable() as TrendingBoard)
                }
                metaList
            }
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
                // statusCode is a mutable property, so Kotlin cannot smart-cast it inside the
                // when. The null branch already ruled out null before this !! runs.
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
                // The size goes ahead of the elements so the constructor knows how many readValue
                // calls to make.
                parcel.writeInt(meta!!.size)
                for (meta in meta!!) {
                    parcel.writeValue(meta)
                }
            }
        }
        when (data) {
            null -> {
                parcel.writeInt(0)
            }
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(data!!.size)
                for (meta in data!!) {
                    parcel.writeSerializable(meta)
                }
            }
        }
        // message is written last, matching the final readString in the parcel constructor.
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrendingBoardsResponse> {
            override fun createFromParcel(parcel: Parcel): TrendingBoardsResponse {
                return TrendingBoardsResponse(parcel)
            }

            override fun newArray(size: Int): Array<TrendingBoardsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
