/*
 * Holds a commenter's profile and supports both Parcelable and java.io.Serializable. The profile
 * has an id, name, picture, comment text, the users who liked it, a like count and whether it is
 * liked. The userLikes list holds the network-layer UserProfile imported as UserLike, not this
 * class. writeToParcel and UserProfileCreator keep one field order, flagging only the nullable
 * list.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.network.model.user.UserProfile as UserLike
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserProfile(

    @SerializedName("user_id")
    @Expose
    val userId: String?,

    @SerializedName("name")
    @Expose
    val name: String?,

    @SerializedName("profile_pic")
    @Expose
    val profilePic: String?,

    @SerializedName("user_comment")
    @Expose
    val userComment: String?,

    @SerializedName("user_likes")
    @Expose
    val userLikes: ArrayList<UserLike>?,

    @SerializedName("user_likes_count")
    @Expose
    private val userLikesCount: Int,

    @SerializedName("is_liked")
    @Expose
    var liked: Boolean

) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(name)
        parcel.writeString(profilePic)
        parcel.writeString(userComment)
        if (userLikes != null) {
            parcel.writeInt(1)
            parcel.writeInt(userLikes.size)
            for (n in userLikes) {
                n.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // userLikesCount is a non-null Int, so it is written bare; it is stored separately from
        // userLikes.size and is not recomputed from it.
        parcel.writeInt(userLikesCount)
        // The Boolean is stored as an int: true writes 1 and false writes 0, and the reader treats
        // any non-zero value as true.
        parcel.writeInt(if (liked) 1 else 0)
    }

    class UserProfileCreator : Parcelable.Creator<UserProfile> {
        override fun createFromParcel(parcel: Parcel): UserProfile {
            val userId = parcel.readString()
            val name = parcel.readString()
            val profilePic = parcel.readString()
            val userComment = parcel.readString()
            val userLikes = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // Each like is rebuilt through the network UserProfile's CREATOR, matching the
                // inline writeToParcel used when writing.
                ArrayList<UserLike>(size).also { i ->
                    for (n in 0 until size) {
                        i.add(
                            UserLike.CREATOR.createFromParcel(
                                parcel
                            ) as UserLike
                        )
                    }
                }
            } else {
                null
            }
            // The count and the flag come last, after the optional list, exactly as they were
            // written.
            val userLikesCount = parcel.readInt()
            val isLiked = parcel.readInt() != 0
            val actorProfile = UserProfile(
                userId,
                name,
                profilePic,
                userComment,
                userLikes,
                userLikesCount,
                isLiked
            )
            return actorProfile
        }

        override fun newArray(size: Int): Array<UserProfile?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR =
            UserProfileCreator()
    }
}
