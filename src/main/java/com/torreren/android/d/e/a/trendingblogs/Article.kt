/*
 * Models one feed article and can be read by Gson and passed through a Parcel. It holds text
 * fields, a Charm, related FeedCard products, hashtags and related charms. writeToParcel writes
 * the five strings, the Charm as a Serializable, then three flagged lists in a fixed order, and
 * ArticleCreator.createFromParcel reads them back in exactly that order. Products are nested
 * Parcelables handled by FeedCard's own write and CREATOR, while charms go through Java
 * serialization.
 */
package com.torreren.android.d.e.a.trendingblogs

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.model.charm.Charm
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Article(

		@Expose
		@SerializedName("source")
		val source: String?,

		@Expose
		@SerializedName("heading")
		val heading: String?,

		@Expose
		@SerializedName("img_url")
		val imgUrl: String?,

		@Expose
		@SerializedName("description")
		val description: String?,

		@Expose
		@SerializedName("url")
		val url: String?,

		@Expose
		@SerializedName("charms")
		val charms: Charm?,

		@Expose
		@SerializedName("products")
		val products: ArrayList<FeedCard>?,

		@Expose
		@SerializedName("hashtags")
		val hashtags: ArrayList<String>?,

		@Expose
		@SerializedName("related_charms_array")
		val relatedCharms: ArrayList<Charm>?
):Parcelable, Serializable {
	/**
	 * Creates an Article with every field null; parceled, it writes five null strings, a null
	 * Serializable and three 0 flags.
	 */
	constructor(): this(null,null,null,null,null,null,null,null,null)
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The second argument is unused; each product is written with flags 0.
	 */
	override fun writeToParcel(parcel: Parcel, isLastIndex: Int) {
		parcel.run {
			writeString(source)
			writeString(heading)
			writeString(imgUrl)
			writeString(description)
			writeString(url)
			writeSerializable(charms)
			if (products != null) {
				writeInt(1)
				writeInt(products.size)
				products.forEach {
					it.writeToParcel(parcel, 0)
				}
			} else {
				writeInt(0)
			}
			if(hashtags !=null){
				writeInt(1)
				writeInt(hashtags.size)
				hashtags.forEach {item ->
					this.writeString(item)
				}
			} else {
				writeInt(0)
			}
			if(relatedCharms != null){
				writeInt(1)
				writeInt(relatedCharms.size)
				relatedCharms.forEach {
					this.writeSerializable(it)
				}
			} else {
				writeInt(0)
			}
		}
	}

	class ArticleCreator : Parcelable.Creator<Article> {
		override fun createFromParcel(parcel: Parcel): Article {
			parcel.run {
				val source = readString()
				val heading = readString()
				val imgUrl = readString()
				val description = readString()
				val url = readString()
				// The cast to nullable Charm lets a null written for charms come back as null.
				val charms = readSerializable() as Charm?
				val products = if (readInt() != 0) {
					val size = readInt()
					val list: ArrayList<FeedCard> = ArrayList(size)
					(size downTo 1)
							.forEach {
								list.add(FeedCard.CREATOR.createFromParcel(this))
							}
					list
				} else null
				val hashtags = if(readInt() != 0){
					val size = readInt()
					val list: ArrayList<String> = ArrayList(size)
					(size downTo 1)
							.forEach {
								list.add(readString())
							}
					list
				} else null
				// Each related charm was written by writeSerializable and is cast back to Charm
				// here; a list of 2 writes flag 1, size 2, then two serialized objects.
				val relatedCharms = if(readInt() != 0){
					val size = readInt()
					val list: ArrayList<Charm> = ArrayList(size)
					(size downTo 1).forEach { i ->
						list.add(readSerializable() as Charm)
					}
					list
				} else null

				return Article(source, heading, imgUrl, description, url, charms, products, hashtags, relatedCharms)
			}
		}

		override fun newArray(size: Int): Array<Article?> {
			return arrayOfNulls(size)
		}

	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Article> = ArticleCreator()
	}
}
