/*
 * Holds one campaign card as it is read from server JSON and as it is mapped to local columns, and
 * carries it between Android components as a Parcelable. Gson fills the fields from the keys named
 * by @SerializedName, and @ColumnInfo gives Room column names. writeToParcel and
 * CardCreator.createFromParcel work as a strict pair: the writer emits every field in a fixed
 * order, and the reader must consume exactly the same sequence of ints, strings and nested
 * objects. Adding, removing or reordering a field therefore means changing both methods and the
 * constructor call together. Slider items, overlay labels, brand and user-likes objects are
 * flattened into the same parcel through their own writers and creators.
 */
package com.torreren.android.data.network.response.campaign

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import com.torreren.android.d.e.a.card.BrandInfo
import com.torreren.android.card.UserLikesResponse
import com.torreren.android.card.model.OverlayLabel
import com.torreren.android.card.model.Card as SliderItem
import com.torreren.android.model.charm.Charm
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Card(

    @Expose
    @SerializedName("is_stock_enabled")
    @ColumnInfo(name = "is_stock_enabled")
    private var isStockEnabled: Boolean? = false,

    @Expose
    @SerializedName("hasSimilar")
    @ColumnInfo(name = "hasSimilar")
    private var hasSimilar: Boolean? = false,

    @Expose
    @SerializedName("is_subscribed")
    @ColumnInfo(name = "is_subscribed")
    private var isSubscribed: Boolean? = false,

    @Expose
    @SerializedName("stock_status")
    @ColumnInfo(name = "stock_status")
    private var stockStatus: Int? = 0,

    @Expose
    @SerializedName("flexi_slider")
    private var flexiSlider: ArrayList<SliderItem>? = ArrayList<SliderItem>(),

    @Expose
    @SerializedName("submited_card_liked_by")
    val likedBy: ArrayList<String>? = null,


    @Expose
    @SerializedName("is_desc_visible")
    @ColumnInfo(name = "is_desc_visible")
    private var isDescVisible: Boolean? = false,

    @Expose
    @SerializedName("is_saved")
    @ColumnInfo(name = "is_saved")
    var isSaved: Boolean? = false,

    @Expose
    @SerializedName("category")
    @ColumnInfo(name = "category")
    val category: String? = "",

    @Expose
    @SerializedName("main_category")
    private var mainCategory: String? = "",

    @Expose
    @SerializedName("position")
    @ColumnInfo(name = "position")
    private var position: Int? = 0,

    @Expose
    @SerializedName("score")
    @ColumnInfo(name = "score")
    private var score: Int? = 0,

    @ColumnInfo(name = "charmId")
    val charmId: String? = "",

    @Expose
    @SerializedName("sub_category")
    @ColumnInfo(name = "sub_category")
    val subCategory: String? = null,

    @Expose
    @SerializedName("card_labels")
    @ColumnInfo(name = "card_labels")
    val cardLabels: ArrayList<OverlayLabel>? = null,

    @Expose
    @SerializedName("subsub_category")
    @ColumnInfo(name = "subsub_category")
    val subsubCategory: String? = null,

    @Expose
    @SerializedName("heading")
    @ColumnInfo(name = "heading")
    private var heading: String? = "",

    @Expose
    @SerializedName("card_type")
    @ColumnInfo(name = "card_type")
    val cardType: String? = null,

    @Expose
    @SerializedName("title")
    @ColumnInfo(name = "title")
    val title: String? = null,

    @Expose
    @SerializedName("slider")
    @ColumnInfo(name = "slider")
    private var slider: Array<SliderItem>? = null,

    @Expose
    @SerializedName("sub_title")
    @ColumnInfo(name = "sub_title")
    private var subTitle: String? = "",

    @Expose
    @SerializedName("product_url")
    @ColumnInfo(name = "product_url")
    val productUrl: String? = null,

    @Expose
    @SerializedName("first")
    @ColumnInfo(name = "first")
    private var first: Boolean? = false,

    @Expose
    @SerializedName("dominant_color")
    @ColumnInfo(name = "dominant_color")
    private var dominantColor: String? = null,

    @Expose
    @SerializedName("card_id")
    @ColumnInfo(name = "card_id")
    var cardId: Int? = 0,

    @Expose
    @SerializedName("campaign_id")
    @ColumnInfo(name = "campaign_id")
    val campaignId: String? = null,

    @ColumnInfo(name = "priority")
    private var priority: Int? = 0,

    @ColumnInfo(name = "chsketchId")
    var chsketchId: Int? = 0,

    @Expose
    @SerializedName("actual_price")
    @ColumnInfo(name = "actual_price")
    private var actualPrice: Int? = 0,

    @Expose
    @SerializedName("protip")
    @ColumnInfo(name = "protip")
    private var protip: Int? = 0,

    @Expose
    @SerializedName("lingerieImageUrl")
    @ColumnInfo(name = "lingerieImageUrl")
    private var lingerieImageUrl: String? = "",

    @Expose
    @SerializedName("lingerieTitle")
    @ColumnInfo(name = "lingerieTitle")
    private var lingerieTitle: String? = "",

    @Expose
    @SerializedName("sponseredTitle")
    @ColumnInfo(name = "sponseredTitle")
    private var sponsoredTitle: String? = "",

    @Expose
    @SerializedName("sale_price")
    @ColumnInfo(name = "sale_price")
    private var salePrice: Int? = 0,

    @Expose
    @SerializedName("banner_offer_text")
    @ColumnInfo(name = "banner_offer_text")
    private var bannerOfferText: String? = "",

    @Expose
    @SerializedName("interim_redirect")
    private var interimRedirect: Boolean? = true,

    @Expose
    @SerializedName("customer_impression_url")
    @ColumnInfo(name = "customer_impression_url")
    private var customerImpressionUrl: String? = "",

    @Expose
    @SerializedName("customer_click_url")
    @ColumnInfo(name = "customer_click_url")
    private var customerClickUrl: String? = "",

    @Expose
    @SerializedName("sponsored")
    @ColumnInfo(name = "sponsored")
    private var sponsored: Int? = 0,

    @Expose
    @SerializedName("brand_obj")
    @ColumnInfo(name = "brand_obj")
    val brandObj: BrandInfo? = null,

    @Expose
    @SerializedName("banner_id")
    private var bannerId: Int? = 0,

    @Expose
    @SerializedName("user_info")
    @ColumnInfo(name = "user_info")
    val userInfo: UserLikesResponse? = null,

    @Expose
    @SerializedName("user_likes_count")
    var userLikesCount: Int? = 0,

    @Expose
    @SerializedName("charm")
    val charm: Charm? = null,

    @Expose
    @SerializedName("charm_id")
    @ColumnInfo(name = "charm_id")
    val charmRefId: Int? = 0,


    @Expose
    @SerializedName("is_liked")
    var isLiked: Boolean? = false,

    @Expose
    @SerializedName("user_comment")
    val userComment: String? = null,
) : Parcelable {

    // Returning 0 declares that none of the values written below is a special object such as a
    // file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // Nullable Int and Boolean fields use a two-int scheme: a presence flag of 1 followed by the
    // value, or a lone 0 for null. Booleans become 1 or 0, so isSaved = false writes 1, 0 while
    // isSaved = null writes only 0. Strings go through writeString, which records null itself, so
    // they need no flag. The incoming flags are not passed on; nested objects are always written
    // with 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (isStockEnabled != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isStockEnabled == true) 1 else 0)
        } else
            parcel.writeInt(0)

        if (hasSimilar != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (hasSimilar == true) 1 else 0)
        } else
            parcel.writeInt(0)

        if (isSubscribed != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isSubscribed == true) 1 else 0)
        } else
            parcel.writeInt(0)

        // The !! is needed because stockStatus is a var property, which Kotlin will not smart-cast
        // after the null check; the same holds for the other private var fields below.
        if (stockStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(stockStatus!!)
        } else
            parcel.writeInt(0)

        // Lists are written as flag, element count, then each element's own parcel data. An empty
        // list writes 1, 0 and so stays distinct from null, which writes only 0.
        if (flexiSlider != null) {
            parcel.writeInt(1)
            parcel.writeInt(flexiSlider!!.size)
            for (item in flexiSlider!!) {
                item.writeToParcel(parcel, 0)
            }
        } else
            parcel.writeInt(0)

        // Each name goes through writeString, so a null entry is recorded too and the element
        // count still matches what the reader loops over.
        if (likedBy != null) {
            parcel.writeInt(1)
            parcel.writeInt(likedBy.size)
            for (item in likedBy) {
                parcel.writeString(item)
            }
        } else
            parcel.writeInt(0)

        if (isDescVisible != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isDescVisible == true) 1 else 0)
        } else
            parcel.writeInt(0)

        if (isSaved != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isSaved == true) 1 else 0)
        } else
            parcel.writeInt(0)

        // These strings have no presence flag; writeString keeps null and empty apart on its own.
        parcel.writeString(category)
        parcel.writeString(mainCategory)

        if (position != null) {
            parcel.writeInt(1)
            parcel.writeInt(position!!)
        } else
            parcel.writeInt(0)

        if (score != null) {
            parcel.writeInt(1)
            parcel.writeInt(score!!)
        } else
            parcel.writeInt(0)

        parcel.writeString(charmId)
        parcel.writeString(subCategory)

        // cardLabels is a val, so the null check smart-casts it and the size and loop need no !!.
        if (cardLabels != null) {
            parcel.writeInt(1)
            parcel.writeInt(cardLabels.size)
            for (item in cardLabels) {
                item.writeToParcel(parcel, 0)
            }
        } else
            parcel.writeInt(0)

        parcel.writeString(subsubCategory)
        parcel.writeString(heading)
        parcel.writeString(cardType)
        parcel.writeString(title)

        // Arrays use the same flag, count and elements layout as the lists. For size 0 the range
        // 0..-1 is empty, so nothing follows the count.
        if (slider != null) {
            parcel.writeInt(1)
            parcel.writeInt(slider!!.size)
            for (index in 0..slider!!.size - 1) {
                val item = slider!![index]
                item.writeToParcel(parcel, 0)
            }
        } else
            parcel.writeInt(0)

        parcel.writeString(subTitle)
        parcel.writeString(productUrl)

        if (first != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (first == true) 1 else 0)
        } else
            parcel.writeInt(0)

        parcel.writeString(dominantColor)

        if (cardId != null) {
            parcel.writeInt(1)
            parcel.writeInt(cardId!!)
        } else
            parcel.writeInt(0)

        parcel.writeString(campaignId)

        if (priority != null) {
            parcel.writeInt(1)
            parcel.writeInt(priority!!)
        } else
            parcel.writeInt(0)

        if (chsketchId != null) {
            parcel.writeInt(1)
            parcel.writeInt(chsketchId!!)
        } else
            parcel.writeInt(0)

        if (actualPrice != null) {
            parcel.writeInt(1)
            parcel.writeInt(actualPrice!!)
        } else
            parcel.writeInt(0)

        if (protip != null) {
            parcel.writeInt(1)
            parcel.writeInt(protip!!)
        } else
            parcel.writeInt(0)

        parcel.writeString(lingerieImageUrl)
        parcel.writeString(lingerieTitle)
        parcel.writeString(sponsoredTitle)

        if (salePrice != null) {
            parcel.writeInt(1)
            parcel.writeInt(salePrice!!)
        } else
            parcel.writeInt(0)

        parcel.writeString(bannerOfferText)

        if (interimRedirect != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (interimRedirect == true) 1 else 0)
        } else
            parcel.writeInt(0)

        parcel.writeString(customerImpressionUrl)
        parcel.writeString(customerClickUrl)

        if (sponsored != null) {
            parcel.writeInt(1)
            parcel.writeInt(sponsored!!)
        } else
            parcel.writeInt(0)

        // No count is written for a single object, only the flag and then whatever BrandInfo's own
        // writeToParcel emits; BrandInfo.CREATOR must read exactly that back.
        if (brandObj != null) {
            parcel.writeInt(1)
            brandObj.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)

        if (bannerId != null) {
            parcel.writeInt(1)
            parcel.writeInt(bannerId!!)
        } else
            parcel.writeInt(0)


        // Same flag-then-object layout as brandObj; the reader rebuilds it with
        // UserLikesResponse.CREATOR.
        if (userInfo != null) {
            parcel.writeInt(1)
            userInfo.writeToParcel(parcel, 0)
        } else
            parcel.writeInt(0)

        if (userLikesCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(userLikesCount!!)
        } else
            parcel.writeInt(0)

        // No flag is written here because writeSerializable accepts null itself; the charm is
        // stored with Java serialization rather than parceled.
        parcel.writeSerializable(charm)

        // charmRefId is a val, so it is smart-cast and written without !!.
        if (charmRefId != null) {
            parcel.writeInt(1)
            parcel.writeInt(charmRefId)
        } else
            parcel.writeInt(0)

        if (isLiked != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isLiked == true) 1 else 0)
        } else
            parcel.writeInt(0)

        // userComment is the last value written; createFromParcel must end on the matching
        // readString.
        parcel.writeString(userComment)
    }

    // Each read mirrors one write in writeToParcel, in the same order. Every flag read decides
    // what follows: one more int for an Int or Boolean, a count plus items for a list or array, or
    // a nested object.
    class CardCreator : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {

            // Example: the ints 1, 1 give true; 1, 0 give false; a single 0 gives null, and the
            // next read already belongs to hasSimilar.
            val isStockEnabled = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else
                null
            val hasSimilar = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else
                null
            val isSubscribed = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else
                null

            // A flag of 1 means the next int is the stored value; a flag of 0 means null and no
            // value int follows.
            val stockStatus = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            // For a count of 0 the range 0..-1 is empty, so no items are read and an empty list,
            // not null, is returned.
            var flexiSlider: ArrayList<SliderItem>? = null
            if (parcel.readInt() != 0) {
                val flexiCardSize = parcel.readInt()
                flexiSlider = ArrayList<SliderItem>(flexiCardSize)
                for (index in 0..flexiCardSize - 1) {
                    flexiSlider.add(SliderItem.CREATOR.createFromParcel(parcel))
                }
            }

            // Null entries are kept as they were written
            var likedBy: ArrayList<String?>? = null
            // The count is read before any entries, and each entry is one readString, matching the
            // writer's per-name writeString.
            if (parcel.readInt() != 0) {
                val flexiCardSize = parcel.readInt()
                likedBy = ArrayList<String?>(flexiCardSize)
                for (index in 0..flexiCardSize - 1) {
                    likedBy.add(parcel.readString())
                }
            }

            val isDescVisible = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else
                null

            val isSaved = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else
                null

            // Strings come back exactly as written, null included, with no flag to consume.
            val category = parcel.readString()
            val mainCategory = parcel.readString()

            val position = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            val score = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            val charmId = parcel.readString()
            val subCategory = parcel.readString()

            // Labels are rebuilt one by one through OverlayLabel.CREATOR, so each must read
            // exactly what its writeToParcel wrote.
            var cardLabels: ArrayList<OverlayLabel>? = null
            if (parcel.readInt() != 0) {
                val cardLabelsSize = parcel.readInt()
                cardLabels = ArrayList<OverlayLabel>(cardLabelsSize)
                for (index in 0..cardLabelsSize - 1) {
                    cardLabels.add(OverlayLabel.CREATOR.createFromParcel(parcel))
                }
            }

            val subsubCategory = parcel.readString()

            val heading = parcel.readString()
            val cardType = parcel.readString()
            val title = parcel.readString()

            var slider: Array<SliderItem>? = null
            if (parcel.readInt() != 0) {
                val sliderSize = parcel.readInt()
                // The Array constructor calls its init lambda once per index from 0 upward, so a
                // size of 3 reads three slider items in the order they were written.
                slider = Array<SliderItem>(sliderSize, { SliderItem.CREATOR.createFromParcel(parcel) })
            }

            val subTitle = parcel.readString()
            val productUrl = parcel.readString()
            val first = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else
                null
            val dominantColor = parcel.readString()
            val cardId = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            val campaignId = parcel.readString()

            val priority = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            val chsketchId = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            val actualPrice = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            val protip = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            val lingerieImageUrl = parcel.readString()
            val lingerieTitle = parcel.readString()
            val sponsoredTitle = parcel.readString()

            val salePrice = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            val bannerOfferText = parcel.readString()
            val interimRedirect = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else
                null

            val customerImpressionUrl = parcel.readString()
            val customerClickUrl = parcel.readString()

            val sponsored = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            // The brand object's fields are read only when the flag is set; otherwise nothing of
            // it is in the parcel.
            val brandObj = if (parcel.readInt() != 0) {
                BrandInfo.CREATOR.createFromParcel(parcel)
            } else
                null


            val bannerId = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            // This value becomes the userInfo argument of the constructor.
            val userLikesResponse = if (parcel.readInt() != 0) {
                UserLikesResponse.CREATOR.createFromParcel(parcel)
            } else
                null

            val userLikesCount = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            // readSerializable returns a plain Serializable, hence the cast; a null written
            // earlier comes back as null.
            val charm = parcel.readSerializable() as Charm?

            val charmRefId = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else
                null

            val isLiked = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else
                null

            val userComment = parcel.readString()


            // Arguments are positional and must follow the constructor's declared order. Several
            // neighbours share a type (String?, Int?, Boolean?), so swapping two of them would
            // still compile but put values in the wrong fields. The unchecked cast only relabels
            // likedBy so it fits the ArrayList<String>? parameter; the elements are not checked.
            @Suppress("UNCHECKED_CAST")
            return Card(
                isStockEnabled, hasSimilar, isSubscribed, stockStatus, flexiSlider, likedBy as ArrayList<String>?,
                isDescVisible, isSaved, category, mainCategory, position, score, charmId, subCategory,
                cardLabels, subsubCategory, heading, cardType, title, slider, subTitle, productUrl,
                first, dominantColor, cardId, campaignId, priority, chsketchId, actualPrice,
                protip, lingerieImageUrl, lingerieTitle, sponsoredTitle, salePrice, bannerOfferText,
                interimRedirect, customerImpressionUrl, customerClickUrl, sponsored, brandObj,
                bannerId, userLikesResponse, userLikesCount, charm, charmRefId, isLiked, userComment
            )
        }

        /**
         * Used by Parcel when it reads arrays of Card; every slot starts as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<Card>(size)
    }

    // Android looks up a static field named CREATOR on Parcelable classes when unparceling.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Card> = CardCreator()
    }
}
