/*
 * Stores a feed header both as a Room row in feed_headers and as a Gson-parsed object, and moves
 * it through an Android Parcel. Fields start with defaults, such as board ids of 60 and content
 * type "board", which remain when the JSON omits a key. writeToParcel and the Parcel constructor
 * must list the fields in the same order, starting with rowId. FeedHeaderCreator simply delegates
 * to that constructor.
 */
package com.torreren.android.feed.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Entity(tableName = "feed_headers")
class FeedHeader() : Parcelable {

    @SerializedName("title")
    @Expose
    @ColumnInfo(name = "title")
    var title: String? = ""

    @SerializedName("character_id")
    @Expose
    @ColumnInfo(name = "character_id")
    var characterId: String? = ""

    @SerializedName("sketch_id")
    @Expose
    @ColumnInfo(name = "sketch_id")
    var sketchId: String? = ""

    @SerializedName("ranking")
    @Expose
    @ColumnInfo(name = "ranking")
    var ranking: Int? = 0

    @SerializedName("board_id")
    @Expose
    @ColumnInfo(name = "board_id")
    var boardId: Int = 60

    @SerializedName("default_board")
    @Expose
    @ColumnInfo(name = "default_board")
    var defaultBoard: Int = 60

    @SerializedName("content_type")
    @Expose
    @ColumnInfo(name = "content_type")
    var contentType: String? = "board"

    @SerializedName("content_url")
    @Expose
    @ColumnInfo(name = "content_url")
    var contentUrl: String? = ""

    @SerializedName("content_id")
    @Expose
    @ColumnInfo(name = "content_id")
    var contentId: String? = ""

    @SerializedName("content_image_url")
    @Expose
    @ColumnInfo(name = "content_image_url")
    var contentImageUrl: String? = ""

    @SerializedName("redirect_url")
    @Expose
    @ColumnInfo(name = "redirect_url")
    var redirectUrl: String? = ""

    /**
     * Room assigns a new id on insert while this value is 0; carrying it through the parcel keeps
     * the row's identity across a parcel round trip.
     */
    @PrimaryKey(autoGenerate = true)
    var rowId = 0

    constructor(source: Parcel) : this() {
        rowId = source.readInt()
        title = source.readString()
        // Unlike title and the content fields, these two fall back to an empty string when the
        // parcel holds null.
        characterId = source.readString() ?: ""
        sketchId = source.readString() ?: ""
        // readValue returns the null or Int that writeValue stored; as? turns any other type into
        // null instead of throwing.
        ranking = source.readValue(Int::class.java.classLoader) as? Int
        boardId = source.readInt()
        defaultBoard = source.readInt()
        contentType = source.readString()
        contentUrl = source.readString()
        contentId = source.readString()
        contentImageUrl = source.readString()
        redirectUrl = source.readString()
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(rowId)
        dest.writeString(title)
        dest.writeString(characterId)
        dest.writeString(sketchId)
        // writeValue is used rather than writeInt because ranking can be null, which writeInt
        // cannot represent.
        dest.writeValue(ranking)
        dest.writeInt(boardId)
        dest.writeInt(defaultBoard)
        dest.writeString(contentType)
        dest.writeString(contentUrl)
        dest.writeString(contentId)
        dest.writeString(contentImageUrl)
        dest.writeString(redirectUrl)
    }

    class FeedHeaderCreator : Parcelable.Creator<FeedHeader> {
        override fun createFromParcel(source: Parcel) = FeedHeader(source)

        override fun newArray(size: Int): Array<FeedHeader?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedHeader> = FeedHeaderCreator()
    }
}
