/*
 * Banner is one entry of an Asset's "data" list. Gson fills it from JSON, and Asset's parcel code
 * nests it by calling writeToParcel and CREATOR.createFromParcel directly. Nine fields are written
 * in a fixed order. The two nullable Ints, bannerId and zoneId, each take a presence int plus a
 * value, while the seven Strings are written as they are.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Banner(
    @Expose @SerializedName("category") private val category: String?,
    @Expose @SerializedName("banner_image_title") val bannerImageTitle: String?,
    @Expose @SerializedName("banner_id") val bannerId: Int?,
    @Expose @SerializedName("zone_id") private val zoneId: Int?,
    @Expose @SerializedName("title") private val title: String?,
    @Expose @SerializedName("banner_product_url") val productUrl: String?,
    @Expose @SerializedName("banner_status") private val bannerStatus: String?,
    @Expose @SerializedName("text") val text: String?,
    @Expose @SerializedName("asset_category") private val assetCategory: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeString(bannerImageTitle)
        // A null bannerId writes only 0, while 42 writes 1 and then 42; the reader branches on the
        // same flag.
        if (bannerId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bannerId)
        }
        if (zoneId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(zoneId)
        }
        // These Strings go through writeString, which accepts null, so they need no presence flag.
        parcel.writeString(title)
        parcel.writeString(productUrl)
        parcel.writeString(bannerStatus)
        parcel.writeString(text)
        parcel.writeString(assetCategory)
    }

    companion object CREATOR : Parcelable.Creator<Banner> {
        override fun createFromParcel(parcel: Parcel): Banner {
            val category: String? = parcel.readString()
            val bannerImageTitle: String? = parcel.readString()
            // Each condition consumes a flag before its value, so bannerId is fully read before
            // zoneId's flag.
            val bannerId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val zoneId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val title: String? = parcel.readString()
            val productUrl: String? = parcel.readString()
            val bannerStatus: String? = parcel.readString()
            val text: String? = parcel.readString()
            val assetCategory: String? = parcel.readString()

            // The argument order here matches both the constructor and the order of the reads
            // above.
            return Banner(
                category, bannerImageTitle, bannerId, zoneId,
                title, productUrl, bannerStatus, text, assetCategory
            )
        }

        override fun newArray(size: Int): Array<Banner?> {
            return arrayOfNulls(size)
        }
    }
}
