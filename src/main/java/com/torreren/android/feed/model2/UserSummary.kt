/*
 * Holds a user's name, id, profile picture and provider, bound to JSON keys for Gson and copied
 * through a Parcel as four strings in a fixed order. NotificationData embeds this layout for each
 * user in its activity and receiver lists.
 */
package com.torreren.android.feed.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserSummary (name: String?, userId: String?, profilePic: String?, provider: String?) : Parcelable {
    @SerializedName("name")
    @Expose
    val name: String? = name
    @SerializedName("user_id")
    @Expose
    val userId: String? = userId
    @SerializedName("profile_pic")
    @Expose
    val profilePic: String? = profilePic
    @SerializedName("provider")
    @Expose
    private val provider: String? = provider

    /**
     * No presence flags are needed because writeString and readString carry null themselves. The
     * write order must match createFromParcel's argument order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(userId)
        parcel.writeString(profilePic)
        parcel.writeString(provider)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserSummary> {
        override fun createFromParcel(parcel: Parcel): UserSummary {
            // Kotlin evaluates arguments left to right, so the four reads fill name, userId,
            // profilePic and provider in the order they were written.
            return UserSummary(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<UserSummary?> {
            return arrayOfNulls(size)
        }
    }
}
