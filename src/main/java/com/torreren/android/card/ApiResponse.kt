/*
 * Holds one API reply and moves it through an Android Parcel: the status, code, timing, meta
 * entries, a list of ContentSection and a message. A Parcel stores no field names and is read by
 * position. writeToParcel and ApiResponseCreator.createFromParcel must therefore handle the fields
 * in the same order: status, statusCode, responseTime, meta, data, message. The data list relies
 * on ContentSection's own write and CREATOR, so any change to that class's layout also changes
 * this one.
 */
package com.torreren.android.card

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse(

	@Expose
	@SerializedName("status") val status: String?,
	@Expose
	@SerializedName("statusCode") val statusCode: Int?,
	@Expose
	@SerializedName("responseTime") val responseTime: Int?,
	@Expose
	@SerializedName("meta") val meta: List<Any?>?,
	@Expose
	@SerializedName("data") val data: ArrayList<ContentSection>?,
	@Expose
	@SerializedName("message") val message: String?
) : Parcelable {
	override fun describeContents(): Int {
	return 0
}

	/**
	 * The second argument is never read; each nested section is written with flags 0.
	 */
	override fun writeToParcel(parcel: Parcel, p1: Int) {
		parcel.run {
			// each nullable field is preceded by a 1/0 presence flag
			writeString(status)
			if (statusCode != null) {
				writeInt(1)
				writeInt(statusCode)
			} else{writeInt(0) }
			if (responseTime != null) {
				writeInt(1)
				writeInt(responseTime)
			} else {
				writeInt(0)
			}
			if (meta != null) {
				writeInt(1)
				// The count comes before the items so the reader knows how many writeValue entries
				// to read; an empty list writes flag 1, size 0 and nothing more.
				writeInt(meta.size)
				meta.forEach {
					writeValue(it)
				}
			} else {
				writeInt(0)
			}
			if (data != null) {
				writeInt(1)
				writeInt(data.size)
				data.forEach {
					it.writeToParcel(this, 0)
				}
			} else {
				writeInt(0)
			}

			writeString(message)

		}

	}

	class ApiResponseCreator : Parcelable.Creator<ApiResponse> {

		override fun createFromParcel(parcel: Parcel): ApiResponse {
			parcel.run {
				val status = readString()
				// No second int is read unless the flag is non-zero, so flag 0 gives null without
				// using up the next value.
				val statusCode = if(readInt() !=0)readInt() else null
				val responseTime = if(readInt() !=0) readInt() else null
				val meta = if(readInt() !=0) {
					val size = readInt()
					val list: ArrayList<Any?> = ArrayList(size)
					// size downTo 1 runs exactly size times (3 gives 3, 2, 1); the index is unused
					// and items keep their written order.
					for(i in size downTo 1){
						list.add(readValue(Any::class.java.classLoader))
					}
					list}else null
				val data = if(readInt() != 0){
					val size = readInt()
					val list: ArrayList<ContentSection> = ArrayList(size)
					for (i in size downTo 1){
						list.add(ContentSection.CREATOR.createFromParcel(this))
					}
					list} else null
				val message = readString()
				return ApiResponse(status, statusCode, responseTime, meta, data, message)
			}
		}

		override fun newArray(p0: Int): Array<ApiResponse?> {
			return  arrayOfNulls(p0)

		}

	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ApiResponse> = ApiResponseCreator()
	}
}
