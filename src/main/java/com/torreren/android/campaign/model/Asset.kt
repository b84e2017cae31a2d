/*
 * Asset holds one JSON asset record with its banner list and round-trips through a Parcel.
 * writeToParcel and CREATOR.createFromParcel share one field order: record id, asset id, category,
 * campaign id, status, child type, parent type, banners. Nullable Ints and the banner list carry a
 * leading presence int. Strings rely on writeString, which accepts null, so they carry no flag.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Asset(
    @Expose @SerializedName("_id") private val recordId: String?,
    @Expose @SerializedName("asset_id") private val assetId: Int?,
    @Expose @SerializedName("category") private val category: String?,
    @Expose @SerializedName("campaign_id") private val campaignId: Int?,
    @Expose @SerializedName("status") private val status: Int?,
    @Expose @SerializedName("asset_child_type") val assetChildType: String?,
    @Expose @SerializedName("asset_parent_type") private val assetParentType: String?,
    @Expose @SerializedName("data") val banners: List<Banner>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(recordId)
        // A nullable Int is written as flag then value: null writes only 0, while 7 writes 1 and
        // then 7.
        if (assetId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(assetId)
        }
        parcel.writeString(category)
        if (campaignId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(campaignId)
        }
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(status)
        }
        parcel.writeString(assetChildType)
        parcel.writeString(assetParentType)
        if (banners == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The banner count goes before the elements so that the reader knows how many Banner
            // records to consume.
            parcel.writeInt(banners.size)
            for (i in banners) {
                i.writeToParcel(parcel, 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Asset> {
        override fun createFromParcel(parcel: Parcel): Asset {
            val recordId = parcel.readString()
            // The readInt in the condition takes the flag, and the else branch reads the value
            // with a second readInt, so null costs one read and a number costs two.
            val assetId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val category: String? = parcel.readString()
            val campaignId: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val status: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val assetChildType: String? = parcel.readString()
            val assetParentType: String? = parcel.readString()
            val banners: ArrayList<Banner>?
            if (parcel.readInt() == 0) {
                banners = null
            } else {
                val pos = parcel.readInt()
                banners = ArrayList(pos)
                // The loop runs pos times (pos 2 gives i = 1, 0), and each pass reads one Banner
                // in the order it was written.
                for (i in pos - 1 downTo 0) {
                    banners.add(Banner.createFromParcel(parcel))
                }
            }
            return Asset(
                recordId,
                assetId,
                category,
                campaignId,
                status,
                assetChildType,
                assetParentType,
                banners
            )
        }

        override fun newArray(size: Int): Array<Asset?> {
            return arrayOfNulls(size)
        }
    }
}
