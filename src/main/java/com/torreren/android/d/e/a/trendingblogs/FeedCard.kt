/*
 * Holds one feed card that Gson fills from JSON using the serialized name on each constructor
 * parameter, and lets it travel between Android components as a Parcelable. writeToParcel writes
 * the seven plain strings, then the hashtag list, then the card label, then the label-position
 * list, and CREATOR.createFromParcel reads them back in exactly that order, so the two methods
 * must change together. Each list is written as a 1 or 0 presence flag, followed by its size and
 * items only when present, which keeps a null list distinct from an empty one.
 */
package com.torreren.android.d.e.a.trendingblogs

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FeedCard(
    @SerializedName("card_type")
    @Expose
    val cardType: String?,
    @SerializedName("card_id")
    @Expose
    val cardId: String?,
    @SerializedName("title")
    @Expose
    val title: String?,
    @SerializedName("url")
    @Expose
    val url: String?,
    @SerializedName("img_url")
    @Expose
    val imgUrl: String?,
    @SerializedName("heading")
    @Expose
    val heading: String?,
    @SerializedName("description")
    @Expose
    val description: String?,
    @SerializedName("hashtag")
    @Expose
    val hashtags: ArrayList<String>?,
    @SerializedName("card_label")
    @Expose
    val cardLabel: String?,
    @SerializedName("card_label_position")
    @Expose
    val cardLabelPositions: ArrayList<String>?
) : Parcelable, Serializable {

    /**
     * Android finds this companion by the name CREATOR when it rebuilds a FeedCard from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FeedCard> {

        override fun createFromParcel(parcel: Parcel): FeedCard {
            val cardTypeVal = parcel.readString()
            val cardIdVal = parcel.readString()
            val titleVal = parcel.readString()
            val urlVal = parcel.readString()
            val imgUrlVal = parcel.readString()
            val headingVal = parcel.readString()
            val descriptionVal = parcel.readString()
            // a non-zero flag means the list was written, followed by its size
            val hashtagsFlag = parcel.readInt()
            var hashtagsVal: ArrayList<String>? = null
            // When the flag is 0, no size or items follow, so nothing more is read for this list
            // and it stays null.
            if (hashtagsFlag != 0) {
                val size = parcel.readInt()

                hashtagsVal = ArrayList(size)
                // Counting down from size to 1 only makes the loop run size times, and items are
                // appended in the order they were written. A size of 0 gives an empty list, not
                // null.
                for (i in size downTo 1) hashtagsVal.add(parcel.readString())
            }
            // The label sits between the two lists, matching the write order in writeToParcel.
            val cardLabelVal = parcel.readString()

            // The positions list uses the same flag, size and items layout as the hashtags.
            val cardLabelPositionsFlag = parcel.readInt()
            var cardLabelPositionsVal: ArrayList<String>? = null
            if (cardLabelPositionsFlag != 0) {
                val size = parcel.readInt()
                cardLabelPositionsVal = ArrayList(size)
                for (i in size downTo 1) cardLabelPositionsVal.add(parcel.readString())
            }
            return FeedCard(
                cardTypeVal,
                cardIdVal,
                titleVal,
                urlVal,
                imgUrlVal,
                headingVal,
                descriptionVal,
                hashtagsVal,
                cardLabelVal,
                cardLabelPositionsVal
            )
        }

        override fun newArray(size: Int): Array<FeedCard?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardType)
        parcel.writeString(cardId)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(imgUrl)
        parcel.writeString(heading)
        parcel.writeString(description)
        // Example: hashtags = ["a", "b"] writes 1, 2, "a", "b", while a null list writes only 0
        // and no size.
        parcel.writeInt(if (hashtags != null) 1 else 0)
        hashtags?.apply {
            parcel.writeInt(size)
            for (item in this) {
                parcel.writeString(item)
            }
        }
        parcel.writeString(cardLabel)
        parcel.writeInt(if (cardLabelPositions != null) 1 else 0)
        cardLabelPositions?.apply {
            parcel.writeInt(size)
            for (item in this) {
                parcel.writeString(item)
            }
        }
    }


}
