/*
 * BrandInfo carries brand titles, a brand-detail flag and a retailer name from JSON. Ad nests it
 * in its own parcel by calling writeToParcel and CREATOR.createFromParcel directly. The Boolean?
 * is stored as two ints: presence first, then 1 or 0.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BrandInfo(
    @Expose @SerializedName("brand_sub_title") val brandSubTitle: String?,
    @Expose @SerializedName("brand_title") val brandTitle: String?,
    @Expose @SerializedName("is_brand_detail") val brandDetail: Boolean?,
    @Expose @SerializedName("retailer_name") val retailerName: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brandSubTitle)
        parcel.writeString(brandTitle)
        if (brandDetail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // true writes 1 and 1, false writes 1 and 0, and null writes only 0.
            parcel.writeInt(if (brandDetail) 1 else 0)
        }
        parcel.writeString(retailerName)
    }

    companion object CREATOR : Parcelable.Creator<BrandInfo> {
        override fun createFromParcel(parcel: Parcel): BrandInfo {
            val brandSubTitle: String? = parcel.readString()
            val brandTitle: String? = parcel.readString()
            // Any nonzero second int reads as true, so only 0 yields false.
            val brandDetail: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val retailerName: String? = parcel.readString()

            return BrandInfo(brandSubTitle, brandTitle, brandDetail, retailerName)
        }

        override fun newArray(size: Int): Array<BrandInfo?> {
            return arrayOfNulls(size)
        }
    }
}
