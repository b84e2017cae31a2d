package com.torreren.android.utils.lebals

import android.content.Context
import android.graphics.Color

/**
 * The look of a corner label: its text, colours and turn.
 * Built with [buildLabel].
 */
class Label private constructor(
    val text: String,
    val textColor: Int,
    val backgroundColor: Int,
    val rotation: Int
) {

    class Builder(val context: Context) {
        var text: String = ""
        var textColor: Int = Color.WHITE
        var backgroundColor: Int = Color.parseColor("#E91E63")
        var rotation: Int = 0

        fun build(): Label = Label(text, textColor, backgroundColor, rotation)
    }
}
