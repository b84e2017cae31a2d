/*
 * Lets a signed-in Firebase user change an email password. Three text watchers keep the submit
 * button disabled and half transparent until all three fields have text. A tap checks the new
 * password's length and its confirmation, and refuses when the second provider entry is Google,
 * Facebook or phone. Otherwise it reauthenticates with the current password before calling
 * updatePassword. The activity finishes only after both Firebase tasks succeed, and either failure
 * shows the exception message.
 */
package com.torreren.android.ui.setting

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.WindowManager
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.utils.TorrerenUtils
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePassword : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_change_password
    }

    override fun onBackPressed() {
        super.onBackPressed()
        TorrerenUtils.applyBackTransition(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        // The status bar colour needs API 21, and the system bar background flag must be set for
        // statusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }
        // Captured by the submit handler, which reads currentUser again at each step rather than
        // caching it.
        val mAuth = FirebaseAuth.getInstance()

        // All three watchers run the same check, so whichever field changes, the button state
        // reflects every field. The check runs in onTextChanged, after the new text is already in
        // the field.
        et_current_pass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Example: with current and new filled and confirm empty, the button gets alpha
                // 0.5 and is disabled. Typing one character into confirm enables it.
                if (et_current_pass.text.isNotEmpty() && et_newpass.text.isNotEmpty() && et_confirm_password.text.isNotEmpty()) {
                    submit_button.alpha = 1f
                    submit_button.isEnabled = true
                } else {
                    submit_button.alpha = 0.5f
                    submit_button.isEnabled = false
                }
            }
        })

        et_newpass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (et_current_pass.text.isNotEmpty() && et_newpass.text.isNotEmpty() && et_confirm_password.text.isNotEmpty()) {
                    submit_button.alpha = 1f
                    submit_button.isEnabled = true
                } else {
                    submit_button.alpha = 0.5f
                    submit_button.isEnabled = false
                }
            }
        })

        et_confirm_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (et_current_pass.text.isNotEmpty() && et_newpass.text.isNotEmpty() && et_confirm_password.text.isNotEmpty()) {
                    submit_button.alpha = 1f
                    submit_button.isEnabled = true
                } else {
                    submit_button.alpha = 0.5f
                    submit_button.isEnabled = false
                }
            }
        })

        submit_button.setOnClickListener {
            // The checks run in order and stop at the first hit, so a 5-character new password
            // gets the length message even when the confirmation also differs.
            if (et_newpass.text.length < 6) {
                showToast(getString(R.string.password_validation_msg))
            } else if (et_newpass.text.toString() != et_confirm_password.text.toString()) {
                showToast(getString(R.string.password_match_msg))
            // Accounts signed in through Google, Facebook or phone have no password to change
            } else if (mAuth.currentUser!!.providerData[1].providerId.contains("google")) {
                showToast("Can't change password!")
            } else if (mAuth.currentUser!!.providerData[1].providerId.contains("facebook")) {
                showToast("Can't change password!")
            } else if (mAuth.currentUser!!.providerData[1].providerId.contains("phone")) {
                showToast("Can't change password!")
            } else {
                // showNoInternet is called as the request starts, and each completion path below
                // ends with hideProgress.
                showNoInternet()
                val credential = EmailAuthProvider.getCredential(
                    mAuth.currentUser!!.email!!, et_current_pass
                        .text.toString()
                )
                // Firebase requires a recent sign-in for updatePassword, so the current password
                // is checked first through reauthenticate.
                val task = mAuth.currentUser!!.reauthenticate(credential)

                task.addOnSuccessListener { v ->

                    runOnUiThread {
                        // Runs only after reauthentication succeeds and reads the new password
                        // field at that moment, not at tap time.
                        val updateTask = mAuth.currentUser!!.updatePassword(et_newpass.text.toString())
                        updateTask.addOnSuccessListener {
                            hideProgress()
                            finish()
                        }
                        updateTask.addOnFailureListener { updateException ->
                            hideProgress()
                            showToast(updateException.message.toString())
                        }
                    }
                }

                // A wrong current password fails here, and the update is never attempted.
                task.addOnFailureListener { exception ->
                    hideProgress()
                    showToast(exception.message.toString())
                }
            }
        }

        back.setOnClickListener {
            onBackPressed()
        }
    }


    // Every menu item, including the home arrow, is handled as back.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
