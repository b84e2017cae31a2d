/*
 * Holds one campaign asset that Gson builds from JSON and that Android can pass between components
 * as a Parcelable. writeToParcel writes the fields in one fixed order, and
 * AssetCreator.createFromParcel reads them back in that same order. Both must change together
 * whenever a field is added, removed or reordered. CREATOR is the static entry the platform uses
 * to reach AssetCreator.
 */
package com.torreren.android.campaign.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.d.e.a.card.Card
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The SerializedName keys bind the JSON names to these properties, and only data can be read from
 * outside the class.
 */
class CharmAsset(
    @SerializedName("_id")
    @Expose
    private val documentId: String?,
    @SerializedName("asset_id")
    @Expose
    private val assetId: Int?, @SerializedName("category")
    @Expose
    private val category: String?,
    @SerializedName("campaign_id")
    @Expose
    private val campaignId: Int?,
    @SerializedName("status")
    @Expose
    private val status: Int?,
    @SerializedName("asset_child_type")
    @Expose
    private val assetChildType: String?,
    @SerializedName("asset_parent_type")
    @Expose
    private val assetParentType: String?,
    @SerializedName("data")
    @Expose
    val data: List<Card>?
) : Parcelable {

    /**
     * Zero means the parcel carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(documentId)
        if (assetId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(assetId!!)
        }
        dest.writeString(category)
        if (campaignId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(campaignId!!)
        }
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(status!!)
        }
        dest.writeString(assetChildType)
        dest.writeString(assetParentType)
        // The list is written as the flag, then the element count, then each Card in turn. An
        // empty list gives flag 1 and count 0, which reads back as an empty list rather than null.
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(data!!.size)
            for (element in data!!) {
                element.writeToParcel(dest,0)
            }
        }
    }

    class AssetCreator : Parcelable.Creator<CharmAsset> {

        /**
         * Kotlin evaluates these arguments left to right, so each read takes values from the
         * parcel in the order writeToParcel wrote them. For example, a null assetId was written as
         * a single 0, so the if reads that 0 and skips the value read.
         */
        override fun createFromParcel(source: Parcel): CharmAsset = CharmAsset(
            source.readString(), if (source.readInt() == 0) null else source.readInt(),
            source.readString(), if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt(),
            source.readString(), source.readString(),
            if (source.readInt() == 0) null else source.readInt().let { size -> ArrayList<Card>(size).apply { for (i in 0 until size) { add(Card.CREATOR.createFromParcel(source)) } } }
        )


        override fun newArray(size: Int): Array<out CharmAsset?> = kotlin.arrayOfNulls<CharmAsset>(size)
    }

    /**
     * JvmField exposes CREATOR as a static field on CharmAsset, which is where the platform looks
     * for it.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CharmAsset> = CharmAsset.AssetCreator()
    }
}
