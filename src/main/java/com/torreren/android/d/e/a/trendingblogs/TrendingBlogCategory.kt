/*
 * Room entity for trending_blogs_category_table rows that Gson also fills from JSON; being
 * Serializable lets TrendingBlogsData write it into a Parcel with writeSerializable.
 */
package com.torreren.android.d.e.a.trendingblogs

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "trending_blogs_category_table")
class TrendingBlogCategory : Serializable {
	/**
	 * Room assigns a new key on insert while this is 0; it has no Expose or SerializedName, so
	 * Gson skips it when it reads only exposed fields.
	 */
	@PrimaryKey(autoGenerate = true)
	var localId: Int = 0

	@SerializedName("category")
	@Expose
	@ColumnInfo(name = "category")
	var category: String? = ""

	@SerializedName("category_id")
	@Expose
	@ColumnInfo(name = "category_id")
	var categoryId: Long? = 0

	@SerializedName("category_desc")
	@Expose
	@ColumnInfo(name = "category_desc")
	var categoryDesc: String? = ""

	@SerializedName("category_img")
	@Expose
	@ColumnInfo(name = "category_img")
	var categoryImg: String? = ""

	@SerializedName("catRedrUrl")
	@Expose
	@ColumnInfo(name = "catRedrUrl")
	var catRedirectUrl: String? = ""

	@SerializedName("app_imgUrl")
	@Expose
	@ColumnInfo(name = "app_imgUrl")
	var appImgUrl: String? = ""

}
