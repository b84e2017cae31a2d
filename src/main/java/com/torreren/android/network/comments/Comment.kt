/*
 * Holds one comment as parsed by Gson, including its author, like count, timestamp and an optional
 * CardData, and makes it Parcelable by hand. commentLikeCount and isLiked are the only var
 * properties, so a held instance can change them after parsing. The nullable count and the nested
 * card each get a 1/0 presence flag. The card is then written inline, with no class name, so the
 * reader must call CardData.createFromParcel itself.
 */
package com.torreren.android.network.comments

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

data class Comment(
        @field:Expose
        @field:SerializedName("comment")
        val comment: String?,

        @field:Expose
        @field:SerializedName("comment_like_count")
        var commentLikeCount: Int?,

        @field:Expose
        @field:SerializedName("user_id")
        val userId: String?,

        @field:Expose
        @field:SerializedName("updated_at")
        val updatedAt: Date?,

        @field:Expose
        @field:SerializedName("post_id")
        val postId: Int,

        @field:Expose
        @field:SerializedName("name")
        val name: String?,

        @field:Expose
        @field:SerializedName("profile_pic")
        val profilePic: String?,

        @field:Expose
        @field:SerializedName("card_data")
        val cardData: CardData?,

        @field:Expose
        @field:SerializedName("is_liked")
        var isLiked: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment)
        if (commentLikeCount != null) {
            parcel.writeInt(1)
            // The !! is needed because a var property cannot be smart-cast after the null check.
            parcel.writeInt(commentLikeCount!!)
        } else
            parcel.writeInt(0)
        parcel.writeString(userId)
        // The Date goes through Java serialization. A null date is accepted and comes back as null
        // through the Date? cast.
        parcel.writeSerializable(updatedAt)
        parcel.writeInt(postId)
        parcel.writeString(name)
        parcel.writeString(profilePic)
        if (cardData != null) {
            parcel.writeInt(1)
            // CardData writes its fields right after the flag, with no type marker.
            cardData.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)
        // The liked state is stored as 1 or 0.
        parcel.writeInt(if (isLiked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            // Reads follow the write order. postId is a plain int, with no flag, because it is
            // non-null.
            return Comment(
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readSerializable() as Date?,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) CardData.createFromParcel(parcel) else null,
                    parcel.readInt() != 0
            )
        }

        /**
         * Returns a null-filled array for the framework.
         */
        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }

}
