/*
 * Moves focus across a row of six single-digit OTP fields on hardware key presses, deciding by the
 * id of view which field's neighbours to use. On a delete key-down in an empty field from et2 to
 * et6, it clears the previous field and focuses it. On a digit key-down in a field that already
 * holds one character, from et1 to et5, it writes that digit into the next field and focuses it.
 * Returning true consumes the key so the field does not also handle it. Every other case returns
 * false.
 */
package com.torreren.android.ui.authentication.verifyotp.view

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.torreren.android.R

class OtpKeyListener(
    private val view: View,
    private val et1: EditText,
    private val et2: EditText,
    private val et3: EditText,
    private val et4: EditText,
    private val et5: EditText,
    private val et6: EditText

) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

        // You can identify which key pressed by checking keyCode value
        // with KeyEvent.KEYCODE_
        when {

            // Only ACTION_DOWN is handled, so a single press acts once rather than on both down
            // and up. For example, delete in an empty et3 clears et2 and focuses it. If et3 still
            // holds a digit, nothing matches, false is returned, and the field deletes its own
            // character.
            event!!.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL -> when (view.id) {
                // et1 has no case here because no field comes before it.
                R.id.et2 -> if (et2.length() == 0) {
                    et1.setText("")
                    et1.requestFocus(View.FOCUS_RIGHT)
                    return true
                }

                R.id.et3 -> if (et3.length() == 0) {
                    et2.setText("")
                    et2.requestFocus(View.FOCUS_RIGHT)
                    return true
                }
                R.id.et4 -> if (et4.length() == 0) {
                    et3.setText("")
                    et3.requestFocus(View.FOCUS_RIGHT)
                    return true
                }
                R.id.et5 -> if (et5.length() == 0) {
                    et4.setText("")
                    et4.requestFocus(View.FOCUS_RIGHT)
                    return true
                }
                R.id.et6 -> if (et6.length() == 0) {
                    et5.setText("")
                    et5.requestFocus(View.FOCUS_RIGHT)
                    return true
                }
            }


            // et6 has no case because no field follows it. For example, pressing 7 while et1 holds
            // "4" puts "7", taken from the key's display label, into et2 and moves focus there,
            // leaving et1 unchanged.
            event.action == KeyEvent.ACTION_DOWN && keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> when (view.id) {
                R.id.et1 -> if (et1.text.length == 1) {
                    et2.setText(event.displayLabel.toString())
                    et2.requestFocus(View.FOCUS_RIGHT)
                    return true
                }
                R.id.et2 -> if (et2.text.length == 1) {
                    et3.setText(event.displayLabel.toString())
                    et3.requestFocus(View.FOCUS_RIGHT)
                    return true
                }
                R.id.et3 -> if (et3.text.length == 1) {
                    et4.setText(event.displayLabel.toString())
                    et4.requestFocus(View.FOCUS_RIGHT)
                    return true
                }
                R.id.et4 -> if (et4.text.length == 1) {
                    et5.setText(event.displayLabel.toString())
                    et5.requestFocus(View.FOCUS_RIGHT)
                    return true
                }
                R.id.et5 -> if (et5.text.length == 1) {
                    et6.setText(event.displayLabel.toString())
                    et6.requestFocus(View.FOCUS_RIGHT)
                    return true
                }


            }

        }


        // Lets the system process the key normally, for example by typing into an empty field or
        // deleting a character.
        return false

    }
}
