/*
 * Lets a user set a new password using a Firebase auth credential and an onboarding flag that
 * onCreate reads from the launching intent. Two text watchers keep the submit button dimmed and
 * disabled until both password fields are non-empty and equal. The submit handler then checks
 * length, equality and network before signing in again with the stored credential. After a
 * successful sign-in the retyped password is set on the returned user, and on success the login
 * screen opens with the onboarding flag passed back. A failure or cancellation hides progress and
 * shows a toast.
 */
package com.torreren.android.ui.authentication.reset.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.torreren.android.R
import com.torreren.android.ui.authentication.login.view.LoginActivity
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.utils.TorrerenUtils
import com.facebook.CallbackManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.AuthCredential
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import kotlinx.android.synthetic.main.activity_reset_password.*

class ResetPassActivity : BaseActivity() {

    // Assigned in onCreate before the click listeners are set, so the submit path can always reach
    // it.
    private lateinit var mAuth: FirebaseAuth
    // Read from the "isOnboarding" extra, defaulting to false, and forwarded unchanged to
    // LoginActivity.
    private var onboarding = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_reset_password
    }

    // Holds the "credential" parcelable from the intent, or null if it is absent;
    // reauthenticateAndUpdatePassword asserts that it is non-null.
    private var credential: AuthCredential? = null

    private fun setupClickListeners() {
        bt_submit.setOnClickListener {
            // The checks run in order and the first failure shows a toast and stops. For example,
            // two matching 5-character entries pass the watchers' rule and enable the button, but
            // are rejected here.
            if (et_new_pass.text.length < 6) {
                showToast(getString(R.string.password_validation_msg))
                return@setOnClickListener
            }
            if (et_retype_pass.text.length < 6) {
                showToast(getString(R.string.password_validation_msg))
                return@setOnClickListener
            }

            // The comparison uses toString() so that text content is compared, not the Editable
            // objects.
            if (et_retype_pass.text.toString() != et_new_pass.text.toString()) {
                showToast(getString(R.string.password_match_msg))
                return@setOnClickListener
            }


            // Network is checked last, so validation messages take priority over the connectivity
            // message.
            if (!isNetworkAvailable()) {
                showToast(baseContext.resources.getString(R.string.no_internet_connection))
                return@setOnClickListener
            }
            TorrerenUtils.hideKeyboard(this)

            reauthenticateAndUpdatePassword()
        }
        tv_back.setOnClickListener { onBackPressed() }
    }

    private fun setupPasswordWatchers() {
        et_new_pass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The same rule is repeated in the second watcher because an edit to either field
                // can make the pair match or differ. For example, with "secret1" and "secret", the
                // button stays disabled until the retyped field gets its final "1".
                if (et_new_pass.text.isNotEmpty()
                    && et_retype_pass.text.toString().isNotEmpty()
                    && et_new_pass.text.toString() == et_retype_pass.text.toString()
                ) {
                    bt_submit.alpha = 1f
                    bt_submit.isEnabled = true

                } else {
                    bt_submit.alpha = .5f
                    bt_submit.isEnabled = false
                }
            }

        })
        et_retype_pass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Mirrors the new-password watcher so the button state follows whichever field
                // changed last.
                if (et_new_pass.text.isNotEmpty()
                    && et_retype_pass.text.toString().isNotEmpty()
                    && et_new_pass.text.toString() == et_retype_pass.text.toString()
                ) {
                    bt_submit.alpha = 1f
                    bt_submit.isEnabled = true

                } else {
                    bt_submit.alpha = .5f
                    bt_submit.isEnabled = false
                }
            }

        })
    }

    // Signs in again with the credential passed in, then sets the retyped password on the user.
    private fun reauthenticateAndUpdatePassword() {
        showNoInternet()
        // The completion listener below is tied to this activity; the cancel listener is
        // registered separately on the same task.
        val authTask = mAuth.signInWithCredential(credential!!)
        authTask.addOnCompleteListener(this, OnCompleteListener { task ->

            if (task.isSuccessful) {
                // updatePassword runs only when the sign-in result carries a user.
                val user = task.result!!.user
                // Uses the retyped field, which the submit checks have already confirmed equals
                // the new password.
                user?.updatePassword(et_retype_pass.text.toString())
                    ?.addOnCompleteListener(this@ResetPassActivity, OnCompleteListener {

                        if (it.isSuccessful) {
                            showToast("Password changed successfully!")
                            val intent = Intent(this, LoginActivity::class.java)
                            // Plain assignment first replaces any existing flags, then CLEAR_TOP
                            // is ORed in so both flags end up set.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            intent.putExtra("isOnboarding", onboarding)
                            startActivity(intent)
                        } else {
                            hideProgress()
                            showToast("Something went wrong. Try again!")
                        }
                    })
            } else {
                hideProgress()
                showToast("Something went wrong. Try again!")

            }
        })
        // Cancellation does not reach the completion branch's failure toast, so it hides progress
        // and reports the error on its own.
        authTask.addOnCanceledListener(OnCanceledListener {
            showToast("Something went wrong. Try again!")
            hideProgress()

        })
    }

    override fun onBackPressed() {
        // The keyboard is hidden after the default back handling runs.
        super.onBackPressed()
        TorrerenUtils.hideKeyboard(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        // The extras and the auth instance are read before the watchers and click listeners are
        // installed, so the handlers see populated fields.
        onboarding = intent.getBooleanExtra("isOnboarding", false)
        CallbackManager.Factory.create()
        mAuth = FirebaseAuth.getInstance()
        credential = intent.getParcelableExtra("credential")
        setupPasswordWatchers()
        setupClickListeners()
    }
}
