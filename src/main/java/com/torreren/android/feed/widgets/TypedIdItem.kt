/*
 * Holds an immutable item type and id together with a selected flag.
 */
package com.torreren.android.feed.widgets

class TypedIdItem(
        val itemType: String,
        val itemId: String,
        val isSelected: Boolean
)
