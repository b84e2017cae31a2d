/*
 * Holds the details of a card: follow and like state, content type, an attached Charm and the
 * profiles of liking users. Gson decodes it from JSON, and it is passed on as a Parcelable or
 * Serializable. Defaults such as false, an empty string, 0 and an empty list apply only when a
 * Kotlin caller leaves out an argument. writeToParcel and CREATOR.createFromParcel share one field
 * order, with 1/0 presence markers before nullable booleans, numbers and the user list.
 */
package com.torreren.android.d.e.a.card

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.model.charm.Charm
import com.torreren.android.network.model.user.UserProfile
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CardDetails(
        @Expose
        @SerializedName("is_following")
        val isFollowing: Boolean? = false,
        @Expose
        @SerializedName("content_type")
        val contentType: String? = "",
        @Expose
        @SerializedName("user_count")
        val userCount: Int? = 0,
        @Expose
        @SerializedName("charm")
        val charm: Charm? = null,
        @Expose
        @SerializedName("charm_id")
        val charmId: String? = null,
        @Expose
        @SerializedName("card_id")
        val cardId: String? = null,
        @Expose
        @SerializedName("is_liked")
        var isLiked: Boolean? = false,
        @Expose
        @SerializedName("user_id")
        var userId: String? = null,
        @Expose
        @SerializedName("photo_id")
        var photoId: String? = null,
        @Expose
        @SerializedName("image_url")
        var imageUrl: String? = null,
        @Expose
        @SerializedName("video_thumbnail")
        val videoThumbnail: String? = null,
        @Expose
        @SerializedName("reason")
        val reason: String? = null,
        @Expose
        @SerializedName("user_name")
        val userName: String? = null,
        @Expose
        @SerializedName("profile_pic")
        val profilePic: String? = null,
        @Expose
        @SerializedName("like_users")
        var likeUsers: ArrayList<UserProfile>? = ArrayList()
) : Parcelable, Serializable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(isFollowing!=null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isFollowing) 1 else 0)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(contentType)
        if(userCount!=null){
            parcel.writeInt(1)
            parcel.writeInt(userCount)
        }else{
            parcel.writeInt(0)
        }

        // The Charm goes through Java serialization instead of the marker scheme;
        // writeSerializable handles null itself, and the reader casts the result back to Charm?.
        parcel.writeSerializable(charm)
        parcel.writeString(charmId)
        parcel.writeString(cardId)

        // let runs only for a non-null isLiked and returns Unit, so the elvis branch writes the
        // lone 0 marker only when isLiked is null.
        isLiked?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        parcel.writeString(userId)
        parcel.writeString(photoId)
        parcel.writeString(imageUrl)
        parcel.writeString(videoThumbnail)
        parcel.writeString(reason)
        parcel.writeString(userName)
        parcel.writeString(profilePic)
        // Uses the same let and elvis pattern for the list: marker, size, then each UserProfile's
        // own parcel layout; an empty list writes 1, 0.
        likeUsers?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { userProfile ->
                userProfile.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns contentType unchanged, including null.
     */
    fun getType(): String? {
        return contentType
    }

    companion object CREATOR : Parcelable.Creator<CardDetails> {
        override fun createFromParcel(parcel: Parcel): CardDetails {
            // Reads the marker first, then the flag: 1, 1 gives true and a lone 0 gives null.
            val isFollowing = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val contentType = parcel.readString()
            val userCount = if (parcel.readInt() != 0) parcel.readInt() else null
            // This read must sit between userCount and charmId to match where writeToParcel placed
            // the serialized Charm.
            val charm: Charm? = parcel.readSerializable() as Charm?

            val charmId = parcel.readString()
            val cardId = parcel.readString()
            val isLiked = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val userId = parcel.readString()
            val photoId = parcel.readString()
            val imageUrl = parcel.readString()
            val videoThumbnail = parcel.readString()
            val reason = parcel.readString()
            val userName = parcel.readString()
            val profilePic = parcel.readString()
            // Rebuilds likeUsers with UserProfile.CREATOR, looping size times; a zero marker gives
            // a null list, not the default empty one.
            val likeUsers = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<UserProfile>(size)
                for (i in size downTo 1)
                    list.add(UserProfile.CREATOR.createFromParcel(parcel))
                list
            } else null


            // Every argument is passed by position, so none of the constructor defaults apply
            // here.
            return CardDetails(isFollowing, contentType, userCount, charm, charmId, cardId,
                isLiked, userId, photoId, imageUrl, videoThumbnail, reason, userName, profilePic,
                likeUsers)

        }

        override fun newArray(size: Int): Array<CardDetails?> {
            return arrayOfNulls(size)
        }
    }
}
