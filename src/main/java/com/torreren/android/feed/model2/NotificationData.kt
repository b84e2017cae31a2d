/*
 * Describes one feed notification: the activity, the users who acted and who received it, the
 * content it refers to, display flags, links, a modified time, campaign and charm ids, an AuxFlag
 * and a charm source. Fields are bound to JSON keys for Gson and copied through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle fields in the same order. User lists nest
 * UserSummary layouts after a presence flag and a size, and booleans become a presence int
 * followed by 0 or 1. bondingBox defers to AuxFlag's own parcel methods. ApiResponse embeds this
 * layout once per item of its data list, so any change here shifts every field that follows it
 * there.
 */
package com.torreren.android.feed.model2

import android.os.Parcel
import android.os.Parcelable
import com.torreren.android.model.charm.AuxFlag
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The parameter contentName becomes the title field, serialized under the JSON key "title". It is
 * the only parameter with a non-null type, which is why the no-args constructor passes "" for it.
 */
class NotificationData(activity: String?, activityUsers: ArrayList<UserSummary>?, receiverUsers: ArrayList<UserSummary>?, contentType: String?, contentId: String?, contentName: String, imageUrl: String?, message: String?, showTitle: Boolean?, showImage: Boolean?, showProfile: Boolean?, productUrl: String?, location: String?, modifiedOn: Long?, campaignId: String?, charmId: String?, bondingBox : AuxFlag?, charmSource : String?) : Parcelable {

    /**
     * No args constructor
     *
     */
    constructor() : this(null,null,null,null,null,"",null,null,false,false,false,null,null, 0, null, null, null, null)

    @SerializedName("activity")
    @Expose
    val activity: String? = activity
    @SerializedName("activity_user")
    @Expose
    val activityUsers: ArrayList<UserSummary>? = activityUsers
    @SerializedName("receiver_user")
    @Expose
    val receiverUsers: ArrayList<UserSummary>? = receiverUsers
    /**
     * contentType, contentId and campaignId are var, so they can be reassigned after construction.
     * The parcel holds whatever values they have when writeToParcel runs.
     */
    @SerializedName("content_type")
    @Expose
    var contentType: String? = contentType
    @SerializedName("content_id")
    @Expose
    var contentId: String? = contentId
    @SerializedName("title")
    @Expose
    val title: String = contentName
    @SerializedName("image_url")
    @Expose
    val imageUrl: String? = imageUrl
    @SerializedName("message")
    @Expose
    val message: String? = message
    @SerializedName("show_title")
    @Expose
    private val showTitle: Boolean? = showTitle
    @SerializedName("show_image")
    @Expose
    val showImage: Boolean? = showImage
    @SerializedName("show_profile")
    @Expose
    private val showProfile: Boolean? = showProfile
    @SerializedName("product_url")
    @Expose
    val productUrl: String? = productUrl
    @SerializedName("location")
    @Expose
    private val location: String? = location
    /**
     * modifiedOn is written with writeLong after its int flag, so its slot is wider than the
     * surrounding int fields.
     */
    @SerializedName("modified_on")
    @Expose
    val modifiedOn: Long? = modifiedOn

    @SerializedName("campaign_id")
    @Expose
    var campaignId: String? = campaignId

    @SerializedName("charm_id")
    @Expose
    private val charmId: String? = charmId

    @SerializedName("bonding_box")
    @Expose
    val bondingBox: AuxFlag? = bondingBox


    @SerializedName("charm_source")
    @Expose
    val charmSource: String? = charmSource

    // Nullable non-string values are preceded by a presence flag (1 = present, 0 = null)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activity)
        // A non-null list writes 1, its size, then each UserSummary's four strings. A null list
        // writes only 0, so an empty list (1, 0) stays distinct from null after the round trip.
        if (activityUsers != null) {
            parcel.writeInt(1)
            parcel.writeInt(activityUsers.size)
            for (user in activityUsers) {
                user.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (receiverUsers != null) {
            parcel.writeInt(1)
            parcel.writeInt(receiverUsers.size)
            for (user in receiverUsers) {
                user.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(contentType)
        parcel.writeString(contentId)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeString(message)
        // For example, showTitle true writes 1, 1; false writes 1, 0; and null writes a single 0.
        // This way all three states survive the round trip.
        if (showTitle != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (showTitle) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (showImage != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (showImage) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (showProfile != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (showProfile) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(productUrl)
        parcel.writeString(location)
        if (modifiedOn != null) {
            parcel.writeInt(1)
            parcel.writeLong(modifiedOn)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(campaignId)
        parcel.writeString(charmId)
        // AuxFlag writes its layout inline with no length prefix. The reader therefore depends on
        // AuxFlag's CREATOR consuming exactly what its writeToParcel produced, or charmSource and
        // every later read will be misaligned.
        if (bondingBox != null) {
            parcel.writeInt(1)
            bondingBox.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(charmSource)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            val activity = parcel.readString()
            // This mirrors the writer's flag, size and items shape, with the loop counting down to
            // zero and reading one UserSummary per step.
            val activityUsers = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<UserSummary>(size)
                while (size != 0) {
                    list.add(UserSummary.createFromParcel(parcel))
                    size--
                }
                list
            } else {
                null
            }
            val receiverUsers = if (parcel.readInt() != 0) {
                var size = parcel.readInt()
                val list = ArrayList<UserSummary>(size)
                while (size != 0) {
                    list.add(UserSummary.createFromParcel(parcel))
                    size--
                }
                list
            } else {
                null
            }
            val contentType = parcel.readString()
            val contentId = parcel.readString()
            // readString returns a nullable value while title is non-null, so a null read falls
            // back to the empty string. This is the same default the no-args constructor uses.
            val title = parcel.readString() ?: ""
            val imageUrl = parcel.readString()
            val message = parcel.readString()
            // The first int is the presence flag. Only when it is nonzero is the second int read,
            // and any nonzero value there becomes true.
            val showTitle = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val showImage = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val showProfile = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val productUrl = parcel.readString()
            val location = parcel.readString()
            val modifiedOn = if (parcel.readInt() != 0) parcel.readLong() else null
            val campaignId = parcel.readString()
            val charmId = parcel.readString()
            val bondingBox = if (parcel.readInt() != 0) AuxFlag.CREATOR.createFromParcel(parcel) as AuxFlag else null
            val charmSource = parcel.readString()
            // Arguments follow the primary constructor's order, with the parcelled title passed
            // into the contentName slot.
            return NotificationData(activity, activityUsers, receiverUsers, contentType, contentId, title, imageUrl, message, showTitle, showImage, showProfile, productUrl, location, modifiedOn, campaignId, charmId, bondingBox, charmSource)
        }

        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
