/*
 * Models one user record that Gson parses from JSON keys such as profile_code and user_id, and
 * lets it travel in Parcels, including inside ApiResponse.data. writeToParcel emits the fields in
 * declaration order and nests Preferences and Summary through their own writeToParcel after a 1/0
 * presence flag. CREATOR.createFromParcel reads everything back in that same order and calls the
 * primary constructor. Strings rely on Parcel's own null handling, non-null Ints are written bare,
 * and nullable Ints and Booleans use a flag followed by the value. Adding, removing or reordering
 * a field means changing the constructor, both parcel methods and the no-arg constructor together.
 */
package com.torreren.android.network.model.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserProfile(
    @SerializedName("profile_code")
    @Expose
    val profileCode: String?,
    @SerializedName("user_group")
    @Expose
    val userGroup: String?,
    @SerializedName("user_role")
    @Expose
    val userRole: String?,
    @SerializedName("tag")
    @Expose
    val tag: String?,
    @SerializedName("is_onboarded")
    @Expose
    val isOnboarded: Int,
    @SerializedName("is_tutorial")
    @Expose
    val isTutorial: Int?,
    @SerializedName("is_visible")
    @Expose
    val isVisible: Int?,
    @SerializedName("is_mobile")
    @Expose
    var isMobile: Int,
    @SerializedName("is_blocked")
    @Expose
    val isBlocked: Int?,
    @SerializedName("user_id")
    @Expose
    var userId: String?,
    @SerializedName("provider")
    @Expose
    var provider: String?,
    @SerializedName("name")
    @Expose
    var name: String?,
    @SerializedName("profile_pic")
    @Expose
    var profilePic: String?,
    @SerializedName("first_name")
    @Expose
    var firstName: String?,
    @SerializedName("last_name")
    @Expose
    var lastName: String?,
    @SerializedName("gender")
    @Expose
    var gender: String?,
    @SerializedName("email")
    @Expose
    var email: String?,
    @SerializedName("mobile")
    @Expose
    var mobile: String?,
    @SerializedName("created_date")
    @Expose
    private val createdDate: String?,
    @SerializedName("aboutme")
    @Expose
    var aboutMe: String?,
    @SerializedName("profile_url")
    @Expose
    var profileUrl: String?,
    @SerializedName("preference")
    @Expose
    private val preference: Preferences?,
    @SerializedName("summary")
    @Expose
    val summary: Summary?,
    @SerializedName("is_verified")
    @Expose
    var isVerified: Int?,
    @SerializedName("is_following")
    @Expose
    var isFollowing: Boolean?,
    @SerializedName("isRequested")
    @Expose
    private val isRequested: Boolean?,
    private val isRequestedExtra: Boolean?,
    @SerializedName("status")
    @Expose
    var status: String?

) : Parcelable, Serializable {
    // Defaults are null for every string, 0 for isOnboarded, isMobile and isVerified, false for
    // the three Boolean flags, no preference, and an all-zero Summary. The 28 positional arguments
    // follow the primary constructor's order.
    constructor() : this(null, null,
        null, null, 0, null, null, 0,
        null, null, null, null, null, null,
        null, null, null, null, null,
        null, null, null, Summary(), 0,
        false,false, false, null )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserProfile> = object : Parcelable.Creator<UserProfile> {
            override fun createFromParcel(parcel: Parcel): UserProfile {
                val summary: Summary?
                val profileCode = parcel.readString()
                val userGroup = parcel.readString()
                val userRole = parcel.readString()
                val tag = parcel.readString()
                // isOnboarded is non-null, so it is read with no flag, unlike isTutorial just
                // after it.
                val isOnboarded = parcel.readInt()
                var isTutorial: Int? = null
                // Flagged Int: a 1 followed by 5 becomes isTutorial 5, while a lone 0 leaves it
                // null and the next int belongs to isVisible.
                if (parcel.readInt() != 0) {
                    isTutorial = parcel.readInt()
                }
                var isVisible: Int? = null
                if (parcel.readInt() != 0) {
                    isVisible = parcel.readInt()
                }
                val isMobile = parcel.readInt()
                var isBlocked: Int? = null
                if (parcel.readInt() != 0) {
                    isBlocked = parcel.readInt()
                }

                // Twelve strings follow in declaration order, from userId through profileUrl.
                val userId = parcel.readString()
                val provider = parcel.readString()
                val name = parcel.readString()
                val profilePic = parcel.readString()
                val firstName = parcel.readString()
                val lastName = parcel.readString()
                val gender = parcel.readString()
                val email = parcel.readString()
                val mobile = parcel.readString()
                val createdDate = parcel.readString()
                val aboutMe = parcel.readString()
                val profileUrl = parcel.readString()
                // Preferences and Summary read their own fields straight from the same parcel once
                // the flag says they exist.
                val preferences = if (parcel.readInt() != 0) {
                    Preferences.CREATOR.createFromParcel(parcel)
                } else null

                summary = if (parcel.readInt() != 0) {
                    Summary.CREATOR.createFromParcel(parcel)
                } else null

                val isVerified = if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else null

                // Booleans travel as a flag followed by 1/0, so true is 1, 1, false is 1, 0 and
                // null is a single 0.
                val isFollowing = if (parcel.readInt() != 0) {
                    parcel.readInt() != 0
                } else null

                val isRequested = if (parcel.readInt() != 0) {
                    parcel.readInt() != 0
                } else null

                val isRequestedExtra = if (parcel.readInt() != 0) {
                    parcel.readInt() != 0
                } else null

                // status is read inline as the last argument because it is the final value
                // writeToParcel writes; reading it any earlier would shift every later field.
                return UserProfile(profileCode,
                    userGroup,
                    userRole,
                    tag, isOnboarded, isTutorial, isVisible, isMobile, isBlocked,
                    userId, provider, name, profilePic,
                    firstName, lastName, gender, email, mobile,
                    createdDate, aboutMe, profileUrl, preferences, summary,
                    isVerified, isFollowing, isRequested,isRequestedExtra,
                    parcel.readString())
            }

            // Parcel uses this to build typed arrays; every slot starts as null.
            override fun newArray(size: Int): Array<UserProfile?> {
                return arrayOfNulls(size)
            }
        }


    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.profileCode)
        dest.writeString(this.userGroup)
        dest.writeString(this.userRole)
        dest.writeString(this.tag)
        // Non-null Int fields are written bare, so createFromParcel must not expect a flag before
        // them.
        dest.writeInt(this.isOnboarded)
        if (this.isTutorial != null) {
            dest.writeInt(1)
            dest.writeInt(this.isTutorial)
        } else {
            dest.writeInt(0)
        }
        if (this.isVisible != null) {
            dest.writeInt(1)
            dest.writeInt(this.isVisible)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(this.isMobile)
        if (this.isBlocked != null) {
            dest.writeInt(1)
            dest.writeInt(this.isBlocked)
        } else {
            dest.writeInt(0)
        }
        // writeString accepts null and readString gives it back, so strings need no presence flag.
        dest.writeString(this.userId)
        dest.writeString(this.provider)
        dest.writeString(this.name)
        dest.writeString(this.profilePic)
        dest.writeString(this.firstName)
        dest.writeString(this.lastName)
        dest.writeString(this.gender)
        dest.writeString(this.email)
        dest.writeString(this.mobile)
        dest.writeString(this.createdDate)
        dest.writeString(this.aboutMe)
        dest.writeString(this.profileUrl)
        if (this.preference != null) {
            dest.writeInt(1)
            // The nested object writes its fields directly after the flag with no length prefix,
            // so the reader must consume exactly what was written.
            this.preference.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (this.summary != null) {
            dest.writeInt(1)
            this.summary.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (this.isVerified != null) {
            dest.writeInt(1)
            // isVerified and isFollowing are var properties, so Kotlin cannot smart-cast them
            // after the null check, and the code asserts non-null with !!.
            dest.writeInt(this.isVerified!!)
        } else {
            dest.writeInt(0)
        }
        if (this.isFollowing != null) {
            dest.writeInt(1)
            dest.writeInt(if (this.isFollowing!!) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        if (this.isRequested != null) {
            dest.writeInt(1)
            dest.writeInt(if (this.isRequested) 1 else 0)
        } else {
            dest.writeInt(0)
        }

        if (this.isRequestedExtra != null) {
            dest.writeInt(1)
            dest.writeInt(if (this.isRequestedExtra) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        // This is the last value in the layout; when profiles are parcelled inside ApiResponse,
        // the next list element starts right after it.
        dest.writeString(this.status)
    }

}
