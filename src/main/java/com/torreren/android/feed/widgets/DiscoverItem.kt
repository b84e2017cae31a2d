package com.torreren.android.feed.widgets

/**
 * Plain class with no value equality, so instances are compared by reference.
 */
class DiscoverItem(
        val type: String,
        val id: String,
        val name: String,
        val description: String,
        val category: String
)
