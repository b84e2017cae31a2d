/*
 * Holds a card's image, title and content and moves them through an Android Parcel: writeToParcel
 * writes the three strings in order, and the companion CREATOR reads them back in that same order.
 */
package com.torreren.android.feed.card

import android.os.Parcel
import android.os.Parcelable

class FeedCard : Parcelable {
    val image: String
    val title: String
    val content: String

    constructor(image: String, title: String, content: String) {
        this.image = image
        this.title = title
        this.content = content
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(image)
        dest.writeString(title)
        dest.writeString(content)
    }

    class FeedCardCreator : Parcelable.Creator<FeedCard> {
        override fun createFromParcel(source: Parcel): FeedCard? {
            // Each !! throws if the parcel holds a null string, so no card is built in that case.
            return FeedCard(source.readString()!!, source.readString()!!, source.readString()!!)
        }

        override fun newArray(size: Int): Array<FeedCard?>? {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedCard> = FeedCardCreator()
    }
}
