/*
 * Describes one section of a brand page: identifying and display strings plus up to six optional
 * lists of different content kinds, mapped from JSON by Gson. writeToParcel writes the seven
 * strings, then each list as a flag, a count and its items, and SectionCreator reads the same
 * sequence back. ContentItem and Product entries go through their Parcelable code. Charm,
 * TrendingBlog, TrendingVideo and TrendingBoard entries are stored with writeSerializable, so
 * those four types must be Serializable and the reader casts each one back.
 */
package com.torreren.android.brand.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.model.charm.Charm
import com.torreren.android.model.collection.TrendingBoard
import com.torreren.android.product.Product
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.data.trending.TrendingVideo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Section(
    @SerializedName("section_id") @Expose val sectionId: String?,
    @SerializedName("section_type") @Expose val sectionType: String?,
    @SerializedName("section_name") @Expose val sectionName: String?,
    @SerializedName("section_subtitle") @Expose val sectionSubtitle: String?,
    @SerializedName("title_position") @Expose private val titlePosition: String?,
    @SerializedName("section_key") @Expose val sectionKey: String?,
    @SerializedName("template") @Expose val template: String?,
    @SerializedName("custom_content") @Expose val customContent: ArrayList<ContentItem>?,
    @SerializedName("charm") @Expose val charm: ArrayList<Charm>?,
    @SerializedName("blog") @Expose val blog: ArrayList<TrendingBlog>?,
    @SerializedName("video") @Expose val video: ArrayList<TrendingVideo>?,
    @SerializedName("card") @Expose val card: ArrayList<Product>?,
    @SerializedName("board") @Expose val board: ArrayList<TrendingBoard>?
) : Parcelable {
    /**
     * Builds a section with every field null; writing it produces seven null strings followed by
     * six 0 flags, and it reads back as all nulls.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null, null)

    override fun describeContents(): Int = 0

    /**
     * The field order here must match SectionCreator exactly, since the reader relies only on
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sectionId)
        parcel.writeString(sectionType)
        parcel.writeString(sectionName)
        parcel.writeString(sectionSubtitle)
        parcel.writeString(titlePosition)
        parcel.writeString(sectionKey)
        parcel.writeString(template)
        // Each list follows the same layout: 1, size, items for a list, or 0 for null. Two content
        // items thus write 1, 2, then the six strings of the first item and the six of the second.
        if (customContent!=null){
            parcel.writeInt(1)
            parcel.writeInt(customContent.size)
            for (c in customContent){
                c.writeToParcel(parcel,0)
            }
        }else
            parcel.writeInt(0)

        // writeSerializable stores each charm's class name and Java-serialized bytes, so reading
        // builds a new object by deserialization rather than through a CREATOR.
        if (charm!=null){
            parcel.writeInt(1)
            parcel.writeInt(charm.size)
            for (c in charm){
                parcel.writeSerializable(c)
            }
        }else
            parcel.writeInt(0)

        if (blog!=null){
            parcel.writeInt(1)
            parcel.writeInt(blog.size)
            for (c in blog){
                parcel.writeSerializable(c)
            }
        }else
            parcel.writeInt(0)

        if (video!=null){
            parcel.writeInt(1)
            parcel.writeInt(video.size)
            for (c in video){
                parcel.writeSerializable(c)
            }
        }else
            parcel.writeInt(0)

        // Products use Product's own writeToParcel, so Product.CREATOR must read back the same
        // sequence.
        if (card!=null){
            parcel.writeInt(1)
            parcel.writeInt(card.size)
            for (c in card){
                c.writeToParcel(parcel,0)
            }
        }else
            parcel.writeInt(0)

        if (board!=null){
            parcel.writeInt(1)
            parcel.writeInt(board.size)
            for (c in board){
                parcel.writeSerializable(c)
            }
        }else
            parcel.writeInt(0)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Section> = SectionCreator()
    }

    class SectionCreator : Parcelable.Creator<Section> {
        override fun createFromParcel(parcel: Parcel): Section {
            // Reads the seven strings first, then the six list blocks in the order written:
            // content, charm, blog, video, card, board.
            return Section(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if ( parcel.readInt() != 0) {
                    val l = parcel.readInt()
                    val content = arrayListOf<ContentItem>()
                    for (i in 1..l) {
                        content.add(
                            ContentItem.CREATOR.createFromParcel(parcel)
                        )
                    }
                    content
                }
                else
                    null,
                if ( parcel.readInt() != 0) {
                    val l = parcel.readInt()
                    val charm = arrayListOf<Charm>()
                    for (i in 1..l) {
                        // readSerializable returns an untyped object, and this cast throws
                        // ClassCastException if the entry at this position is not a Charm, as it
                        // would be if writer and reader order drift apart.
                        charm.add(
                            parcel.readSerializable() as Charm
                        )
                    }
                    charm
                }
                else
                    null,
                if ( parcel.readInt() != 0) {
                    val l = parcel.readInt()
                    val blog = arrayListOf<TrendingBlog>()
                    for (i in 1..l) {
                        blog.add(
                            parcel.readSerializable() as TrendingBlog
                        )
                    }
                    blog
                }
                else
                    null,
                if ( parcel.readInt() != 0) {
                    val l = parcel.readInt()
                    val video = arrayListOf<TrendingVideo>()
                    for (i in 1..l) {
                        video.add(
                            parcel.readSerializable() as TrendingVideo
                        )
                    }
                    video
                }
                else
                    null,
                if ( parcel.readInt() != 0) {
                    val l = parcel.readInt()
                    val card = arrayListOf<Product>()
                    for (i in 1..l) {
                        card.add(
                            Product.CREATOR.createFromParcel(parcel)
                        )
                    }
                    card
                }
                else
                    null,
                if ( parcel.readInt() != 0) {
                    val l = parcel.readInt()
                    val board = arrayListOf<TrendingBoard>()
                    for (i in 1..l) {
                        board.add(
                            parcel.readSerializable() as TrendingBoard
                        )
                    }
                    board
                }
                else
                    null
            )
        }

        /**
         * Supplies typed arrays for the parcel framework, with every slot null until filled.
         */
        override fun newArray(size: Int): Array<Section?> {
            return arrayOfNulls(size)
        }

    }
}
