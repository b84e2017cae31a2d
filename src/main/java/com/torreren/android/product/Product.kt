/*
 * Describes one product card as mapped from JSON by Gson, with some fields also named as Room
 * columns, and copies it through an Android Parcel. writeToParcel emits the fields in constructor
 * order. CREATOR.createFromParcel passes its reads straight in as constructor arguments, which
 * Kotlin evaluates left to right. So both sides line up only while the parameter list, the writes
 * and the reads keep one order. The nested title, subtitle and brand objects use their own
 * Parcelable code inside the same parcel.
 */
package com.torreren.android.product

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import com.torreren.android.d.e.a.card.BrandInfo
import com.torreren.android.d.e.a.card.EditableEnglishName
import com.torreren.android.d.e.a.card.EnglishName
import com.torreren.android.model.charm.Charm
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * isSubscribed, isSaved and campaignId are var, so callers can change them after parsing. Every
 * other field is fixed at construction.
 */
class Product constructor(
        @Expose
        @SerializedName("is_stock_enabled")
        @ColumnInfo(name = "is_stock_enabled")
        val isStockEnabled: Boolean?,

        @Expose
        @SerializedName("is_subscribed")
        @ColumnInfo(name = "is_subscribed")
        var isSubscribed: Boolean?,

        @Expose
        @SerializedName("stock_status")
        @ColumnInfo(name = "stock_status")
        val stockStatus: Int?,


        @Expose
        @SerializedName("is_saved")
        var isSaved: Boolean?,

        @Expose
        @SerializedName("customer_impression_url")
        val customerImpressionUrl: String?,

        @Expose
        @SerializedName("revive_impression_url")
        val reviveImpressionUrl: String?,

        @Expose
        @SerializedName("_id")
        val productId: String?,

        @Expose
        @SerializedName("subtitle")
        val subtitle: EnglishName?,

        @Expose
        @SerializedName("sub_category")
        val subCategory: String?,

        @Expose
        @SerializedName("campaign_id")
        var campaignId: String?,

        @Expose
        @SerializedName("product_url")
        val productUrl: String?,

        @Expose
        @SerializedName("category")
        val category: String?,

        @Expose
        @SerializedName("title")
        val title: EditableEnglishName?,


        @Expose
        @SerializedName("subsub_category")
        val subSubCategory: String?,



        @Expose
        @SerializedName("slider")
        private val slider: Int?,

        @Expose
        @SerializedName("card_id")
        val cardId: Int?,

        @Expose
        @SerializedName("card_type")
        val cardType: String?,

        @Expose
        @SerializedName("brand_obj")
        val brandObj: BrandInfo?,

        @Expose
        @SerializedName("charm")
        val charm: Charm?

) : Parcelable {

        // No-argument constructor. Gson uses one when present, so fields absent from the JSON keep
        // these values: isSaved becomes false and customerImpressionUrl an empty string, while the
        // rest stay null or 0.
        constructor() : this(false, false, 0, false, "", "", "", null, null, null, null, null,
                null, null, 0, 0, null, null, null)

        // Nullable values are preceded by a presence flag (1 or 0)
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel){
                if (isStockEnabled != null) {
                        writeInt(1)
                        // A nullable Boolean takes two ints: true gives 1, 1; false gives 1, 0;
                        // and null gives a lone 0.
                        writeInt(if (isStockEnabled) 1 else 0)
                } else {
                        writeInt(0)
                }
                // Copied to a local because a var property cannot be smart-cast to non-null
                // between the check and the write.
                val subscribed = isSubscribed
                if (subscribed != null) {
                        writeInt(1)
                        writeInt(if (subscribed) 1 else 0)
                } else {
                        writeInt(0)
                }
                // For example, stockStatus 5 writes 1, 5. The same flag pattern serves slider and
                // cardId below.
                if (stockStatus != null) {
                        writeInt(1)
                        writeInt(stockStatus)
                } else {
                        writeInt(0)
                }
                val saved = isSaved
                if (saved != null) {
                        writeInt(1)
                        writeInt(if (saved) 1 else 0)
                } else {
                        writeInt(0)
                }
                writeString(customerImpressionUrl)
                writeString(reviveImpressionUrl)
                writeString(productId)
                if (subtitle != null) {
                        writeInt(1)
                        // The nested object writes its own fields straight into this parcel after
                        // the flag. EnglishName's reader must consume exactly what its writer
                        // produced, or the strings after it come out wrong.
                        subtitle.writeToParcel(parcel, 0)
                } else {
                        writeInt(0)
                }
                // Plain strings need no flag because writeString and readString carry null
                // directly.
                writeString(subCategory)
                writeString(campaignId)
                writeString(productUrl)
                writeString(category)
                if (title != null) {
                        writeInt(1)
                        title.writeToParcel(parcel, 0)
                } else {
                        writeInt(0)
                }
                writeString(subSubCategory)

                if (slider != null) {
                        writeInt(1)
                        writeInt(slider)
                } else {
                        writeInt(0)
                }
                if (cardId != null) {
                        writeInt(1)
                        writeInt(cardId)
                } else {
                        writeInt(0)
                }
                writeString(cardType)
                if (brandObj != null) {
                        writeInt(1)
                        brandObj.writeToParcel(parcel, 0)
                } else {
                        writeInt(0)
                }
                // There is no presence flag here because writeSerializable records null itself.
                // The reader casts the result to Charm?, so a missing charm comes back as null.
                writeSerializable(charm)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Product> {
                /**
                 * Each argument reads in write order, and the booleans are rebuilt by comparing
                 * the stored int with 0.
                 */
                override fun createFromParcel(parcel: Parcel) = Product(
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) EnglishName.CREATOR.createFromParcel(parcel) as EnglishName else null,
                        parcel.readString(),

                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) EditableEnglishName.CREATOR.createFromParcel(parcel) as EditableEnglishName else null,

                        parcel.readString(),

                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString(),
                        if (parcel.readInt() != 0) BrandInfo.CREATOR.createFromParcel(parcel) as BrandInfo else null,
                        parcel.readSerializable() as Charm?)



                override fun newArray(size: Int) = arrayOfNulls<Product>(size)
        }
}
