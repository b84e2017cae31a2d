/*
 * Describes one charm as both a Gson model and a Room row in the table charm. @SerializedName
 * gives each field's JSON key, and @ColumnInfo renames some columns. Fields that hold lists or
 * objects pass through the @TypeConverters named on them, which store them as text. Because the
 * class has a no-argument constructor, Gson keeps the field initializers as defaults for keys
 * absent from the JSON, while an explicit JSON null still sets null. Equality, hashing and
 * toString look at only a small subset of the fields.
 */
package com.torreren.android.model.charm

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.torreren.android.card.model.OverlayLabel
import com.torreren.android.feed.model.ContentFlags
import com.torreren.android.data.local.db.converters.NestedItemListConverter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder
import java.io.Serializable

@Entity(tableName = "charm")
class Charm : Serializable {
    @Expose
    @SerializedName("charm_id")
    @ColumnInfo(name = "charm_id")
    var charmId: Int = 0
    @Expose
    @SerializedName("id")
    @PrimaryKey
    var id: Int = 0

    @Expose
    @SerializedName("open_with_category")
    var openWithCategory: String? = "outfit"

    @Expose
    @SerializedName("comment_enabled")
    var commentEnabled: Boolean? = false
    @Expose
    @SerializedName("read")
    @ColumnInfo(name = "read")
    var read: Boolean? = false
    @Expose
    @SerializedName("rating")
    var rating: String? = ""
    @Expose
    @SerializedName("gender")
    var gender: String? = "female"

    @Expose
    @SerializedName("modified_on")
    var modifiedOn: Long? = 1245

    @Expose
    @SerializedName("charm_labels")
    @TypeConverters(NestedItemListConverter::class)
    var charmLabels: ArrayList<OverlayLabel>? = null

    /**
     * This is stored through StringArrayListConverter, so a null list is written as an empty
     * string and reads back as an empty list, not null.
     */
    @Expose
    @SerializedName("hashtag")
    @TypeConverters(StringArrayListConverter::class)
    var hashtags: ArrayList<String>? = arrayListOf()

    @Expose
    @SerializedName("video_url")
    var videoUrl: String? = ""
    @Expose
    @SerializedName("cue_id")
    var cueId: Double? = 0.0


    @Expose
    @SerializedName("top_charm_board_id")
    var topTorreRenId: String? = ""

    @Expose
    @SerializedName("title")
    @ColumnInfo(name = "title")
    var title: String? = ""
    @Expose
    @SerializedName("subtitle")
    @ColumnInfo(name = "subtitle")
    var subtitle: String? = ""
    @Expose
    @SerializedName("description")
    var description: String? = ""
    @Expose
    @SerializedName("objid")
    @ColumnInfo(name = "objid")
    var objectId: String? = ""

    /**
     * The JSON key boundingbox and the column bBox differ in name. The value is held as an AuxFlag
     * and stored through AuxFlagConverter.
     */
    @Expose
    @SerializedName(value = "boundingbox")
    @ColumnInfo(name = "bBox")
    @TypeConverters(
        AuxFlagConverter::class
    )
    var boundingBox: AuxFlag? = null

    @Expose
    @SerializedName("charm_type")
    @ColumnInfo(name = "charm_type")
    var charmType: String? = ""

    @Expose
    @SerializedName("seek")
    @ColumnInfo(name = "seek")
    var seek: Double? = 0.0

    @Expose
    @SerializedName("haslook")
    @ColumnInfo(name = "haslook")
    var hasLook: String? = "0"

    @Expose
    @SerializedName("updatedtime")
    @ColumnInfo(name = "updatedtime")
    var updatedTime: Long? = 0

    @Expose
    @SerializedName("vid")
    @ColumnInfo(name = "vid")
    var vid: String? = ""
    @Expose
    @SerializedName("video_id")
    @ColumnInfo(name = "video_id")
    var videoId: String? = ""

    /** Before the charm goes to its detail screen: an empty vid takes the video id. */
    fun prepareDetails() {
        // For example, vid "" with videoId "abc" becomes "abc", and vid null with videoId null
        // becomes "". A non-empty vid is left unchanged.
        if (vid.isNullOrEmpty()) vid = videoId ?: ""
    }


    /**
     * This is stored through GifInfoConverter as Base64 text. A column that fails to decode reads
     * back as null.
     */
    @Expose
    @SerializedName("gif_info")
    @ColumnInfo(name = "gifInfo")
    @TypeConverters(
        GifInfoConverter::class
    )
    var gifInfo: GifInfo? = null

    @Expose
    @SerializedName("movie_name")
    @ColumnInfo(name = "movie_name")
    var movieName: String? = ""

    @Expose
    @SerializedName("song_name")
    @ColumnInfo(name = "song_name")
    var songName: String? = ""

