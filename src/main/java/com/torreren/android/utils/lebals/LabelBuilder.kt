package com.torreren.android.utils.lebals

import android.content.Context

/**
 * Shorthand for building a [Label].
 */
inline fun buildLabel(context: Context, block: Label.Builder.() -> Unit): Label =
    Label.Builder(context).apply(block).build()
