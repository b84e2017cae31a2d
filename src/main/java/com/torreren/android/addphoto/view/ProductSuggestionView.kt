/*
 * Callbacks that a product-suggestion screen exposes so the code driving it can report loading,
 * errors, saved results and messages for a card, and ask about submit state and the current
 * profile.
 */
package com.torreren.android.addphoto.view

import com.torreren.android.d.e.a.card.CardDetails
import com.torreren.android.model.charm.Charm
import com.torreren.android.network.model.user.UserProfile

interface ProductSuggestionView {
    fun showProductError(cardDetails: CardDetails, requestCode: Int)
    fun showProductLoading(cardDetails: CardDetails)
    fun showProductDetails(cardDetails: CardDetails)
    fun showProductSaved(input_charmname:String,input_image:String,cardDetails: CardDetails,isNew:Boolean)
    fun isSubmitting() : Boolean
    fun showMessage(message:String)
    fun onLoginRequired()
    fun showProductInfo(cardDetails: CardDetails)
    fun showToast2(message:String)
    fun showCharmSuggestion(item:Charm,cardId:String,selectedCharm:CardDetails)
    /**
     * The return type is nullable, so callers must handle having no profile.
     */
    fun getCharmCard():UserProfile?
    fun showCharmProduct(cardDetails: CardDetails,addingNew:String)
}
