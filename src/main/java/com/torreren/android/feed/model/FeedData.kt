/*
 * A single flat record for one feed item that serves two roles: Gson fills it from JSON through
 * the @SerializedName keys, and Room stores it as a row in the feed_data table. Because the class
 * has a no-arg constructor, keys missing from the JSON keep the defaults declared here. An
 * explicit JSON null replaces a default with null. List-valued fields are packed into single
 * columns by the named TypeConverters. TrendingBlog, Question, VideoInfo and ContentFlags are
 * flattened into prefixed columns through @Embedded. The class is also Serializable, so every
 * field type must be serializable as well for Java serialization of an instance to succeed.
 */
package com.torreren.android.feed.model

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.card.model.OverlayLabel
import com.torreren.android.model.charm.AuxFlag
import com.torreren.android.model.charm.AuxFlagConverter
import com.torreren.android.model.question.Question
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import com.torreren.android.network.model.user.UserProfile
import com.torreren.android.data.local.db.converters.BoardListConverter
import com.torreren.android.data.local.db.converters.FeedItemListConverter
import com.torreren.android.data.local.db.converters.IntListConverter
import com.torreren.android.data.local.db.converters.ItemListConverter
import com.torreren.android.data.local.db.converters.NestedItemListConverter
import com.torreren.android.data.local.db.converters.StringListConverter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "feed_data")
class FeedData : Serializable {
    /**
     * Stored as one column through NestedItemListConverter; videoPosterLabels below uses the same
     * converter.
     */
    @Expose
    @SerializedName("charm_labels")
    @ColumnInfo(name = "charm_labels")
    @TypeConverters(NestedItemListConverter::class)
    var charmLabels: ArrayList<OverlayLabel>? = null

    @Expose
    @SerializedName("video_poster_labels")
    @ColumnInfo(name = "video_poster_labels")
    @TypeConverters(NestedItemListConverter::class)
    var videoPosterLabels: ArrayList<OverlayLabel>? = null

    @Expose
    @SerializedName("ads_id")
    @ColumnInfo(name = "ads_id")
    var adsId: String? = null

    @PrimaryKey(autoGenerate = true)
    var localId: Int = 0

    @Expose
    @SerializedName("ads_type")
    @ColumnInfo(name = "ads_type")
    var adsType: String? = null

    @Expose
    @SerializedName("ads_title")
    @ColumnInfo(name = "ads_title")
    var adsTitle: String? = null

    @Expose
    @SerializedName("charm_url")
    @ColumnInfo(name = "charm_url")
    var charmUrl: String? = null

    @Expose
    @SerializedName("ads_subtitle")
    @ColumnInfo(name = "ads_subtitle")
    var adsSubtitle: String? = null

    @Expose
    @SerializedName("ads_country")
    @ColumnInfo(name = "ads_country")
    var adsCountry: String? = null

    @Expose
    @SerializedName("lang")
    @ColumnInfo(name = "lang")
    var lang: String? = null

    /**
     * The JSON key is singular ("photo") while the property holds a list; ItemListConverter packs
     * it into one column.
     */
    @Expose
    @SerializedName("photo")
    @ColumnInfo(name = "photo")
    @TypeConverters(ItemListConverter::class)
    var photos: ArrayList<CardDetails>? = null

    @Expose
    @SerializedName("visibility")
    @ColumnInfo(name = "visibility")
    var visibility: String? = null

    @Expose
    @SerializedName("ads_lifetime")
    @ColumnInfo(name = "ads_lifetime")
    var adsLifetime: String? = null

    /**
     * Packed into one column by FeedItemListConverter.
     */
    @Expose
    @SerializedName("ads_content")
    @ColumnInfo(name = "ads_content")
    @TypeConverters(FeedItemListConverter::class)
    var adsContent: ArrayList<BannerItem>? = null

    @Expose
    @SerializedName("mobile_start_datetime")
    @ColumnInfo(name = "mobile_start_datetime")
    var mobileStartDatetime: String? = null

    @Expose
    @SerializedName("mobile_end_datetime")
    @ColumnInfo(name = "mobile_end_datetime")
    var mobileEndDatetime: String? = null

