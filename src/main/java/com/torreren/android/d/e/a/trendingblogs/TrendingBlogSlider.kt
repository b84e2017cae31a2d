/*
 * Room entity for trending_blogs_slider_table rows, also filled by Gson and Serializable so
 * TrendingBlogsData can parcel it through writeSerializable.
 */
package com.torreren.android.d.e.a.trendingblogs

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "trending_blogs_slider_table")
class TrendingBlogSlider : Serializable {
	@PrimaryKey(autoGenerate = true)
	var localId: Int = 0

	@SerializedName("img_id")
	@Expose
	@ColumnInfo(name = "img_id")
	var imgId: String? = ""

	/**
	 * These initial values stay in place for keys missing from the JSON, because Gson can build
	 * this class through its no-arg constructor.
	 */
	@SerializedName("timestamp_mobile")
	@Expose
	@ColumnInfo(name = "timestamp_mobile")
	var timestampMobile: Long? = 12345

	@SerializedName("redirect_url")
	@Expose
	@ColumnInfo(name = "redirect_url")
	var redirectUrl: String? = ""

	@SerializedName("content_type")
	@Expose
	@ColumnInfo(name = "content_type")
	var contentType: String? = "article"

	@SerializedName("content_id")
	@Expose
	@ColumnInfo(name = "content_id")
	var contentId: String? = ""

}
