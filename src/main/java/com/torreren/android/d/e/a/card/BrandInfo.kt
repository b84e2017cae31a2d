/*
 * Carries a brand's id, store type and name, mapped from JSON by Gson and sent through a Parcel.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order.
 */
package com.torreren.android.d.e.a.card

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrandInfo(
        @Expose
        @SerializedName("brand_id")
        val brandId: Int?,
        @Expose
        @SerializedName("store_type")
        val storeType: String?,
        @Expose
        @SerializedName("brand_name")
        val brandName: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Int has no direct parcel form, so a 1/0 presence marker comes before it:
        // brandId 7 writes 1, 7, while null writes only 0.
        if (brandId != null) {
            parcel.writeInt(1)
            parcel.writeInt(brandId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(storeType)
        parcel.writeString(brandName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BrandInfo> {
        override fun createFromParcel(parcel: Parcel): BrandInfo {
            // Arguments are evaluated left to right, so the marker is read first, then the id only
            // when the marker is nonzero, then the two strings.
            return BrandInfo(if (parcel.readInt() != 0) parcel.readInt() else null, parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<BrandInfo?> {
            return arrayOfNulls(size)
        }
    }
}
