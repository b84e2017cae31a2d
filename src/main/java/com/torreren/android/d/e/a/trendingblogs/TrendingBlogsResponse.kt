/*
 * Top-level reply for trending blogs. It parcels the status, a flagged statusCode, a flagged
 * responseTime, a flagged TrendingBlogsData and the message, with the data's own lists written
 * inline after its flag.
 */
package com.torreren.android.d.e.a.trendingblogs

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrendingBlogsResponse(

		@Expose
		@SerializedName("status") val status: String?,
		@Expose
		@SerializedName("statusCode") val statusCode: Int?,
		@Expose
		@SerializedName("responseTime") val responseTime: Int?,
		@Expose
		@SerializedName("data") val data: TrendingBlogsData?,
		@Expose
		@SerializedName("message") val message: String?
):Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, p1: Int) {
		parcel.run {
			writeString(status)
			if(statusCode !=null) {
				writeInt(1)
				writeInt(statusCode)
			} else {
				writeInt(0)
			}
			if(responseTime !=null) {
				writeInt(1)
				writeInt(responseTime)
			} else {
				writeInt(0)
			}
			if(data !=null) {
				writeInt(1)
				// Writes the nested object directly rather than through writeParcelable, so the
				// reader must call TrendingBlogsData.CREATOR right after it sees flag 1.
				data.writeToParcel(parcel, 0)
			} else {
				writeInt(0)
			}
			writeString(message)
		}
	}

	class TrendingBlogsResponseCreator : Parcelable.Creator<TrendingBlogsResponse> {
		override fun createFromParcel(parcel: Parcel): TrendingBlogsResponse {
			// Kotlin evaluates these arguments left to right, so the reads happen in the order
			// writeToParcel wrote them; reordering the constructor parameters would misread the
			// parcel.
			return TrendingBlogsResponse(parcel.readString(),
					if(parcel.readInt() !=0) parcel.readInt() else null,
					if(parcel.readInt() !=0) parcel.readInt() else null,
					if(parcel.readInt() !=0) TrendingBlogsData.CREATOR.createFromParcel(parcel) else  null,
					parcel.readString())
		}

		override fun newArray(size: Int): Array<TrendingBlogsResponse?> {
			return arrayOfNulls(size)
		}

	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TrendingBlogsResponse> = TrendingBlogsResponseCreator()
	}
}
