/*
 * Bundles one page of feed items with an optional trending header and moves both through an
 * Android Parcel. Each nullable part is written behind an int presence marker. The list is also
 * preceded by its size, and each FeedData is then serialized. The header delegates to FeedResult's
 * own parcel format.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeedPage(
        @SerializedName("feedList")
        @Expose
        var feedList: ArrayList<FeedData>?,

        @SerializedName("trendingHeader")
        @Expose
        var trendingHeader: FeedResult?)

    : Parcelable {

    constructor() : this(null, null)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        if (feedList != null) {
            writeInt(1)
            writeInt(feedList!!.size)
            for (item in feedList!!)
                writeSerializable(item)
        } else writeInt(0)
        if (trendingHeader != null) {
            writeInt(1)
            trendingHeader!!.writeToParcel(this, 0)
        } else writeInt(0)

    }

    class FeedPageCreator : Parcelable.Creator<FeedPage> {
        override fun createFromParcel(source: Parcel): FeedPage {
            var itemsInList: ArrayList<FeedData>? = null
            if (source.readInt() != 0) {
                val size = source.readInt()
                itemsInList = ArrayList(size)
                // Runs exactly size times; for example, a size of 3 gives i = 3, 2, 1. A size of 0
                // yields an empty list, not null.
                for (i in size downTo 1 step 1)
                    itemsInList.add(source.readSerializable() as FeedData)
            }

            // The header's marker is read only after the whole list, matching the write order.
            return FeedPage(
                    itemsInList,
                    if (source.readInt() == 0) null else FeedResult.CREATOR.createFromParcel(source))
        }

        override fun newArray(size: Int): Array<FeedPage?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedPage> = FeedPageCreator()
    }
}
