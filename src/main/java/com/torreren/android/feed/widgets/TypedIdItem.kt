package com.torreren.android.feed.widgets

/**
 * Plain class with no value equality, so instances are compared by reference.
 */
class TypedIdItem(
        val type: String,
        val id: String,
        val selected: Boolean
)
