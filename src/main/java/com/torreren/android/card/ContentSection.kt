/*
 * Represents one typed block of cards inside ApiResponse data and parcels itself as contentType, a
 * presence flag, then a count and each Card. ContentSectionCreator reads in that same order and
 * builds each Card through Card.CREATOR. Card's write and read must therefore use matching data,
 * or every later field in the parcel shifts.
 */
package com.torreren.android.card

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.torreren.android.data.network.response.campaign.Card
import com.google.gson.annotations.SerializedName

class ContentSection(

	@Expose
	@SerializedName("content_type") val contentType: String?,
	@Expose
	@SerializedName("content") val content: ArrayList<Card>?
):Parcelable {
	override fun describeContents(): Int {
		return 0
	}
	override fun writeToParcel(parcel: Parcel, p1: Int) {
		parcel.run {
			this.writeString(contentType)

			if (content != null) {
				writeInt(1)
				writeInt(content.size)
				content.forEach {
					it.writeToParcel(this, 0)
				}
			} else {
				writeInt(0)
			}
		}
	}

	class ContentSectionCreator: Parcelable.Creator<ContentSection> {
		override fun createFromParcel(parcel: Parcel): ContentSection {
			val contentType = parcel.readString()
			// Flag 0 means the list was null; flag 1 with size 0 rebuilds an empty list.
			val content = if (parcel.readInt() != 0) {
				val size = parcel.readInt()
				val list: ArrayList<Card> = ArrayList(size)
				for (i in size downTo 1) {
					list.add(Card.CREATOR.createFromParcel(parcel))
				}
				list
			} else null

			return ContentSection(contentType, content)
		}
		override fun newArray(size: Int): Array<ContentSection?> {
			return arrayOfNulls(size)
		}
	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ContentSection> = ContentSectionCreator()
	}
}
