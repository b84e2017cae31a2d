/*
 * Defines a card record that Gson fills from JSON through the @SerializedName keys, that carries
 * Room column names, and that travels between Android components as a Parcelable. writeToParcel
 * flattens the primary-constructor values into one fixed sequence. CardCreator.createFromParcel
 * reads that sequence back in exactly the same order and calls the primary constructor with what
 * it read. Nested cards in flexiSlider and slider go through these same two methods recursively.
 * The parcel format has no field names or lengths of its own, so the writer and the reader must
 * stay in step field by field.
 */
package com.torreren.android.card.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import com.torreren.android.d.e.a.card.BrandInfo
import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.model.charm.Charm
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Card(
        @Expose
        @SerializedName("photos_count")
        var photosCount: Int?,
        @Expose
        @SerializedName("original_cat")
        var originalCategory: String?,
        @Expose
        @SerializedName("photos")
        var photos: ArrayList<CardDetails>?,
        @Expose
        @SerializedName("step_img_param")
        var stepImgParam: BoundingBox?,
        @Expose
        @SerializedName("is_lipstick_feature")
        @ColumnInfo(name = "is_lipstick_feature")
        var isLipstickFeature: Boolean?,
        @Expose
        @SerializedName("is_stock_enabled")
        @ColumnInfo(name = "is_stock_enabled")
        var isStockEnabled: Boolean?,
        @Expose
        @SerializedName("hasSimilar")
        @ColumnInfo(name = "hasSimilar")
        var hasSimilar: Boolean?,
        @Expose
        @SerializedName("is_subscribed")
        @ColumnInfo(name = "is_subscribed")
        var isSubscribed: Boolean?,
        @Expose
        @SerializedName("stock_status")
        @ColumnInfo(name = "stock_status")
        var stockStatus: Int?,
        @Expose
        @SerializedName("flexi_slider")
        var flexiSlider: ArrayList<Card>?,
        @Expose
        @SerializedName("submited_card_liked_by")
        var submitedCardLikedBy: ArrayList<String>?,
        @Expose
        @SerializedName("is_desc_visible")
        @ColumnInfo(name = "is_desc_visible")
        var isDescVisible: Boolean?,
        @Expose
        @SerializedName("is_saved")
        @ColumnInfo(name = "is_saved")
        var isSaved: Boolean?,
        @Expose
        @SerializedName("category")
        @ColumnInfo(name = "category")
        var category: String?,
        @Expose
        @SerializedName("main_category")
        var mainCategory: String?,
        @Expose
        @SerializedName("position")
        @ColumnInfo(name = "position")
        var position: Int?,
        @Expose
        @SerializedName("score")
        @ColumnInfo(name = "score")
        var score: Int?,
        @ColumnInfo(name = "charmId")
        var charmKey: String,
        @Expose
        @SerializedName("sub_category")
        @ColumnInfo(name = "sub_category")
        var subCategory: String?,
        @Expose
        @SerializedName("card_labels")
        @ColumnInfo(name = "card_labels")
        var cardLabels: Array<OverlayLabel>?,
        @Expose
        @SerializedName("subsub_category")
        @ColumnInfo(name = "subsub_category")
        var subsubCategory: String?,
        @Expose
        @SerializedName("heading")
        @ColumnInfo(name = "heading")
        var heading: String?,
        @Expose
        @SerializedName("card_type")
        @ColumnInfo(name = "card_type")
        var cardType: String?,
        @Expose
        @SerializedName("title")
        @ColumnInfo(name = "title")
        var title: String?,
        @Expose
        @SerializedName("slider")
        @ColumnInfo(name = "slider")
        var slider: Array<Card>?,
        @Expose
        @SerializedName("sub_title")
        @ColumnInfo(name = "sub_title")
        var subTitle: String?,
        @Expose
        @SerializedName("product_url")
        @ColumnInfo(name = "product_url")
        var productUrl: String?,
        @Expose
        @SerializedName("first")
        @ColumnInfo(name = "first")
        var first: Boolean?,
        @Expose
        @SerializedName("card_id")
        @ColumnInfo(name = "card_id")
        var cardId: Int?,
        @Expose
        @SerializedName("campaign_id")
        @ColumnInfo(name = "campaign_id")
        var campaignId: String?,
        @ColumnInfo(name = "priority")
        var priority: Int?,
        @ColumnInfo(name = "chsketchId")
        var chsketchId: Int?,
        @Expose
        @SerializedName("actual_price")
        @ColumnInfo(name = "actual_price")
        var actualPrice: Int?,
        @Expose
        @SerializedName("protip")
        @ColumnInfo(name = "protip")
        var protip: Int?,
        @Expose
        @SerializedName("lingerieImageUrl")
        @ColumnInfo(name = "lingerieImageUrl")
        var lingerieImageUrl: String?,
        @Expose
        @SerializedName("lingerieTitle")
        @ColumnInfo(name = "lingerieTitle")
        var lingerieTitle: String?,
        @Expose
        @SerializedName("sponseredTitle")
        @ColumnInfo(name = "sponseredTitle")
        var sponseredTitle: String?,
        @Expose
        @SerializedName("sale_price")
        @ColumnInfo(name = "sale_price")
        var salePrice: Int?,
        @Expose
        @SerializedName("banner_offer_text")
        @ColumnInfo(name = "banner_offer_text")
        var bannerOfferText: String?,
        @Expose
        @SerializedName("interim_redirect")
        var interimRedirect: Boolean?,
        @Expose
        @SerializedName("customer_impression_url")
        @ColumnInfo(name = "customer_impression_url")
        var customerImpressionUrl: String?,
        @Expose
        @SerializedName("revive_impression_url")
        @ColumnInfo(name = "revive_impression_url")
        var reviveImpressionUrl: String?,
        @Expose
        @SerializedName("customer_click_url")
        @ColumnInfo(name = "customer_click_url")
        var customerClickUrl: String?,
        @Expose
        @SerializedName("sponsored")
        @ColumnInfo(name = "sponsored")
        var sponsored: Int?,
        @Expose
        @SerializedName("brand_obj")
        @ColumnInfo(name = "brand_obj")
        var brandObj: BrandInfo?,
        @Expose
        @SerializedName("banner_id")
        var bannerId: Int?,
        @Expose
        @SerializedName("user_info")
        @ColumnInfo(name = "user_info")
        var userInfo: UserProfile?,
        @Expose
        @SerializedName("user_likes_count")
        var userLikesCount: Int?,
        @Expose
        @SerializedName("charm")
        var charmData: Charm?,
        @Expose
        @SerializedName("charm_id")
        @ColumnInfo(name = "charm_id")
        var charmId: Int?) : Parcelable {

    // Step/product description shown under the card title (not parcelled).
    @Expose
    @SerializedName("item_description")
    var itemDescription: String? = null


    // Fills all 50 primary-constructor parameters by position, so defaults can be read off in
    // order: photosCount 0, charmKey "", flexiSlider an empty list while slider is null, and
    // interimRedirect true while the other booleans default to false.
    constructor() : this(0, "", null, null, false, false, false, false, 0,
            ArrayList<Card>(), null, false, false, "", "", 0, 0,
            "", null, null, null,
            "", null, null, null, "", null,
            false, 0, null,
            0, 0, 0, 0, "", "", "", 0, "", true, "", "",
            "", 0, null, 0, null, 0,
            null, 0)


    // Returns 0 because no value here is written as a file descriptor.
    override fun describeContents(): Int {
        return 0
    }

    // The order of writes here is the parcel format itself, and createFromParcel reads the same
    // sequence; a field added, removed or reordered on one side but not the other shifts every
    // later read. String properties are written directly, with no flag, because Parcel.writeString
    // and readString carry null themselves.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a flag: 1 when present, 0 when null
        photosCount?.let {
            // With photosCount = 5 the parcel gets 1 then 5; with null it gets a single 0, and the
            // reader then reads no value for this field.
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        parcel.writeString(originalCategory)
        // A present list is written as flag 1, its size, and then each CardDetails written inline
        // rather than through writeParcelable, so no class name is stored and the reader has to
        // call CardDetails.CREATOR directly.
        photos?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        // The box is written inline after the flag, which matches the reader calling
        // BoundingBox.CREATOR directly.
        stepImgParam?.let {
            parcel.writeInt(1)
            stepImgParam?.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        isLipstickFeature?.let {
            parcel.writeInt(1)
            // Booleans take three states on the wire: null is 0, true is 1,1 and false is 1,0, so
            // a stored false still reads back as false and not as null.
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isStockEnabled?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        hasSimilar?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isSubscribed?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        stockStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        // Each nested card is written by this same method, so a nested card takes up the full
        // variable-length layout described here, and its itemDescription is dropped just like the
        // outer card's.
        flexiSlider?.let {
            parcel.writeInt(1)
            parcel.writeInt(flexiSlider!!.size)
            it.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        // Written as flag, count, then one writeString per entry, which createFromParcel reads
        // back as an ArrayList of the same length.
        submitedCardLikedBy?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { parcel.writeString(it) }
        } ?: parcel.writeInt(0)
        isDescVisible?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        isSaved?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(category)
        parcel.writeString(mainCategory)
        position?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        score?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        // charmKey is written without a presence flag because it is non-null; the reader relies on
        // this when it applies !! to the string it reads back.
        parcel.writeString(charmKey)
        parcel.writeString(subCategory)
        // The labels array uses the same flag, size, inline-elements layout as the photos list,
        // with each OverlayLabel writing itself.
        cardLabels?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.let { it ->
                val size = it.size
                for (i in 0 until size) {
                    it[i].writeToParcel(parcel, 0)
                }
            }
        } ?: parcel.writeInt(0)
        parcel.writeString(subsubCategory)
        parcel.writeString(heading)
        parcel.writeString(cardType)
        parcel.writeString(title)
        // Slider cards are written recursively like flexiSlider, but this one is an Array rather
        // than an ArrayList, and the reader rebuilds it with the Array constructor.
        slider?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.let {
                val size = it.size
                for (i in 0 until size) {
                    it[i].writeToParcel(parcel, 0)
                }
            }
        } ?: parcel.writeInt(0)
        parcel.writeString(subTitle)
        parcel.writeString(productUrl)
        first?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        cardId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        parcel.writeString(campaignId)
        priority?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        chsketchId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        actualPrice?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        protip?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        parcel.writeString(lingerieImageUrl)
        parcel.writeString(lingerieTitle)
        parcel.writeString(sponseredTitle)
        salePrice?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        parcel.writeString(bannerOfferText)
        // interimRedirect defaults to true in the no-arg constructor, and its flag encoding still
        // keeps null distinct from that value.
        interimRedirect?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(customerImpressionUrl)
        parcel.writeString(reviveImpressionUrl)
        parcel.writeString(customerClickUrl)
        sponsored?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        // The brand object is written inline after the flag and is read back through
        // BrandInfo.CREATOR.
        brandObj?.let {
            parcel.writeInt(1)
            brandObj?.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        bannerId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        // The user profile is written inline after the flag and is read back through
        // UserProfile.CREATOR.
        userInfo?.let {
            parcel.writeInt(1)
            userInfo?.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        userLikesCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
        // charmData goes through Java serialization rather than a presence flag;
        // Parcel.writeSerializable records null on its own, and readSerializable returns null for
        // it.
        parcel.writeSerializable(charmData)
        // charmId is the last value in the sequence, so it is also the last value createFromParcel
        // reads.
        charmId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.toInt())
        } ?: parcel.writeInt(0)
    }

    // @JvmField exposes CREATOR as a plain static field, which is where the Android Parcelable
    // machinery looks up the creator for a class.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Card> = CardCreator()
    }


    // Rebuilds a Card from the sequence that writeToParcel produces; nested cards are rebuilt by
    // new CardCreator instances.
    class CardCreator : Parcelable.Creator<Card> {

        /**
         * Each nullable field reads its flag first and reads its value only when the flag is
         * non-zero, mirroring the writer; a mismatch anywhere misaligns every read after it.
         */
        override fun createFromParcel(parcel: Parcel): Card {
            // Reading 1 then 5 gives photosCount 5; reading 0 gives null and leaves the next int
            // for originalCategory's string.
            val _photosCount = if (parcel.readInt() != 0) parcel.readInt() else null
            val _originalCategory = parcel.readString()
            val _photos = if (parcel.readInt() != 0) {
                val _photosLen = parcel.readInt()
                val _photosArr = ArrayList<CardDetails>(_photosLen)
                // The loop only repeats the body _photosLen times, and i is not used; a length of
                // 3 runs with i = 3, 2, 1 and keeps the elements in their written order, while a
                // length of 0 adds nothing.
                for (i in _photosLen downTo 1) {
                    _photosArr.add(CardDetails.CREATOR.createFromParcel(parcel) as CardDetails)
                }
                _photosArr
            } else {
                null
            }
            val _stepImgParam = if (parcel.readInt() != 0) {
                BoundingBox.CREATOR.createFromParcel(parcel) as BoundingBox
            } else null
            // The outer int is the presence flag and the inner int is the value, so 1,0 reads back
            // as false and a lone 0 reads back as null.
            val _isLipstickFeature = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null
            val _isStockEnabled = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null
            val _hasSimilar = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null
            val _isSubscribed = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null
            val _stockStatus = if (parcel.readInt() != 0) parcel.readInt() else null
            val _flexiSlider = if (parcel.readInt() != 0) {
                val _flexiSliderLen = parcel.readInt()
                val _flexiSliderArr = ArrayList<Card>(_flexiSliderLen)
                for (i in _flexiSliderLen downTo 1) {
                    // The recursion mirrors the writer, so a card nested at any depth is read with
                    // this same full layout.
                    _flexiSliderArr.add(CardCreator().createFromParcel(parcel) as Card)
                }
                _flexiSliderArr
            } else {
                null
            }
            val _submitedCardLikedBy = if (parcel.readInt() != 0) {
                val _submitedCardLikedByLen = parcel.readInt()
                // The list is built as ArrayList<String?> because readString returns a nullable
                // type.
                val _submitedCardLikedByArr = ArrayList<String?>(_submitedCardLikedByLen)
                for (i in _submitedCardLikedByLen downTo 1) {
                    _submitedCardLikedByArr.add(parcel.readString())
                }
                // Through type erasure the cast only changes the static type; it adds no runtime
                // check on the entries.
                @Suppress("UNCHECKED_CAST")
                (_submitedCardLikedByArr as ArrayList<String>)
            } else {
                null
            }
            val _isDescVisible = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null
            val _isSaved = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null
            val _category = parcel.readString()
            val _mainCategory = parcel.readString()
            val _position = if (parcel.readInt() != 0) parcel.readInt() else null
            val _score = if (parcel.readInt() != 0) parcel.readInt() else null
            // charmKey is always written non-null, so !! only fails if this read has fallen out of
            // step with the writer.
            val charmKey = parcel.readString()!!
            val _subCategory = parcel.readString()
            val _cardLabels = if (parcel.readInt() != 0) {
                val _cardLabelsLen = parcel.readInt()
                // The Array constructor runs its lambda once per index in ascending order, and
                // each call reads the next label from the parcel.
                Array(_cardLabelsLen) { OverlayLabel.CREATOR.createFromParcel(parcel) as OverlayLabel }
            } else {
                null
            }
            val _subsubCategory = parcel.readString()
            val _heading = parcel.readString()
            val _cardType = parcel.readString()
            val _title = parcel.readString()
            val _slider = if (parcel.readInt() != 0) {
                val _sliderLen = parcel.readInt()
                // Slider cards are rebuilt recursively in written order, one element per index.
                Array(_sliderLen) { CardCreator().createFromParcel(parcel) as Card }
            } else {
                null
            }
            val _subTitle = parcel.readString()
            val _productUrl = parcel.readString()
            val _first = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null
            val _cardId = if (parcel.readInt() != 0) parcel.readInt() else null
            val _campaignId = parcel.readString()
            val _priority = if (parcel.readInt() != 0) parcel.readInt() else null
            val _chsketchId = if (parcel.readInt() != 0) parcel.readInt() else null
            val _actualPrice = if (parcel.readInt() != 0) parcel.readInt() else null
            val _protip = if (parcel.readInt() != 0) parcel.readInt() else null
            val _lingerieImageUrl = parcel.readString()
            val _lingerieTitle = parcel.readString()
            val _sponseredTitle = parcel.readString()
            val _salePrice = if (parcel.readInt() != 0) parcel.readInt() else null
            val _bannerOfferText = parcel.readString()
            val _interimRedirect = if (parcel.readInt() != 0) (parcel.readInt() != 0) else null
            val _customerImpressionUrl = parcel.readString()
            val _reviveImpressionUrl = parcel.readString()
            val _customerClickurl = parcel.readString()
            val _sponsored = if (parcel.readInt() != 0) parcel.readInt() else null
            val _brandObj = if (parcel.readInt() != 0) BrandInfo.CREATOR.createFromParcel(parcel) as BrandInfo else null
            val _bannerId = if (parcel.readInt() != 0) parcel.readInt() else null
            val _userInfo = if (parcel.readInt() != 0) UserProfile.CREATOR.createFromParcel(parcel) as UserProfile else null
            val _userLikesCount = if (parcel.readInt() != 0) parcel.readInt() else null
            // The cast to Charm? lets a null written by writeSerializable come back as null.
            val _charmData = parcel.readSerializable() as Charm?
            val _charmId = if (parcel.readInt() != 0) parcel.readInt() else null

            // Arguments are positional and must follow the primary-constructor order;
            // itemDescription is not a constructor parameter, so it stays null on every card read
            // from a parcel.
            return Card(_photosCount,
                    _originalCategory, _photos, _stepImgParam,
                    _isLipstickFeature, _isStockEnabled, _hasSimilar,
                    _isSubscribed, _stockStatus, _flexiSlider, _submitedCardLikedBy,
                    _isDescVisible, _isSaved, _category,
                    _mainCategory, _position, _score,
                    charmKey, _subCategory, _cardLabels, _subsubCategory, _heading,
                    _cardType, _title, _slider, _subTitle, _productUrl, _first, _cardId,
                    _campaignId, _priority, _chsketchId, _actualPrice, _protip,
                    _lingerieImageUrl, _lingerieTitle, _sponseredTitle, _salePrice, _bannerOfferText,
                    _interimRedirect, _customerImpressionUrl, _reviveImpressionUrl, _customerClickurl,
                    _sponsored, _brandObj,
                    _bannerId, _userInfo, _userLikesCount, _charmData, _charmId
            )
        }

        /**
         * Returns a null-filled array of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }


}
