/*
 * Receives each selection change; CollectionAdapter passes isAdd true on select and false on
 * deselect.
 */
package com.torreren.android.collection.adapter

import com.torreren.android.model.response.CharmItem

interface CardSelectListener {
    fun onCardSelected(card: CharmItem, isAdd: Boolean)
}
