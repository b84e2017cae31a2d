/*
 * Describes one feed card that Gson decodes from JSON: nested subtitle and title names, keyword
 * and charm lists, counters, category fields and banner data. The card moves between Android
 * components as a Parcelable. writeToParcel flattens the fields in constructor order, and
 * CREATOR.createFromParcel reads them back in exactly that order, so any added, removed or
 * reordered field must change both methods together. Each nullable number, boolean, nested object
 * and list is preceded by a 1/0 presence marker, while strings rely on writeString to carry null.
 * isSubscribed, campaignId and isSaved are var, so callers can change them after decoding.
 */
package com.torreren.android.d.e.a.card

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Card(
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
        @SerializedName("_id")
        val objectId: String?,
        @Expose
        @SerializedName("actionfunction1")
        val actionFunction1: String?,
        @Expose
        @SerializedName("subtitle")
        val subtitle: EnglishName?,
        @Expose
        @SerializedName("campaign_id")
        var campaignId: String?,
        @Expose
        @SerializedName("product_url")
        val productUrl: String?,
        @Expose
        @SerializedName("keywords")
        val keywords: List<VideoBanner>?,
        @Expose
        @SerializedName("actionname2")
        val actionName2: String?,
        @Expose
        @SerializedName("actionname1")
        val actionName1: String?,
        @Expose
        @SerializedName("associated_charms")
        val associatedCharms: List<CharmRef>?,
        @Expose
        @SerializedName("category")
        val category: String?,
        @Expose
        @SerializedName("title")
        val title: EditableEnglishName?,
        @Expose
        @SerializedName("shoppable")
        val shoppable: String?,
        @Expose
        @SerializedName("card_click_count")
        val cardClickCount: Int?,
        @Expose
        @SerializedName("card_action")
        val cardAction: Int?,
        @Expose
        @SerializedName("actionfunction2")
        val actionFunction2: String?,
        @Expose
        @SerializedName("card_view_count")
        val cardViewCount: Int?,
        @Expose
        @SerializedName("circle_flag")
        val circleFlag: Int?,
        @Expose
        @SerializedName("cardorder")
        val cardOrder: String?,
        @Expose
        @SerializedName("actionlabel1")
        val actionLabel1: String?,
        @Expose
        @SerializedName("actionlabel2")
        val actionLabel2: String?,
        @Expose
        @SerializedName("slider")
        val slider: Int?,
        @Expose
        @SerializedName("card_id")
        val cardId: Int?,
        @Expose
        @SerializedName("card_size")
        val cardSize: String?,
        @Expose
        @SerializedName("card_type")
        val cardType: String?,
        @Expose
        @SerializedName("dominant_color")
        val dominantColor: String?,
        @Expose
        @SerializedName("sub_category")
        val subCategory: String?,
        @Expose
        @SerializedName("subsub_category")
        val subSubCategory: String?,
        @Expose
        @SerializedName("main_category")
        val mainCategory: String?,
        @Expose
        @SerializedName("is_saved")
        var isSaved: Boolean?,
        @Expose
        @SerializedName("banner_image_title")
        val bannerImageTitle: String?,
        @Expose
        @SerializedName("banner_id")
        val bannerId: Int?,
        @Expose
        @SerializedName("zone_id")
        val zoneId: Int?,
        @Expose
        @SerializedName("banner_product_url")
        val bannerProductUrl: String?,
        @Expose
        @SerializedName("banner_status")
        val bannerStatus: String?,
        @Expose
        @SerializedName("text")
        val text: String?,
        @Expose
        @SerializedName("asset_category")
        val assetCategory: String?
) : Parcelable {
    // Writes every field in constructor order; each nullable non-string value gets a presence
    // marker so the reader knows whether a value follows.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (isStockEnabled != null) {
            parcel.writeInt(1)
            // Booleans are stored as ints: true writes 1, 1; false writes 1, 0; null writes just
            // 0.
            parcel.writeInt(if (isStockEnabled) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (isSubscribed != null) {
            parcel.writeInt(1)
            // isSubscribed is a var, so Kotlin cannot smart cast it after the null check, and the
            // !! is needed to read it as Boolean.
            parcel.writeInt(if (isSubscribed!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (stockStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(stockStatus)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(objectId)
        parcel.writeString(actionFunction1)
        if (subtitle != null) {
            parcel.writeInt(1)
            // The nested name writes its own fields into the same parcel with no length prefix, so
            // EnglishName.createFromParcel must consume exactly what this writes.
            subtitle.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(campaignId)
        parcel.writeString(productUrl)
        if (keywords != null) {
            parcel.writeInt(1)
            // A list is written as marker, element count, then each element in order: two keywords
            // write 1, 2 and then both elements, while an empty list writes 1, 0 and stays
            // distinct from null.
            parcel.writeInt(keywords.size)
            keywords.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(actionName2)
        parcel.writeString(actionName1)
        if (associatedCharms != null) {
            parcel.writeInt(1)
            parcel.writeInt(associatedCharms.size)
            // Charm references use the same marker, count and elements layout as keywords.
            associatedCharms.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(category)
        if (title != null) {
            parcel.writeInt(1)
            // title uses EditableEnglishName's own parcel layout, which
            // EditableEnglishName.createFromParcel reads back on the other side.
            title.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(shoppable)
        if (cardClickCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(cardClickCount)
        } else {
            parcel.writeInt(0)
        }
        if (cardAction != null) {
            parcel.writeInt(1)
            parcel.writeInt(cardAction)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(actionFunction2)
        if (cardViewCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(cardViewCount)
        } else {
            parcel.writeInt(0)
        }
        if (circleFlag != null) {
            parcel.writeInt(1)
            parcel.writeInt(circleFlag)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(cardOrder)
        parcel.writeString(actionLabel1)
        parcel.writeString(actionLabel2)
        if (slider != null) {
            parcel.writeInt(1)
            parcel.writeInt(slider)
        } else {
            parcel.writeInt(0)
        }
        if (cardId != null) {
            parcel.writeInt(1)
            parcel.writeInt(cardId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(cardSize)
        parcel.writeString(cardType)
        parcel.writeString(dominantColor)
        parcel.writeString(subCategory)
        parcel.writeString(subSubCategory)
        parcel.writeString(mainCategory)
        if (isSaved != null) {
            parcel.writeInt(1)
            // isSaved is a var too, which is why the !! follows the null check.
            parcel.writeInt(if (isSaved!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(bannerImageTitle)
        if (bannerId != null) {
            parcel.writeInt(1)
            parcel.writeInt(bannerId)
        } else {
            parcel.writeInt(0)
        }
        if (zoneId != null) {
            parcel.writeInt(1)
            parcel.writeInt(zoneId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(bannerProductUrl)
        parcel.writeString(bannerStatus)
        parcel.writeString(text)
        // assetCategory is the last value written, and the reader also ends on this field.
        parcel.writeString(assetCategory)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Card> {
        /**
         * Reads values back in write order into locals, then passes them to the constructor by
         * position; a mismatch in either order shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): Card {
            // The marker is read first, and a second int is read and turned into a Boolean only
            // when the marker is nonzero, so 1, 0 gives false and a lone 0 gives null.
            val isStockEnabled = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val isSubscribed = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val stockStatus = if (parcel.readInt() != 0) parcel.readInt() else null
            val objectId = parcel.readString()
            val actionFunction1 = parcel.readString()
            val subtitle = if (parcel.readInt() != 0) {
                EnglishName.createFromParcel(parcel)
            } else null
            val campaignId = parcel.readString()
            val productUrl = parcel.readString()
            // Rebuilds the list from the stored count: the downTo loop runs size times (3, 2, 1
            // for three elements) and does not run at all for a count of zero, which gives an
            // empty list rather than null.
            val keywords = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<VideoBanner>(size)
                for (i in size downTo 1)
                    list.add(VideoBanner.createFromParcel(parcel))
                list
            } else null
            val actionName2 = parcel.readString()
            val actionName1 = parcel.readString()
            val associatedCharms = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list = ArrayList<CharmRef>(size)
                for (i in size downTo 1)
                    list.add(CharmRef.createFromParcel(parcel))
                list
            } else null
            val category = parcel.readString()
            // title is rebuilt by EditableEnglishName.createFromParcel, which matches the
            // writeToParcel call on the write side.
            val title = if (parcel.readInt() != 0) {
                EditableEnglishName.createFromParcel(parcel)
            } else null
            val shoppable = parcel.readString()
            val cardClickCount = if (parcel.readInt() != 0) parcel.readInt() else null
            val cardAction = if (parcel.readInt() != 0) parcel.readInt() else null
            val actionFunction2 = parcel.readString()
            val cardViewCount = if (parcel.readInt() != 0) parcel.readInt() else null
            val circleFlag = if (parcel.readInt() != 0) parcel.readInt() else null
            val cardOrder = parcel.readString()
            val actionLabel1 = parcel.readString()
            val actionLabel2 = parcel.readString()
            val slider = if (parcel.readInt() != 0) parcel.readInt() else null
            val cardId = if (parcel.readInt() != 0) parcel.readInt() else null
            val cardSize = parcel.readString()
            val cardType = parcel.readString()
            val dominantColor = parcel.readString()
            val subCategory = parcel.readString()
            val subSubCategory = parcel.readString()
            val mainCategory = parcel.readString()
            val isSaved = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val bannerImageTitle = parcel.readString()
            val bannerId = if (parcel.readInt() != 0) parcel.readInt() else null
            val zoneId = if (parcel.readInt() != 0) parcel.readInt() else null
            val bannerProductUrl = parcel.readString()
            val bannerStatus = parcel.readString()
            val text = parcel.readString()
            val assetCategory = parcel.readString()

            // Arguments follow the constructor's parameter order, which is also the parcel order.
            return Card(isStockEnabled, isSubscribed, stockStatus, objectId, actionFunction1, subtitle, campaignId, productUrl, keywords, actionName2, actionName1, associatedCharms, category, title, shoppable, cardClickCount, cardAction, actionFunction2, cardViewCount, circleFlag, cardOrder, actionLabel1, actionLabel2, slider, cardId, cardSize, cardType, dominantColor, subCategory, subSubCategory, mainCategory, isSaved, bannerImageTitle, bannerId, zoneId, bannerProductUrl, bannerStatus, text, assetCategory)
        }

        /**
         * Returns an array of the requested length filled with nulls, as Parcelable.Creator
         * requires for arrays of Card.
         */
        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }
}
