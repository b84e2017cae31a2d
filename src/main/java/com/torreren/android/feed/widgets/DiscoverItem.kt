/*
 * Holds an immutable discover entry: its type, id, name, description and category.
 */
package com.torreren.android.feed.widgets

class DiscoverItem(
        val itemType: String,
        val itemId: String,
        val name: String,
        val description: String,
        val category: String
)
