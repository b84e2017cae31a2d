/*
 * Holds three optional lists that Gson parses from the keys category, data and slider, and carries
 * them through a Parcel. Each list is written as a flag, a count and then every element through
 * Java serialization, so the element types must be Serializable for writeSerializable to accept
 * them. The creator starts from an empty instance and fills the lists in the same order they were
 * written.
 */
package com.torreren.android.model.collection

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HomeContent() : Parcelable {
    @SerializedName("category")
    @Expose
    var categories: List<TrendingBoardCategory>? = null

    @SerializedName("data")
    @Expose
    var dataItems: ArrayList<TrendingBoard>? = null

    @SerializedName("slider")
    @Expose
    var sliders: ArrayList<TrendingBoardSlider>? = null

    /**
     * Sets all three lists at once, while the no-argument constructor leaves each of them null.
     */
    constructor(
        categories: List<TrendingBoardCategory>?,
        dataItems: ArrayList<TrendingBoard>?,
        sliders: ArrayList<TrendingBoardSlider>?
    ) : this() {
        this.categories = categories
        this.dataItems = dataItems
        this.sliders = sliders
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A list of two categories becomes the ints 1, 2 followed by two serialized objects; null
        // becomes a single 0 with no count.
        categories?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (category in it) {
                dest.writeSerializable(category)
            }
        } ?: dest.writeInt(0)

        dataItems?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (dataItem in it) {
                dest.writeSerializable(dataItem)
            }
        } ?: dest.writeInt(0)

        sliders?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (slider in it) {
                dest.writeSerializable(slider)
            }
        } ?: dest.writeInt(0)
    }

    /**
     * readSerializable without a class loader or class argument is deprecated on newer API levels,
     * which is why the warning is suppressed here.
     */
    @Suppress("DEPRECATION")
    class HomeContentCreator : Parcelable.Creator<HomeContent> {
        override fun createFromParcel(source: Parcel): HomeContent {
            val homeContent = HomeContent()
            homeContent.categories = if (source.readInt() != 0) {
                val size1 = source.readInt()
                val categories = ArrayList<TrendingBoardCategory>(size1)
                repeat(size1) {
                    // Each element is cast back to TrendingBoardCategory, so a serialized object
                    // of another type makes the read throw ClassCastException.
                    categories.add(source.readSerializable() as TrendingBoardCategory)
                }
                categories
            } else {
                null
            }

            homeContent.dataItems = if (source.readInt() != 0) {
                val size2 = source.readInt()
                val dataItems = ArrayList<TrendingBoard>(size2)
                repeat(size2) {
                    dataItems.add(source.readSerializable() as TrendingBoard)
                }
                dataItems
            } else {
                null
            }

            // Unlike the first two lists, sliders is assigned only when present; when the flag is
            // 0 it keeps the null set by the no-argument constructor, so the result is the same.
            if (source.readInt() != 0) {
                val size3 = source.readInt()
                val sliders = ArrayList<TrendingBoardSlider>(size3)
                repeat(size3) {
                    sliders.add(source.readSerializable() as TrendingBoardSlider)
                }
                homeContent.sliders = sliders
            }

            return homeContent
        }

        override fun newArray(size: Int): Array<HomeContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeContent> = HomeContentCreator()
    }
}
