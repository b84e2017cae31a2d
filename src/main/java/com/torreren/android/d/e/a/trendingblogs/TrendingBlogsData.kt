/*
 * Groups the trending blogs payload of categories, articles and sliders, and moves it through a
 * Parcel. Each list is written as a presence flag, a count and its items through
 * writeSerializable. TrendingBlogsDataCreator reads the flag, the count and the cast items back in
 * the same order. TrendingBlogsResponse embeds this layout inside its own, so the order of the
 * three lists must not change.
 */
package com.torreren.android.d.e.a.trendingblogs

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TrendingBlogsData(

		@Expose
		@SerializedName("category")
		var categories: List<TrendingBlogCategory>?,

		@Expose
		@SerializedName("article")
		var articles: List<TrendingBlog>?,

		@Expose
		@SerializedName("slider") var sliders: ArrayList<TrendingBlogSlider>?

):Parcelable {
	/**
	 * Starts with empty categories and articles but null sliders; parceled, this writes 1, 0, 1, 0
	 * then 0, and reads back as two empty lists and null.
	 */
	constructor():this(emptyList(), emptyList(), null)


	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, p1: Int) {
		parcel.run {
			// The properties are var, so Kotlin cannot smart-cast them after the null check, and
			// the !! assertions are needed.
			if(categories!= null) {
				writeInt(1)
				writeInt(categories!!.size)
				categories!!.forEach {
					writeSerializable(it)
				}
			} else {
				writeInt(0)
			}
			if(articles !=null) {
				writeInt(1)
				writeInt(articles!!.size)
				articles!!.forEach {
					writeSerializable(it)
				}
			} else {
				writeInt(0)
			}
			if(sliders !=null) {
				writeInt(1)
				writeInt(sliders!!.size)
				sliders!!.forEach {
					writeSerializable(it)
				}
			} else {
				writeInt(0)
			}
		}
	}

	class TrendingBlogsDataCreator: Parcelable.Creator<TrendingBlogsData> {
		override fun createFromParcel(parcel: Parcel): TrendingBlogsData {
			parcel.run {
				val categories = if(parcel.readInt() !=0) {
					val size = parcel.readInt()
					val list : ArrayList<TrendingBlogCategory> = ArrayList(size)
					(size downTo 1).forEach {
						val item = parcel.readSerializable() as TrendingBlogCategory
						list.add(item)
					}
					list
				}  else null
				val articles = if(parcel.readInt() !=0) {
					val size = parcel.readInt()
					val list : ArrayList<TrendingBlog> = ArrayList(size)
					(size downTo 1).forEach {
						val item = parcel.readSerializable() as TrendingBlog
						list.add(item)
					}
					list
				}  else null
				val sliders = if(parcel.readInt() !=0) {
					val size = parcel.readInt()
					val list : ArrayList<TrendingBlogSlider> = ArrayList(size)
					(size downTo 1).forEach {
						val item = parcel.readSerializable() as TrendingBlogSlider
						list.add(item)
					}
					list
				}  else null
				return TrendingBlogsData(categories, articles, sliders)
			}
		}

		override fun newArray(size: Int): Array<TrendingBlogsData?> {
			return arrayOfNulls(size)
		}

	}
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TrendingBlogsData> = TrendingBlogsDataCreator()
	}
}
