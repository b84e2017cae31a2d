/*
 * Ad carries one advertisement that Gson reads from the JSON keys named in @SerializedName, and it
 * passes between Android components as a Parcelable. writeToParcel flattens its fields in a fixed
 * order and nests the writers of BrandInfo, Asset and CharmAsset. CREATOR.createFromParcel reads
 * the fields back in exactly that order. Each nullable object or list is preceded by a presence
 * int, 0 for null and 1 for present, which tells the reader whether more data follows.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Ad(
    @Expose @SerializedName("advertiser_name") private val advertiserName: String?,
    @Expose @SerializedName("overlay_text") private val overlayText: String?,
    @Expose @SerializedName("brand_info") val brandInfo: BrandInfo?,
    @Expose @SerializedName("assets") val assets: List<Asset>?,
    @Expose @SerializedName("similar_assets") val similarAssets: List<CharmAsset>?
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(advertiserName)
        parcel.writeString(overlayText)

        // No type header is written for brandInfo, so the reader must call
        // BrandInfo.createFromParcel at this same position.
        if (brandInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            brandInfo.writeToParcel(parcel, 0)
        }
        if (assets == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A list goes out as flag 1, then its size, then each element; an empty list writes 1
            // and 0 and reads back as an empty list, not null.
            parcel.writeInt(assets.size)
            for (i in assets) {
                i.writeToParcel(parcel, 0)
            }
        }
        if (similarAssets == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(similarAssets.size)
            for (i in similarAssets) {
                i.writeToParcel(parcel, 0)
            }
        }
    }

    /**
     * The companion is named CREATOR because the framework looks up the Parcelable creator by that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<Ad> {
        override fun createFromParcel(parcel: Parcel): Ad {
            val advertiserName: String? = parcel.readString()
            val overlayText: String? = parcel.readString()
            val brandInfo: BrandInfo?
            brandInfo = if (parcel.readInt() == 0) {
                null
            } else {
                BrandInfo.createFromParcel(parcel)
            }
            val assets: ArrayList<Asset>?
            if (parcel.readInt() == 0) {
                assets = null
            } else {
                val pos = parcel.readInt()
                assets = ArrayList(pos)
                // pos - 1 downTo 0 runs pos times: a size of 3 gives i = 2, 1, 0 and three reads,
                // and add appends, so elements keep their written order.
                for (i in pos - 1 downTo 0) {
                    assets.add(Asset.createFromParcel(parcel))
                }
            }
            val similarAssets: ArrayList<CharmAsset>?
            if (parcel.readInt() == 0) {
                similarAssets = null
            } else {
                val pos = parcel.readInt()
                similarAssets = ArrayList(pos)
                for (i in pos - 1 downTo 0) {
                    // CharmAsset.CREATOR must consume exactly what CharmAsset.writeToParcel wrote,
                    // or the following fields fall out of step.
                    similarAssets.add(CharmAsset.CREATOR.createFromParcel(parcel))
                }
            }
            return Ad(
                advertiserName,
                overlayText,
                brandInfo,
                assets,
                similarAssets
            )
        }

        /**
         * arrayOfNulls gives the typed array of nulls that the Creator contract asks for.
         */
        override fun newArray(size: Int): Array<Ad?> {
            return arrayOfNulls(size)
        }
    }
}
