/*
 * Holds one brand's profile as Gson maps it from JSON keys, and turns it into an Android Parcel
 * and back. writeToParcel and ProfileCreator.createFromParcel form a pair. Every field is written
 * and read in the same fixed order, so the reader knows what each next value is only by its
 * position. Nullable ints and nested objects carry an int presence flag before them. Social and
 * page data are handed to their own types' parcel code, which must read exactly what it wrote.
 */
package com.torreren.android.brand.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only followed is declared var, so it is the one property that can change after construction;
 * everything else is fixed once Gson or the creator builds the object.
 */
class BrandProfile(
    @SerializedName("is_follow_active") @Expose val followActive: Boolean,
    @SerializedName("retailer_name") @Expose val retailerName: String?,
    @SerializedName("quotes") @Expose val quotes: String?,
    @SerializedName("follower_count") @Expose val followerCount: String?,
    @SerializedName("following_count") @Expose val followingCount: String?,
    @SerializedName("brand_key") @Expose private val brandKey: String?,
    @SerializedName("retail_id") @Expose val retailId: String?,
    @SerializedName("brand_user_id") @Expose val brandUserId: String?,
    @SerializedName("web_url") @Expose val webUrl: String?,
    @SerializedName("base_url") @Expose private val baseUrl: String?,
    @SerializedName("logo_image_mobile") @Expose val logoImage: String?,
    @SerializedName("cover_image_mobile") @Expose val coverImage: String?,
    @SerializedName("is_followed") @Expose var followed: Boolean,
    @SerializedName("is_active") @Expose private val active: Int?,
    @SerializedName("is_default") @Expose private val defaultFlag: Int?,
    @SerializedName("is_deleted") @Expose private val deleted: Int?,
    @SerializedName("created_on") @Expose private val createdOn: String?,
    @SerializedName("created_by") @Expose private val createdBy: String?,
    @SerializedName("modified_on") @Expose private val modifiedOn: String?,
    @SerializedName("modified_by") @Expose private val modifiedBy: String?,
    @SerializedName("social") @Expose val social: SocialLinks?,
    @SerializedName("page") @Expose val pages: List<SectionGroup>?
) : Parcelable {
    // Returns 0 because none of the written values is a file descriptor.
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans go in as 1 or 0; the reader treats any nonzero int as true.
        parcel.writeInt(if (followActive) 1 else 0)
        parcel.writeString(retailerName)
        parcel.writeString(quotes)
        parcel.writeString(followerCount)
        parcel.writeString(followingCount)
        parcel.writeString(brandKey)
        parcel.writeString(retailId)
        parcel.writeString(brandUserId)
        parcel.writeString(webUrl)
        parcel.writeString(baseUrl)
        parcel.writeString(logoImage)
        parcel.writeString(coverImage)
        parcel.writeInt(if (followed) 1 else 0)
        // Each nullable Int is written as a presence flag, then the value only when present. For
        // active = null and defaultFlag = 5 the parcel gets 0, then 1, 5. On reading, a 0 flag
        // yields null without reading a value, so the next flag still lines up.
        if (active!=null){
            parcel.writeInt(1)
            parcel.writeInt(active)
        }else{
            parcel.writeInt(0)
        }
        if (defaultFlag!=null){
            parcel.writeInt(1)
            parcel.writeInt(defaultFlag)
        }else{
            parcel.writeInt(0)
        }
        if (deleted!=null){
            parcel.writeInt(1)
            parcel.writeInt(deleted)
        }else{
            parcel.writeInt(0)
        }

        parcel.writeString(createdOn)
        parcel.writeString(createdBy)
        parcel.writeString(modifiedOn)
        parcel.writeString(modifiedBy)
        // SocialLinks writes its own fields after the flag, and SocialLinks.CREATOR must read back
        // exactly those or every later value is misaligned.
        if (social!=null){
            parcel.writeInt(1)
            social.writeToParcel(parcel,0)
        }else
            parcel.writeInt(0)
        // Pages are written as a flag, a count, then each group in order. A null list writes only
        // 0, while an empty list writes 1, 0 and comes back as an empty list rather than null.
        if (pages!=null){
            parcel.writeInt(1)
            parcel.writeInt(pages.size)
            for (p in pages){
                p.writeToParcel(parcel,0)
            }
        }else
            parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrandProfile> = ProfileCreator()
    }

    class ProfileCreator : Parcelable.Creator<BrandProfile> {
        override fun createFromParcel(parcel: Parcel): BrandProfile {
            // Arguments are read positionally in exactly the order writeToParcel wrote them, so
            // adding, removing or moving a field on one side only corrupts every value after it.
            return BrandProfile(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else null,
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else null,
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if ( parcel.readInt() != 0 )
                    SocialLinks.CREATOR.createFromParcel(parcel)
                else
                    null,
                if ( parcel.readInt() != 0 ) {
                    val l = parcel.readInt()
                    // The list is sized to the read count; a count of 0 makes the range 1..l
                    // empty, so no group is read.
                    val pages = ArrayList<SectionGroup>(l)
                    for (i in 1..l) {
                        pages.add(
                            SectionGroup.CREATOR.createFromParcel(parcel)
                        )
                    }
                    pages
                }
                else
                    null
            )
        }

        override fun newArray(size: Int): Array<BrandProfile?> {
            return arrayOfNulls(size)
        }

    }
}