    @Expose
    @SerializedName("created_by")
    @ColumnInfo(name = "created_by")
    var createdBy: String? = null

    @Expose
    @SerializedName("modified_by")
    @ColumnInfo(name = "modified_by")
    var modifiedBy: String? = null

    /**
     * From here on, most fields default to "" or an empty list rather than null. Reads therefore
     * see a non-null value when the JSON omits the key, but not when the key is explicitly null.
     */
    @Expose
    @SerializedName("charm_source")
    @ColumnInfo(name = "charm_source")
    var charmSource: String? = ""

    /**
     * Packed into one column by BoardListConverter.
     */
    @Expose
    @SerializedName("user_content")
    @ColumnInfo(name = "user_content")
    @TypeConverters(BoardListConverter::class)
    var userContent: ArrayList<UserProfile>? = ArrayList()

    @Expose
    @SerializedName("is_photo")
    @ColumnInfo(name = "is_photo")
    var isPhoto: Boolean? = false

    @Expose
    @SerializedName("user_rating")
    @ColumnInfo(name = "user_rating")
    var userRating: String? = ""

    @Expose
    @SerializedName("rating")
    @ColumnInfo(name = "rating")
    var rating: String? = ""

    @Expose
    @SerializedName("outfit_count")
    @ColumnInfo(name = "outfit_count")
    var outfitCount: Int? = 0

    @Expose
    @SerializedName("ratingColor")
    @ColumnInfo(name = "ratingColor")
    var ratingColor: String? = ""

    /**
     * Packed into one column by StringListConverter; contentImageCards uses the same converter.
     */
    @Expose
    @SerializedName("hashtag_hide")
    @ColumnInfo(name = "hashtag_hide")
    @TypeConverters(StringListConverter::class)
    var hashtagHide: ArrayList<String>? = ArrayList()

    /**
     * The Kotlin name differs from both the JSON key and the column name, so queries must use
     * top_charm_board_id.
     */
    @Expose
    @SerializedName("top_charm_board_id")
    @ColumnInfo(name = "top_charm_board_id")
    var topTorreRenId: String? = ""

    /**
     * The JSON key "content" is flattened into columns prefixed HomeFeed_. videoGlobalInfo and
     * auxFlags use the same prefix, so the field names of these three embedded classes must not
     * overlap, or Room rejects the duplicate columns.
     */
    @Expose
    @SerializedName("content")
    @Embedded(prefix = "HomeFeed_")
    var homeFeed: TrendingBlog? = TrendingBlog()

    /**
     * Uses its own HomeFeedQA_ prefix. On read, Room yields null here when every embedded column
     * is null.
     */
    @Expose
    @SerializedName("question")
    @Embedded(prefix = "HomeFeedQA_")
    var question: Question? = Question()

    @Expose
    @SerializedName("is_saved")
    @ColumnInfo(name = "is_saved")
    var isSaved: Boolean? = false

    @Expose
    @SerializedName("type")
    @ColumnInfo(name = "type")
    var type: String? = ""

    @Expose
    @SerializedName("charm_type")
    @ColumnInfo(name = "charm_type")
    var charmType: String? = ""


    /**
     * The server's id is stored separately from localId and has no unique constraint here, so
     * saving the same item twice produces two rows.
     */
    @Expose
    @SerializedName("id")
    @ColumnInfo(name = "id")
    var itemId: String? = ""

    @Expose
    @SerializedName("content_image_cards")
    @ColumnInfo(name = "content_image_cards")
    @TypeConverters(StringListConverter::class)
    var contentImageCards: ArrayList<String>? = ArrayList()

    @Expose
    @SerializedName("board_image_url")
    @ColumnInfo(name = "board_image_url")
    var boardImageUrl: String? = ""

    @Expose
    @SerializedName("video_url")
    @ColumnInfo(name = "video_url")
    var videoUrl: String? = ""

    @Expose
    @SerializedName("song_name")
    @ColumnInfo(name = "song_name")
    var songName: String? = ""

    @Expose
    @SerializedName("obj_id")
    @ColumnInfo(name = "obj_id")
    var objId: String? = ""

    /**
     * Declared non-null, so Room creates a NOT NULL column; title below is the same.
     */
    @Expose
    @SerializedName("video_id")
    @ColumnInfo(name = "video_id")
    var videoId: String = ""

