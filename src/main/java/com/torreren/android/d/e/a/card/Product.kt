/*
 * Carries thirteen nullable string fields of a product record, mapped from JSON keys such as
 * "actual_price" and "img_extention", and writes them into a Parcel as thirteen strings. The
 * Parcel constructor and writeToParcel must list the fields in the same order, because the
 * constructor reads the strings by position into the primary constructor's parameters.
 * ProductListResponse relies on this layout when it writes each item inline. Only seven of the
 * fields have getters.
 */
package com.torreren.android.d.e.a.card

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Product(
    @Expose @SerializedName("actual_price") private val actualPrice: String?,
    @Expose @SerializedName("title") private val title: String?,
    @Expose @SerializedName("brand") private val brand: String?,
    @Expose @SerializedName("srcUrl") private val srcUrl: String?,
    @Expose @SerializedName("display") private val display: String?,
    @Expose @SerializedName("hashkey") private val hashKey: String?,
    @Expose @SerializedName("img_extention") private val imgExtension: String?,
    @Expose @SerializedName("solr_category") private val solrCategory: String?,
    @Expose @SerializedName("sale_price") private val salePrice: String?,
    @Expose @SerializedName("solr_gender") private val solrGender: String?,
    @Expose @SerializedName("id") private val productId: String?,
    @Expose @SerializedName("imgUrl") private val imgUrl: String?,
    @Expose @SerializedName("stock") private val stock: String?
) : Parcelable {

    /**
     * Reads by position: the first string becomes actualPrice, the second becomes title, and so on
     * through stock, matching the write order below.
     */
    constructor(parcel: Parcel) : this(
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
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Adding, removing or reordering a field here without the same change in the Parcel
     * constructor moves every later value into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(actualPrice)
        parcel.writeString(title)
        parcel.writeString(brand)
        parcel.writeString(srcUrl)
        parcel.writeString(display)
        parcel.writeString(hashKey)
        parcel.writeString(imgExtension)
        parcel.writeString(solrCategory)
        parcel.writeString(salePrice)
        parcel.writeString(solrGender)
        parcel.writeString(productId)
        parcel.writeString(imgUrl)
        parcel.writeString(stock)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns the stored string unchanged, which may be null.
     */
    fun getHashKey() = hashKey

    fun getProductId() = productId

    fun getImgExtension() = imgExtension

    fun getSolrCategory() = solrCategory

    fun getSolrGender() = solrGender

    fun getSrcUrl() = srcUrl

    fun getTitle() = title

    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            return Product(parcel)
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }

}
