/*
 * Holds a feed reply whose data is a list of TrendingVideo, and makes it Parcelable with
 * hand-written write and read methods that must stay in matching order. Numbers and lists are
 * flagged 1/0 for presence, and lists carry their size before their items. Unlike the other lists,
 * the video entries go through Java serialization rather than writeValue. The reader therefore
 * casts each one back to TrendingVideo.
 */
package com.torreren.android.model.response

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.data.trending.TrendingVideo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CharmFeedResponse(

        @field:Expose
        @field:SerializedName("status")
        val status: String?,

        @field:Expose
        @field:SerializedName("statusCode")
        val statusCode: Int?,

        @field:Expose
        @field:SerializedName("responseTime")
        val responseTime: Int?,

        @field:Expose
        @field:SerializedName("meta")
        val meta: List<Any?>?,

        @field:Expose
        @field:SerializedName("data")
        val data: ArrayList<TrendingVideo>?,

        @field:Expose
        @field:SerializedName("message")
        val message: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        if (statusCode != null) {
            parcel.writeInt(1)
            parcel.writeInt(statusCode)
        } else
            parcel.writeInt(0)
        if (responseTime != null) {
            parcel.writeInt(1)
            parcel.writeInt(responseTime)
        } else
            parcel.writeInt(0)
        // An untyped meta list is written as flag, size, then each element through writeValue,
        // matching the ArrayList<Any?> rebuild in createFromParcel.
        if (meta != null) {
            parcel.writeInt(1)
            parcel.writeInt(meta.size)
            for (obj in meta) {
                parcel.writeValue(obj)
            }
        } else parcel.writeInt(0)
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (obj in data) {
                // writeSerializable is used here, so TrendingVideo has to be Serializable for this
                // call to compile. Its entries are read back with readSerializable.
                parcel.writeSerializable(obj)
            }
        } else parcel.writeInt(0)


        // message follows data directly, because this reply has no update flag or video URL
        // fields.
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CharmFeedResponse> {
        override fun createFromParcel(parcel: Parcel): CharmFeedResponse {
            // Arguments are read left to right in the same order writeToParcel wrote them. One
            // misplaced read shifts every later value.
            return CharmFeedResponse(
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt().let {
                        ArrayList<Any?>(it).apply {
                            var i = it
                            while (i != 0) {
                                add(parcel.readValue(Any::class.java.classLoader))
                                i--
                            }
                        }
                    }
                    else null,
                    if (parcel.readInt() != 0) parcel.readInt().let {
                        // The count read just before sizes the list. Each readSerializable result
                        // is cast to TrendingVideo to fill the typed list.
                        ArrayList<TrendingVideo>(it).apply {
                            var i = it
                            while (i != 0) {
                                add(parcel.readSerializable() as TrendingVideo)
                                i--
                            }
                        }
                    }
                    else null,
                    parcel.readString()
            )
        }

        /**
         * Returns a null-filled array for the framework.
         */
        override fun newArray(size: Int): Array<CharmFeedResponse?> {
            return arrayOfNulls(size)
        }
    }
}
