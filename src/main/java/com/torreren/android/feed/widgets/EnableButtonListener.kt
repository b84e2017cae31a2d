/*
 * Makes a button fully opaque and enabled on any radio selection change; nothing here disables it
 * again.
 */
package com.torreren.android.feed.widgets

import android.widget.Button
import android.widget.RadioGroup

class EnableButtonListener(private val button: Button) :
    RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(
        radioGroup: RadioGroup,
        i: Int
    ) {
        button.alpha = 1f
        button.isEnabled = true
    }
}
