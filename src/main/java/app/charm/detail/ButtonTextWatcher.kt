/*
 * Enables a button only while a watched TextView holds at least five characters, and dims it to
 * half opacity otherwise.
 */
package app.charm.detail

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView

internal class ButtonTextWatcher(private val textView: TextView, private val button: Button) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads textView's current text rather than s; "abcd" (4 characters) disables the button,
        // "abcde" (5) enables it.
        if (textView.text.toString().length < 5) {
            button.alpha = 0.5f
            button.isEnabled = false
        } else {
            button.alpha = 1.0f
            button.isEnabled = true
        }
    }

}