    /**
     * This goes through StringListConverter, so null is written as "" and comes back as an empty,
     * immutable list.
     */
    @Expose
    @SerializedName("charm_tabs")
    @ColumnInfo(name = "charm_tabs")
    @TypeConverters(
        StringListConverter::class
    )
    var charmTabs: List<String>? = null

    @Expose
    @SerializedName("isLiked")
    @ColumnInfo(name = "isLiked")
    var isLiked: Boolean? = false

    @Expose
    @SerializedName("is_rated")
    @ColumnInfo(name = "isRated")
    var isRated: Boolean? = false

    /**
     * The default is -1 rather than 0, so a missing key is not read as a count of zero.
     */
    @Expose
    @SerializedName("likeCount")
    @ColumnInfo(name = "likeCount")
    var likeCount: Int? = -1

    @Expose
    @SerializedName("outfit_count")
    var outfitCount: Int? = 0

    @Expose
    @SerializedName("charm_source")
    var charmSource: String? = null

    @Expose
    @SerializedName("charm_url")
    var charmUrl: String? = null

    @Expose
    @SerializedName("card_content_id")
    @ColumnInfo(name = "card_content_id")
    @TypeConverters(
        StringListConverter::class
    )
    var cardContentIds: List<String>? = null

    @Expose
    @SerializedName("content_image_cards")
    @ColumnInfo(name = "content_image_cards")
    @TypeConverters(
        StringListConverter::class
    )
    var contentImageCards: List<String>? = null

    @Expose
    @SerializedName("ratingColor")
    var ratingColor: String? = ""

    @Expose
    @SerializedName("video_type")
    @ColumnInfo(name = "video_type")
    var videoType: String? = ""

    @TypeConverters(StringArrayListConverter::class)
    var strings: ArrayList<String>? = arrayListOf()


    @Expose
    @SerializedName("user_id")
    var userId: String? = ""

    /**
     * This is stored as JSON array text, so [3,7] is written for a list of 3 and 7.
     */
    @Expose
    @SerializedName("related_items")
    @TypeConverters(IntegerListConverter::class)
    var relatedItems: List<Int>? = emptyList()

    @Expose
    @SerializedName("aux_flags")
    @TypeConverters(
        ObjectBase64Converter::class
    )
    var auxFlags: ContentFlags? = ContentFlags()

    @Expose
    @SerializedName("video_category")
    var videoCategory: String = ""

    @Expose
    @SerializedName("charm_video_type")
    var charmVideoType: String? = ""

    @Expose
    @SerializedName("board_id")
    var boardId: String? = ""

    @Expose
    @SerializedName("is_saved")
    var isSaved: Boolean? = false

    @Expose
    @SerializedName("celeb_name")
    var celebName: String? = ""

    @Expose
    @SerializedName("source_title")
    var sourceTitle: String? = ""

    @Expose
    @SerializedName("content_type")
    var contentType: String? = ""

    @Expose
    @SerializedName("celeb_board_id")
    var celebBoardId: Int? = null

    @Expose
    @SerializedName("movie_board_id")
    var movieBoardId: String? = ""

    @Expose
    @SerializedName("video_title")
    var videoTitle: String? = ""

    @Expose
    @SerializedName("has_more")
    var hasMore: Boolean? = false

    /**
     * Only id, title, objectId, hasLook, boundingBox, subtitle, seek and charmTabs are compared.
     * Two charms that differ only in, for example, likeCount or videoUrl count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Charm) return false
        val rhs: Charm = other
        return EqualsBuilder()
            .append(this.id, rhs.id)
            .append(this.title, rhs.title)
            .append(this.objectId, rhs.objectId)
            .append(this.hasLook, rhs.hasLook)
            .append(this.boundingBox, rhs.boundingBox)
            .append(this.subtitle, rhs.subtitle)
            .append(this.seek, rhs.seek)
            .append(this.charmTabs, rhs.charmTabs)
            .isEquals()
    }

    /**
     * This uses the same fields as equals except charmTabs. Equal charms therefore still share a
     * hash, though charms that differ only in charmTabs collide.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder()
            .append(this.id)
            .append(this.title)
            .append(this.objectId)
            .append(this.hasLook)
            .append(this.boundingBox)
            .append(this.subtitle)
            .append(this.seek)
            .toHashCode()
    }

    /**
     * This prints the same eight fields that equals compares, labelled with their JSON key names.
     */
    override fun toString(): String {
        return ToStringBuilder(this)
            .append("id", this.id)
            .append("title", this.title)
            .append("subtitle", this.subtitle)
            .append("objid", this.objectId)
            .append("seek", this.seek)
            .append("haslook", this.hasLook)
            .append("boundingbox", this.boundingBox)
            .append("charm_tabs", this.charmTabs)
            .toString()
    }
}
