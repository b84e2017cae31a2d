/*
 * Holds one server reply (status text, status code, response time, two optional lists of CharmSet
 * and a message) and copies it to and from an Android Parcel. writeToParcel puts the fields into
 * the Parcel in a fixed order, and ApiResponseCreator.createFromParcel reads them back in exactly
 * that order. Each nullable number and list is preceded by a presence flag, and each list also by
 * its size. Only data is readable from outside.
 */
package com.torreren.android.model.charm

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse(
    @Expose
    @SerializedName("status")
    private val status: String?,
    @Expose
    @SerializedName("statusCode")
    private val statusCode: Int?,
    @Expose
    @SerializedName("responseTime")
    private val responseTime: Int?,
    @Expose
    @SerializedName("meta")
    private val meta: List<CharmSet>?,
    @Expose
    @SerializedName("data")
    val data: List<CharmSet>?,
    @Expose
    @SerializedName("message")
    private val message: String?
) :
    Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.status)
        // A nullable number is written as a flag, 0 for absent and 1 for present, followed by the
        // value only when present, so the reader can tell null apart from 0.
        if (this.statusCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.statusCode!!.toInt())
        }
        if (this.responseTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.responseTime!!.toInt())
        }
        if (this.meta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes before the items so the reader knows how many CharmSet records to
            // consume; a meta list of two sets writes 1, 2 and then two records.
            dest.writeInt(this.meta.size)
            val iterator = this.meta.iterator()
            while (iterator.hasNext()) {
                val metaItem = iterator.next()
                // CharmSet writes its own fields, and CharmSet.CREATOR must read back exactly that
                // many, or every field after the list is read from the wrong place.
                metaItem.writeToParcel(dest, 0)
            }
        }

        if (this.data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.data.size)
            val iterator = this.data.iterator()
            while (iterator.hasNext()) {
                val dataItem = iterator.next()
                dataItem.writeToParcel(dest, 0)
            }
        }

        dest.writeString(this.message)
    }

    /**
     * Any change to the field order in writeToParcel must be mirrored here, because a Parcel has
     * no field names to match on.
     */
    class ApiResponseCreator : Parcelable.Creator<ApiResponse> {
        override fun createFromParcel(input: Parcel): ApiResponse {
            val status = input.readString()
            // The value int is read only when the flag is nonzero, so a statusCode of 0 comes back
            // as 0 and not as null.
            val statusCode = if (input.readInt() != 0) input.readInt() else null
            val responseTime = if (input.readInt() != 0) input.readInt() else null
            var meta: ArrayList<CharmSet>? = null
            if (input.readInt() != 0) {
                var metaSize = input.readInt()
                meta = ArrayList(metaSize)
                // The loop counts down from the written size; a size of 0 gives an empty list
                // rather than null.
                while (metaSize != 0) {
                    meta.add(CharmSet.CREATOR.createFromParcel(input))
                    --metaSize
                }

            }

            var data: ArrayList<CharmSet>? = null
            if (input.readInt() != 0) {
                var featuredSize = input.readInt()
                data = ArrayList<CharmSet>(featuredSize)
                while (featuredSize != 0) {
                    data.add(CharmSet.CREATOR.createFromParcel(input))
                    --featuredSize
                }

            }

            val message = input.readString()
            return ApiResponse(status, statusCode, responseTime, meta, data, message)
        }

        override fun newArray(size: Int): Array<ApiResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ApiResponse> = ApiResponseCreator()
    }
}
