/*
 * Callbacks for a charm detail screen: a CharmVideo was selected, a retry was requested, or
 * CardMedia, possibly null, was loaded.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import com.torreren.android.card.model.CardMedia
import com.torreren.android.card.model.CharmVideo

interface CharmDetailListener {
    fun onItemSelected(item: CharmVideo)
    fun onRetry()
    fun onResultLoaded(items: CardMedia?)
}
