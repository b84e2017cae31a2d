/*
 * Describes one trending blog both as an object Gson parses from a response and as a row of the
 * Room table trending_blogs_table, so each field carries a JSON name and a column name. List
 * fields are stored through the type converters named on them, which turn each list into a single
 * column value and back. Every field is a mutable var with a default value, so Room and Gson can
 * build the object with the no-argument constructor and then set fields one by one. It is also
 * Serializable, so a whole blog can be passed as Java-serialized data.
 */
package com.torreren.android.d.e.a.trendingblogs

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.torreren.android.data.local.db.converters.NestedItemListConverter
import com.torreren.android.data.local.db.converters.ObjectListConverter
import com.torreren.android.data.local.db.converters.TrendingBlogListConverter
import com.torreren.android.card.model.OverlayLabel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "trending_blogs_table")
class TrendingBlog : Serializable {
    /**
     * Room generates rowId on insert while it is 0, so it is separate from blogId, and nothing in
     * this entity makes blogId unique.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId: Int = 0


    @SerializedName("blog_id")
    @Expose
    @ColumnInfo(name = "blog_id")
    var blogId: Int = 0

    /**
     * Labels and the social list are stored through different converters, so each column's format
     * depends on its own converter.
     */
    @SerializedName("blog_labels")
    @Expose
    @ColumnInfo(name = "blog_labels")
    @TypeConverters(NestedItemListConverter::class)
    var blogLabels: ArrayList<OverlayLabel>? = null

    @SerializedName("social")
    @Expose
    @ColumnInfo(name = "social")
    @TypeConverters(TrendingBlogListConverter::class)
    var social: ArrayList<Article>? = null

    /**
     * An absent key keeps the false default because the no-argument constructor runs, but an
     * explicit JSON null sets the field to null.
     */
    @SerializedName("is_saved")
    @Expose
    @ColumnInfo(name = "is_saved")
    var isSaved: Boolean? = false

    @SerializedName("category")
    @Expose
    @ColumnInfo(name = "category")
    var category: String? = ""

    @SerializedName("imgAlt")
    @Expose
    @ColumnInfo(name = "imgAlt")
    var imgAlt: String? = ""

    @SerializedName("sub_category")
    @Expose
    @ColumnInfo(name = "sub_category")
    var subCategory: String? = ""

    @SerializedName("title")
    @Expose
    @ColumnInfo(name = "title")
    var title: String? = ""

    @SerializedName("subcategory_id")
    @Expose
    @ColumnInfo(name = "subcategory_id")
    var subcategoryId: Int? = 0

    @SerializedName("season")
    @Expose
    @ColumnInfo(name = "season")
    var season: String? = ""

    /**
     * board_id and charm_id hold untyped values, and with default Gson settings any JSON numbers
     * in them come back as Double rather than Int.
     */
    @SerializedName("board_id")
    @Expose
    @TypeConverters(ObjectListConverter::class)
    @ColumnInfo(name = "board_id")
    var boardId: List<Any>? = emptyList()

    @SerializedName("charm_id")
    @Expose
    @TypeConverters(ObjectListConverter::class)
    @ColumnInfo(name = "charm_id")
    var charmId: List<Any>? = emptyList()

    @SerializedName("image_url")
    @Expose
    @ColumnInfo(name = "image_url")
    var imageUrl: String? = ""

    @SerializedName("redirect_url")
    @Expose
    @ColumnInfo(name = "redirect_url")
    var redirectUrl: String? = ""

    @SerializedName("modified_on")
    @Expose
    @ColumnInfo(name = "modified_on")
    var modifiedOn: Int? = 0

    @SerializedName("publish_date")
    @Expose
    @ColumnInfo(name = "publish_date")
    var publishDate: String? = ""

    @SerializedName("created_by")
    @Expose
    @ColumnInfo(name = "created_by")
    var createdBy: String? = ""

    @SerializedName("category_id")
    @Expose
    @ColumnInfo(name = "category_id")
    var categoryId: Int? = 0

    @SerializedName("description")
    @Expose
    @ColumnInfo(name = "description")
    var description: String? = ""

    @SerializedName("short_description")
    @Expose
    @ColumnInfo(name = "short_description")
    var shortDescription: String? = ""

    @SerializedName("profile_image")
    @Expose
    @ColumnInfo(name = "profile_image")
    var profileImage: String? = ""


}
