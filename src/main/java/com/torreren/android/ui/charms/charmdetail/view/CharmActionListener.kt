/*
 * Callback contract for reporting which charm card, with an optional key, was selected.
 */
package com.torreren.android.ui.charms.charmdetail.view

import com.torreren.android.card.model.Card

interface CharmActionListener {
    fun onCharmSelected(charmItem: Card?, key: String?)
}