    @Expose
    @SerializedName("movie_name")
    @ColumnInfo(name = "movie_name")
    var movieName: String? = ""

    @Expose
    @SerializedName("title")
    @ColumnInfo(name = "title")
    var title: String = ""

    @Expose
    @SerializedName(value = "subtitle")
    @ColumnInfo(name = "subtitle")
    var subtitle: String? = ""

    @Expose
    @SerializedName(value = "platform")
    @ColumnInfo(name = "platform")
    var platform: String? = ""

    /**
     * Shares the HomeFeed_ prefix with homeFeed and auxFlags.
     */
    @Expose
    @SerializedName("video_global_info")
    @Embedded(prefix = "HomeFeed_")
    var videoGlobalInfo: VideoInfo? = VideoInfo()

    @Expose
    @SerializedName("user_id")
    @ColumnInfo(name = "user_id")
    var userId: String? = ""

    @Expose
    @SerializedName("board_name")
    @ColumnInfo(name = "board_name")
    var boardName: String? = ""

    @Expose
    @SerializedName("board_description")
    @ColumnInfo(name = "board_description")
    var boardDescription: String? = ""

    @Expose
    @SerializedName("board_id")
    @ColumnInfo(name = "board_id")
    var boardId: Int? = 0

    @Expose
    @SerializedName("board_category")
    @ColumnInfo(name = "board_category")
    var boardCategory: String? = ""

    @Expose
    @SerializedName("board_image")
    @ColumnInfo(name = "board_image")
    var boardImage: String? = ""

    @Expose
    @SerializedName("board_video_count")
    @ColumnInfo(name = "board_video_count")
    var boardVideoCount: Int? = 0

    @Expose
    @SerializedName("board_charm_count")
    @ColumnInfo(name = "board_charm_count")
    var boardCharmCount: Int? = 0

    @Expose
    @SerializedName("board_card_count")
    @ColumnInfo(name = "board_card_count")
    var boardCardCount: Int? = 0


    @Expose
    @SerializedName("video_name")
    @ColumnInfo(name = "video_name")
    var videoName: String? = ""

    /**
     * Packed into one column by IntListConverter, as is cardIds.
     */
    @Expose
    @SerializedName("charmIds")
    @ColumnInfo(name = "charmIds")
    @TypeConverters(IntListConverter::class)
    var charmIds: ArrayList<Int>? = ArrayList()

    /**
     * The JSON key and column are spelled "boundingbox" in lower case; the value is stored as one
     * column through AuxFlagConverter.
     */
    @Expose
    @SerializedName("boundingbox")
    @ColumnInfo(name = "boundingbox")
    @TypeConverters(AuxFlagConverter::class)
    var boundingBox: AuxFlag? = AuxFlag()

    @Expose
    @SerializedName("cardIds")
    @ColumnInfo(name = "cardIds")
    @TypeConverters(IntListConverter::class)
    var cardIds: ArrayList<Int>? = ArrayList()

    @Expose
    @SerializedName("userImage")
    @ColumnInfo(name = "userImage")
    var userImage: String? = ""

    @Expose
    @SerializedName("user_name")
    @ColumnInfo(name = "user_name")
    var userName: String? = ""

    @Expose
    @SerializedName("cue_id")
    @ColumnInfo(name = "cue_id")
    var cueId: Double? = 0.0

    /**
     * The third embedded object under the HomeFeed_ prefix.
     */
    @Expose
    @SerializedName("aux_flags")
    @Embedded(prefix = "HomeFeed_")
    var auxFlags: ContentFlags? = ContentFlags()

    /**
     * Unlike the other numeric fields, this defaults to a fixed nonzero value rather than 0 when
     * the JSON omits the key.
     */
    @Expose
    @SerializedName("modified_on")
    @ColumnInfo(name = "modified_on")
    var modifiedOn: Long? = 1572890432

    @Expose
    @SerializedName("charm_video_type")
    @ColumnInfo(name = "charm_video_type")
    var charmVideoType: String? = ""

    @Expose
    @SerializedName("isHidden")
    @ColumnInfo(name = "isHidden")
    var isHidden: Boolean? = false
}
