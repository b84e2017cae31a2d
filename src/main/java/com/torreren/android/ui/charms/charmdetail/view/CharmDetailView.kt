/*
 * Display contract a charm detail screen implements: loading-state query and hiding, detail text,
 * a selected card with its key, errors and titled messages.
 */
package com.torreren.android.ui.charms.charmdetail.view

import com.torreren.android.card.model.Card

interface CharmDetailView {

  fun isLoading(): Boolean

  fun showDorroNia(charmTitle: String, brandTitle: String, price: String, story: String, widthRatio: String, hide: Boolean?)

  fun showCharmItem(key: String?, charmItem: Card)

   fun showError(error: String)

  fun showMessage(title: String, message: String)
  fun hideLoading()

}
