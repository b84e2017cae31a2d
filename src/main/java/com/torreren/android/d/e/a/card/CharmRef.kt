/*
 * Wraps one nullable charm id that Gson maps from JSON and parcels it as a single string, which
 * CREATOR reads back. charmId is private, so other classes cannot read it directly.
 */
package com.torreren.android.d.e.a.card

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CharmRef(
        @Expose
        @SerializedName("charm_id")
        private val charmId: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(charmId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CharmRef> {
        override fun createFromParcel(parcel: Parcel): CharmRef {
            return CharmRef(parcel.readString())
        }

        override fun newArray(size: Int): Array<CharmRef?> {
            return arrayOfNulls(size)
        }
    }
}
