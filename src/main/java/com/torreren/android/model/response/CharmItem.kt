/*
 * Describes one charm entry in a response: category labels, ids, video and content details, an
 * optional AuxFlag, and save and selection state. Gson fills it from JSON, and Android passes it
 * between components as a Parcelable. writeToParcel and CharmItemCreator.createFromParcel walk the
 * eighteen fields in constructor order, so the creator can pass each read straight to the
 * constructor. Strings go through writeString and readString, which carry null themselves.
 * Nullable numbers, booleans and the AuxFlag are each led by a presence flag.
 */
package com.torreren.android.model.response

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.model.charm.AuxFlag
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * selected is the only var, so a change made after parsing is what gets written to the parcel. All
 * other fields are fixed at construction.
 */
class CharmItem(
    @SerializedName("sub_category")
    @Expose
    private val subCategory: String?,
    @SerializedName("campaign_id")
    @Expose
    val campaignId: String?,
    @SerializedName("product_url")
    @Expose
    private val productUrl: String?,
    @SerializedName("category")
    @Expose
    val category: String?,
    @SerializedName("subsub_category")
    @Expose
    private val subsubCategory: String?,
    @SerializedName("card_id")
    @Expose
    val cardId: Int?,
    @SerializedName("content_type")
    @Expose
    val contentType: String?,
    @SerializedName("charm_id")
    @Expose
    val charmId: Int?,
    @SerializedName("is_saved")
    @Expose
    private val saved: Boolean?,
    @SerializedName("video_id")
    @Expose
    val videoId: String?,
    @SerializedName("movie_name")
    @Expose
    private val movieName: String?,
    @SerializedName("song_name")
    @Expose
    private val songName: String?,
    @SerializedName("boundingbox")
    @Expose
    val boundingBox: AuxFlag?,
    @SerializedName("video")
    @Expose
    val video: String?,
    @SerializedName("video_name")
    @Expose
    private val videoName: String?,
    @SerializedName("is_selected")
    @Expose
    var selected: Boolean?,
    @SerializedName("content_id")
    @Expose
    val contentId: String?,
    @SerializedName("charm_source")
    @Expose
    val charmSource: String?
) : Parcelable {


    override fun describeContents(): Int = 0

    // Nullable values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subCategory)
        dest.writeString(campaignId)
        dest.writeString(productUrl)
        dest.writeString(category)
        dest.writeString(subsubCategory)
        if (cardId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cardId!!)
        }
        dest.writeString(contentType)
        if (charmId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(charmId!!)
        }
        // A Boolean takes two ints: the flag, then 1 for true or 0 for false. So saved = false
        // writes 1, 0 and reads back as false, while null writes only 0.
        if (saved == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (saved!!) 1 else 0)
        }
        dest.writeString(videoId)
        dest.writeString(movieName)
        dest.writeString(songName)
        if (boundingBox == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // AuxFlag writes its own fields inline here. On reading, AuxFlag.CREATOR must consume
            // exactly what it wrote, or every later field shifts.
            boundingBox.writeToParcel(dest, 0)
        }
        dest.writeString(video)
        dest.writeString(videoName)
        if (selected == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (selected!!) 1 else 0)
        }
        dest.writeString(contentId)
        dest.writeString(charmSource)
    }

    class CharmItemCreator : Parcelable.Creator<CharmItem> {
        /**
         * Arguments are evaluated left to right, so the read order below matches the write order.
         * For each boolean, the flag is read first; when it is not 0, the next int becomes true if
         * it is non-zero.
         */
        override fun createFromParcel(source: Parcel): CharmItem = CharmItem(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() == 0) null else source.readInt(),
            source.readString(),
            if (source.readInt() == 0) null else source.readInt(),
            if (source.readInt() == 0) null else source.readInt() != 0,
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() == 0) null else AuxFlag.CREATOR.createFromParcel(source),
            source.readString(),
            source.readString(),
            if (source.readInt() == 0) null else source.readInt() != 0,
            source.readString(),
            source.readString()
        )

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<out CharmItem?> = arrayOfNulls<CharmItem>(size)
    }

    /**
     * JvmField makes CREATOR a static field on CharmItem, where the platform and the other
     * response classes find it.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CharmItem> = CharmItem.CharmItemCreator()
    }


}
