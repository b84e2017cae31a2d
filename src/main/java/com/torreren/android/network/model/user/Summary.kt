/*
 * Holds six counters for a profile (follows, followers, boards, posts, articles, likes) and
 * parcels them as six plain ints with no null flags.
 */
package com.torreren.android.network.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Summary(
    @SerializedName("follow_count")
    @Expose
    var followCount: Int,
    @SerializedName("follower_count")
    @Expose
    var followerCount: Int,
    @SerializedName("board_count")
    @Expose
    val boardCount: Int,
    @SerializedName("post_count")
    @Expose
    val postCount: Int,
    @SerializedName("article_count")
    @Expose
    private val articleCount: Int,
    @SerializedName("like_count")
    @Expose
    private val likeCount: Int) : Parcelable, Serializable {
    /**
     * All-zero counters; UserProfile's no-arg constructor uses this as its default summary.
     */
    constructor() : this(0, 0, 0, 0, 0, 0)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // followCount and followerCount are var, so the written values reflect any change made
        // after parsing.
        dest.writeInt(this.followCount)
        dest.writeInt(this.followerCount)
        dest.writeInt(this.boardCount)
        dest.writeInt(this.postCount)
        dest.writeInt(this.articleCount)
        dest.writeInt(this.likeCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Summary> = object  :Parcelable.Creator<Summary> {
            override fun createFromParcel(parcel: Parcel): Summary {
                // Kotlin evaluates arguments left to right, so the six readInt calls fill the
                // parameters in the exact order writeToParcel wrote them.
                return Summary(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt())
            }

            override fun newArray(size: Int): Array<Summary?> =
                arrayOfNulls(size)
        }
    }

}
