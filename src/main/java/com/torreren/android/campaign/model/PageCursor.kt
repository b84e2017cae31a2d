/*
 * Holds a status code and the last_id pagination cursor, parcelled as a presence marker, an
 * optional code and then the lastId string.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PageCursor(@Expose @SerializedName("statusCode") val statusCode: Int?,
                      @Expose @SerializedName("last_id") val lastId: String?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (statusCode != null) {
            parcel.writeInt(1)
            parcel.writeInt(statusCode)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(lastId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PageCursor> {
        override fun createFromParcel(parcel: Parcel): PageCursor {
            // Kotlin evaluates arguments left to right, so the marker and code are read before
            // lastId, matching the writer's order exactly.
            return PageCursor(if (parcel.readInt() != 0) parcel.readInt() else null, parcel.readString())
        }

        override fun newArray(size: Int): Array<PageCursor?> {
            return arrayOfNulls(size)
        }
    }

}
