/*
 * TextWatcher that enables a button only once a text view holds enough text. Only onTextChanged
 * acts; the other two callbacks are empty.
 */
package com.torreren.android.ui.charms.charmdetail.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView

class TextLengthWatcher(private val view: TextView, private val button: Button) : TextWatcher {

  override fun afterTextChanged(p0: Editable?) {
  }

  override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
  }

  /**
   * Length is read from the watched view, not from charSequence. For example "abcd" (4) keeps the
   * button dimmed and disabled, while "abcde" (5) enables it.
   */
  override fun onTextChanged(charSequence: CharSequence?, i: Int, before: Int, count: Int) {
    // The button stays disabled until the watched text has at least 5 characters
    if (view.text.toString().length < 5) {
      button.alpha = 0.5f
      button.isEnabled = false
    } else {
      button.alpha = 1.0f
      button.isEnabled = true
    }
  }

}
