/*
 * Moves focus through the six OTP fields after each text change in the field identified by view. A
 * field that now holds exactly one character passes focus to the next field, and a field left
 * empty passes focus to the previous one.
 */
package com.torreren.android.ui.authentication.verifyotp.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.torreren.android.R

class OtpTextWatcher(
    private val view: View,
    private val et1: EditText,
    private val et2: EditText,
    private val et3: EditText,
    private val et4: EditText,
    private val et5: EditText,
    private val et6: EditText

) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        val text = editable.toString()
        when (view.id) {
            // et1 only moves forward because no field comes before it; any length other than 0 or
            // 1 leaves focus where it is.
            R.id.et1 -> if (text.length == 1)
                et2.requestFocus(View.FOCUS_RIGHT)
            R.id.et2 ->
                if (text.length == 1)
                    et3.requestFocus(View.FOCUS_RIGHT)
                else if (text.isEmpty()) et1.requestFocus(View.FOCUS_RIGHT)
            R.id.et3 -> if (text.length == 1)
                et4.requestFocus(View.FOCUS_RIGHT)
            else if (text.isEmpty()) et2.requestFocus(View.FOCUS_RIGHT)
            R.id.et4 -> if (text.length == 1)
                et5.requestFocus(View.FOCUS_RIGHT)
            else if (text.isEmpty()) et3.requestFocus(View.FOCUS_RIGHT)
            R.id.et5 -> if (text.length == 1)
                et6.requestFocus(View.FOCUS_RIGHT)
            else if (text.isEmpty()) et4.requestFocus(View.FOCUS_RIGHT)
            // et6 only moves back because no field follows it.
            R.id.et6 -> if (text.isEmpty()) et5.requestFocus(View.FOCUS_RIGHT)
        }
    }

    /**
     * Left empty because only afterTextChanged drives focus; the interface requires the other two
     * methods.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
