/*
 * Describes one subcategory: its id, sort order, name, featured and visible flags and image URL.
 * It also holds attached content (a CharacterDetail response, an AllCast list, a header, a footer
 * and TrendingBlog products) that setters can replace after construction. @Parcelize builds the
 * Parcel code from all eleven constructor properties. It is a plain class with no equals or
 * hashCode, so instances compare by identity, which affects lookups when they are used as keys in
 * CategoryData's map.
 */
package com.torreren.android.model.response.category

import android.os.Parcelable
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.card.model.LocationData
import com.torreren.android.card.model.RelatedContent
import com.torreren.android.d.e.a.trendingblogs.TrendingBlog
import kotlinx.android.parcel.Parcelize

@Parcelize
class SubCategory(
    private var id: Int,
    private var sortOrder: Int,
    private var name: String,
    private var featured: Boolean,
    private var visible: Boolean,
    private var imageUrl: String,
    private var response: CharacterDetail?,
    private var allCastResponse: ArrayList<AllCast>,
    private var header: LocationData?,
    private var footer: RelatedContent?,
    private var products: List<TrendingBlog>?
) : Parcelable {
    fun getCastResponses() = allCastResponse
    fun getProducts() = products
    fun getResponse() = response


    fun getSortOrder() = sortOrder


    fun getId() = id

    fun getImageUrl() = imageUrl

    fun getHeader() = header
    fun getFooter() = footer

    fun getName() = name

    fun isVisible() = visible

    fun isFeatured() = featured

    /**
     * Stores the given list reference without copying it, so later changes to the passed list show
     * through this object.
     */
    fun setCastResponses(allCastResponse: ArrayList<AllCast>) {
        this.allCastResponse = allCastResponse
    }

    fun setProducts(products: List<TrendingBlog>?) {
        this.products = products
    }

    fun setResponse(response: CharacterDetail?) {
        this.response = response
    }

    fun setHeader(header: LocationData?) {
        this.header = header
    }

    fun setFooter(footer: RelatedContent?) {
        this.footer = footer
    }


    fun setName(name: String) {
        this.name = name
    }

    fun setFeatured(featured: Boolean) {
        this.featured = featured
    }


}
