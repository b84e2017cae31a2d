/*
 * Holds a list of user profiles from the "user_likes" JSON key and one profile from "data", filled
 * by Gson through the field annotations, and carries the pair in a Parcel. writeToParcel and
 * CREATOR.createFromParcel must follow the same order: the list flag, its size and its entries,
 * then the profile flag and the profile. A change on one side has to be mirrored on the other, or
 * every later read shifts.
 */
package com.torreren.android.card

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.network.model.user.UserProfile
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserLikesResponse(
    @field:Expose
    @field:SerializedName(value = "user_likes")
    val userLikes: java.util.ArrayList<UserProfile>?,
    @field:Expose
    @field:SerializedName(value = "data")
    val data: UserProfile?
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable value is preceded by 1 when present and 0 when null
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A list of two profiles writes 1, 2, then the two profiles one after another; an empty
        // list writes 1, 0 and nothing more.
        if (userLikes != null) {
            dest.writeInt(1)
            dest.writeInt(userLikes.size)
            for (e: UserProfile in userLikes) {
                e.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (data != null) {
            dest.writeInt(1)
            data.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserLikesResponse> =
            object : Parcelable.Creator<UserLikesResponse> {
                override fun createFromParcel(source: Parcel): UserLikesResponse {
                    val userLikes: ArrayList<UserProfile>?
                    if (source.readInt() != 0) {
                        val tmpUserLikes = source.readInt()
                        userLikes = ArrayList(tmpUserLikes)
                        // Counts down from the stored size and reads one profile per step, so a
                        // stored size of 0 gives an empty list rather than null.
                        var i = tmpUserLikes
                        while (i != 0) {
                            userLikes.add(UserProfile.CREATOR.createFromParcel(source))
                            --i
                        }
                    } else {
                        userLikes = null
                    }
                    val data = if (source.readInt() != 0) {
                        UserProfile.CREATOR.createFromParcel(source)
                    } else {
                        null
                    }
                    return UserLikesResponse(userLikes, data)
                }

                override fun newArray(size: Int): Array<UserLikesResponse?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
