/*
 * Wraps a server reply whose data is a list of CharmItem entries, along with status, code, timing,
 * a loosely typed meta list and a message, and makes it Parcelable. writeToParcel and
 * BelvaLorResponseCreator.createFromParcel use the same field order: status, statusCode,
 * responseTime, meta, data, message. Each nullable number and each list is led by a presence flag,
 * and each list also by its size, so the reader knows how many items follow.
 */
package com.torreren.android.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BelvaLorResponse(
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
    val data: ArrayList<CharmItem>?,
    @SerializedName("message")
    @Expose
    val message: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        if (statusCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(statusCode!!)
        }
        if (responseTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(responseTime!!)
        }
        // The meta elements are untyped, so each goes through writeValue, which tags the value
        // with its type so that readValue can rebuild it.
        if (meta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(meta!!.size)
            for (element in meta!!) {
                dest.writeValue(element)
            }
        }
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(data!!.size)
            // Each CharmItem writes itself inline with no per-item flag, so the reader calls
            // CharmItem.CREATOR directly once for each of the size entries.
            for (element in data!!) {
                element?.writeToParcel(dest, 0)
            }
        }
        dest.writeString(message)
    }

    class BelvaLorResponseCreator : Parcelable.Creator<BelvaLorResponse> {

        override fun createFromParcel(source: Parcel): BelvaLorResponse {
            val status = source.readString()
            val statusCode = if (source.readInt() == 0) null else source.readInt()
            val responseTime = if (source.readInt() == 0) null else source.readInt()
            // meta is built as an ArrayList so that it can be filled, then passed on as a List.
            // When the flag is 0 it stays null.
            var meta: List<Any?>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                meta = ArrayList(size)
                for (i in 0 until size) {
                    (meta as ArrayList<Any?>).add(source.readValue(Any::class.java.classLoader))
                }
            }
            // data is filled with exactly size items. For example, flag 1 and size 3 lead to three
            // CharmItem reads before message is read.
            var data: ArrayList<CharmItem>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                data = ArrayList(size)
                for (i in 0 until size) {
                    data!!.add(CharmItem.CREATOR.createFromParcel(source))
                }
            }
            val message = source.readString()
            return BelvaLorResponse(status, statusCode, responseTime, meta, data, message)
        }


        override fun newArray(size: Int): Array<out BelvaLorResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The platform rebuilds instances through this static CREATOR field.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BelvaLorResponse> = BelvaLorResponseCreator()
    }
}
