/*
 * Bundles a sketch's id with its cards, a charm, a location and trending blogs, serving as the
 * data of a sketch detail response, and moves them through a Parcel. The id and location sit
 * behind a 1/0 presence int. The two lists sit behind a presence int plus their size, and charm
 * and each blog go through Java serialization. The Parcel constructor must read these in exactly
 * the order writeToParcel writes them.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.model.charm.Charm
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SketchDetail(
    @Expose @SerializedName("chsketch_id") var chsketchId: Int?,
    @Expose @SerializedName("cards") var cards: List<Card>?,
    @Expose @SerializedName("charm") var charm: Charm?,
    @Expose @SerializedName("location") var location: LocationData?,
    @Expose @SerializedName("blogs") var blogs: List<TrendingBlog>?
) : Parcelable {
    /**
     * Example: id 5, two cards, a null location and a null blogs list write 1, 5, 1, 2, two Card
     * records, the serialized charm, 0, 0. The reader consumes each flag first and skips the value
     * when it is 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<Card>(size).apply { repeat(size) { add(Card.CREATOR.createFromParcel(parcel) as Card) } }
        } else null,
        parcel.readSerializable() as Charm?,
        if (parcel.readInt() != 0) LocationData.CREATOR.createFromParcel(parcel) as LocationData else null,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<TrendingBlog>(size).apply { repeat(size) { add(parcel.readSerializable() as TrendingBlog) } }
        } else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are preceded by a 1/0 presence flag
        val chsketchId = this.chsketchId
        if (chsketchId != null) {
            parcel.writeInt(1)
            parcel.writeInt(chsketchId)
        } else {
            parcel.writeInt(0)
        }
        val cards = this.cards
        if (cards != null) {
            parcel.writeInt(1)
            parcel.writeInt(cards.size)
            for (card in cards) {
                card.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Charm has no presence flag. A null charm is left to writeSerializable and
        // readSerializable, which encode and restore null themselves.
        parcel.writeSerializable(charm)
        val location = this.location
        if (location != null) {
            parcel.writeInt(1)
            location.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val blogs = this.blogs
        if (blogs != null) {
            parcel.writeInt(1)
            parcel.writeInt(blogs.size)
            for (blog in blogs) {
                parcel.writeSerializable(blog)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SketchDetail> {
        override fun createFromParcel(parcel: Parcel): SketchDetail {
            return SketchDetail(parcel)
        }

        override fun newArray(size: Int): Array<SketchDetail?> {
            return arrayOfNulls(size)
        }
    }
}
