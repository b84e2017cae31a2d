/*
 * Recovers a password from a single contact field, and the submit button's label picks one of two
 * paths. When the label equals the send_link string, the field is treated as an email and
 * FirebaseAuth sends a reset mail. Otherwise a 10-character entry goes to VerifyOTPActivity as
 * mobileNumber, with from set to "forgot" and the isOnboarding flag read from the launching
 * intent. A text watcher enables submit only while the field passes TorrerenUtils.isValidEmail.
 * Task listeners report success, cancellation and failure through toasts and hideProgress.
 */
package com.torreren.android.ui.authentication.forgot.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.authentication.verifyotp.view.VerifyOTPActivity
import com.torreren.android.utils.TorrerenUtils
import com.facebook.CallbackManager
import com.google.firebase.auth.FirebaseAuth
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPassActivity : BaseActivity() {

    private lateinit var mAuth: FirebaseAuth
    override fun getLayoutResId(): Int {
        return R.layout.activity_forgot_password
    }

    // Read from the launching intent's isOnboarding extra (false when absent) and passed unchanged
    // to the OTP screen.
    private var isOnboarding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        isOnboarding = intent.getBooleanExtra("isOnboarding", false)
        CallbackManager.Factory.create()
        mAuth = FirebaseAuth.getInstance()
        setupContactWatcher()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        bt_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The connection is checked first, so offline taps only show a toast and no input
                // is validated.
                if (!isNetworkAvailable()) showToast(baseContext.resources.getString(R.string.no_internet_connection))
                else {
                    TorrerenUtils.hideKeyboard(this@ForgotPassActivity)
                    showNoInternet()
                    // The label is compared as displayed text with the string resource, and that
                    // comparison selects the email path or the phone path.
                    if (bt_submit.text == resources.getString(R.string.send_link)) {
                        sendResetLink()
                    } else {
                        // Length is counted in characters, not digits. A 9-character entry shows
                        // the validation toast; an exactly 10-character entry is forwarded as
                        // typed.
                        if (et_contact.text.length != 10) {
                            showToast(getString(R.string.number_validation_msg))
                        } else {
                            val intent = Intent(this@ForgotPassActivity, VerifyOTPActivity::class.java)
                            intent.putExtra("from", "forgot")
                            intent.putExtra("mobileNumber", et_contact.text.toString())
                            intent.putExtra("isOnboarding", isOnboarding)
                            startActivity(intent)
                        }
                    }
                }
            }
        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    private fun setupContactWatcher() {
        et_contact.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every edit and judges the whole current text. An invalid value dims the
            // button to half opacity as well as disabling it, so the state is visible.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TorrerenUtils.isValidEmail(et_contact.text.toString())) {
                    bt_submit.alpha = 0.5f
                    bt_submit.isEnabled = false
                } else {
                    bt_submit.alpha = 1.0f
                    bt_submit.isEnabled = true
                }
            }

        })
        TorrerenUtils.hideKeyboard(this)
    }

    private fun sendResetLink() {
        // The field is checked again here even though the watcher gates the button, so an empty or
        // invalid value gets the validation toast with no network call.
        if (et_contact.text.length > 0 && TorrerenUtils.isValidEmail(et_contact.text.toString())) {
            showNoInternet()
            val task = mAuth.sendPasswordResetEmail(et_contact.text.toString())
            task
                .addOnCompleteListener(this, object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        // The complete listener runs for every finished task, so any unsuccessful
                        // result, whatever its cause, is shown as an unregistered email.
                        if (task.isSuccessful) {
                            showToast(getString(R.string.reset_link_sent))
                            onBackPressed()
                        } else {
                            hideProgress()
                            showToast(getString(R.string.email_not_registered))
                        }
                    }
                })
                .addOnCanceledListener(this, object : OnCanceledListener {
                    override fun onCanceled() {
                        hideProgress()
                        showToast(getString(R.string.oops_canceled_operation))
                    }
                })
                .addOnFailureListener(this, object : OnFailureListener {
                    // Only hides progress; the user-facing message for a failed task comes from
                    // the complete listener above.
                    override fun onFailure(it: Exception) {
                        hideProgress()
                    }
                })
        } else {
            hideProgress()
            showToast(getString(R.string.email_validation_msg))
        }
    }
}
