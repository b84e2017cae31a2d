/*
 * Callback contract through which a card feed reports user actions on a Product back to its host,
 * mostly with the access token and request type needed to forward them. The remaining hooks let
 * the feed ask whether a submission is pending, show an image, retry loading or request login.
 */
package com.torreren.android.cards.adapter

import com.torreren.android.model.charm.Charm
import com.torreren.android.product.Product

interface CharmFeedView {

    fun isSubmitting(): Boolean
    fun onCardSwapped(items: Int, startFrom: Int, accessToken: String, requestType: String, product: Product, list: ArrayList<Product>)
    fun onCharmAdded(charm: Charm?, source: String, product: Product)
    fun onCharmLiked(accessToken: String, product: Product)
    fun onCharmShared(accessToken: String, requestType: String, product: Product)
    fun onCharmDownloaded(accessToken: String, requestType: String, restaurantId: Int, product: Product)
    fun showImage(charmUrl: String)
    fun onCharmTagged(charmId: String, charmImage: String, product: Product, boardName: String)
    fun onCharmSaved(charmId: String, boardId: String, product: Product)
    fun retryLoad()
    fun onLoginRequired()
}
