/*
 * Lets the signed-in user edit their name, email, phone number and gender, and resend an email
 * verification link. onCreate reads the second Firebase provider entry to decide which contact
 * field is locked, injects and attaches the presenter, and wires the listeners. The presenter
 * fills the form through setUserDetails, and the submit handler checks the fields before passing
 * them to presenter.updateProfile. Results come back through showProfileSaved and
 * navigateAfterUpdate, which post EventBus string events, and through showError and
 * logApiResponse, which forward to AnalyticsTracker. The presenter is attached in initPresenter
 * and on every onResume, and detached in onDestroy.
 */
package com.torreren.android.ui.setting.updateuserprofile.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.torreren.android.R
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.UserSession
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.data.model.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.setting.updateprofile.contract.DaggerUpdateUserComponent
import com.torreren.android.ui.setting.updateprofile.contract.UpdateProfileModule
import com.torreren.android.ui.setting.updateprofile.contract.UpdateProfileView
import com.torreren.android.ui.setting.updateprofile.presenter.UpdateProfilePresenter
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

class UpdateUserActivity : BaseActivity(), UpdateProfileView {
    /**
     * Assigned in onCreate before initPresenter runs, so getVerificationStatus can read it once
     * the presenter starts delivering user details.
     */
    private lateinit var mAuth: FirebaseAuth

    // Returns 1 when the second provider entry reports a verified email, else 0
    private fun getVerificationStatus(): Int {
        // Any exception here, such as an index out of range when the account has fewer than two
        // provider entries, reaches the final return 0, so the caller treats the email as
        // unverified.
        try {
            val mUser = mAuth.currentUser
            if (mUser != null) {
                if (mUser.providerData[1].isEmailVerified) {
                    return 1
                }
            }
            return 0
        } catch (e: Exception) {
        }
        return 0
    }

    /**
     * Stays empty until setUserDetails copies it from the profile; it is sent with every update
     * and put into the verification link's URL.
     */
    private var userId = ""
    private var userEmail = ""

    fun getGender(): String {
        return gender
    }

    fun getProviderId(): String {
        return providerId
    }

    fun setGender(gender: String) {
        this.gender = gender
    }

    /**
     * Changed by the radio group listener and by setUserDetails, which turns any stored value
     * other than "Female" into "Male".
     */
    private var gender = "Male"
    /**
     * Stays "" if the lookup in onCreate throws, and the submit handler then follows the non-phone
     * checks.
     */
    private var providerId: String = ""

    @Inject
    lateinit var presenter: UpdateProfilePresenter

    override fun getLayoutResId(): Int {
        return R.layout.activity_update_user
    }

    override fun showProfileSaved() {
        // Only posts the "RefreshActivity" string event; the screen stays open.
        EventBus.getDefault().post("RefreshActivity")
    }

    fun getProfileUserId(): String {
        return userId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_user)
        val window = this.window
        // statusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for the window to paint that color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.white)
        }
        mAuth = FirebaseAuth.getInstance()
        try {
            // Reads the provider at index 1; a null user or a shorter list throws, is caught
            // below, and leaves both contact fields editable.
            providerId = FirebaseAuth.getInstance().currentUser!!.providerData[1].providerId
            // Locks the contact field that matches how the account signs in: phone accounts cannot
            // change the phone, other accounts cannot change the email.
            if (providerId == "phone") {
                findViewById<EditText>(R.id.et_phone).isFocusable = false
            } else {
                findViewById<EditText>(R.id.et_email).isFocusable = false
            }

        } catch (e: Exception) {

        }
        // Comes after mAuth is assigned because the presenter's showUserDetails leads to
        // setUserDetails, which may call getVerificationStatus.
        initPresenter()

        findViewById<Button>(R.id.submit_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // For non-phone accounts the email is required and the phone is checked; for phone
                // accounts the email may be empty but must be well formed if given.
                var isPhone = providerId == "phone"
                if (!isPhone) {
                    if (findViewById<EditText>(R.id.et_email).text.toString().isBlank()) {
                        showToast("Provide all details!")

                        return
                    }
                    if (findViewById<EditText>(R.id.et_fname).text.toString().isBlank()) {
                        showToast("Provide all details!")

                        return
                    } else if (findViewById<EditText>(R.id.et_fname).text.toString().replace(" ", "").length < 3) {
                        showToast(getString(R.string.name_length_validation_msg))
                        return
                    } else if (!TorrerenUtils.isAlphanumericName(findViewById<EditText>(R.id.et_fname).text.toString())) {
                        showToast(getString(R.string.name_validation_msg))
                        return
                    }

                    // An empty field and the bare prefix are skipped; anything else must be
                    // exactly 10 characters, so "98765" is rejected and "9876543210" passes.
                    if (findViewById<EditText>(R.id.et_phone).text != null && findViewById<EditText>(R.id.et_phone).text?.length != 0) {
                        // A bare "+91" prefix is accepted as no number
                        if (findViewById<EditText>(R.id.et_phone).text.toString() != "+91") {
                            if (findViewById<EditText>(R.id.et_phone).text.length != 10) {
                                showToast("Provide valid 10 digit mobile number !")
                                return
                            }
                        }
                    }

                    // The last-name argument is always "", and only the name is trimmed. A field
                    // holding just "+91" is sent as "+91", not "+91+91".
                    presenter.updateProfile(
                            getProfileUserId(), findViewById<EditText>(R.id.et_fname).text.toString().trim(),
                            "", findViewById<EditText>(R.id.et_email).text.toString(),
                            "+91" + findViewById<EditText>(R.id.et_phone).text.toString().let { if (it == "+91") "" else it }, getGender()
                    )
                } else {
                    if (findViewById<EditText>(R.id.et_fname).text.toString().replace(" ", "").length < 3) {
                        showToast(getString(R.string.name_length_validation_msg))
                        return
                    } else if (!TorrerenUtils.isAlphanumericName(findViewById<EditText>(R.id.et_fname).text.toString())) {
                        showToast(getString(R.string.name_validation_msg))
                        return
                    }
                    // The email is optional here; only non-empty text must pass isValidEmail.
                    if (findViewById<EditText>(R.id.et_email).text != null && findViewById<EditText>(R.id.et_email).text?.length != 0) {

                        if (!TorrerenUtils.isValidEmail(findViewById<EditText>(R.id.et_email).text.toString())) {
                            showToast("Provide valid email id !")
                            return
                        }
                    }

                    // Here the phone text is prefixed with "+91" exactly as typed, and its length
                    // is not checked.
                    presenter.updateProfile(
                            getProfileUserId(), findViewById<EditText>(R.id.et_fname).text.toString().trim(),
                            "", findViewById<EditText>(R.id.et_email).text.toString(),
                            "+91" + findViewById<EditText>(R.id.et_phone).text.toString(), getGender()
                    )
                }

                // Runs only once the checks have passed; every early return above leaves the
                // keyboard open.
                TorrerenUtils.hideKeyboard(this@UpdateUserActivity)
            }

        })
        // Any gender change enables submit, whatever the name and email fields hold, and hands the
        // new gender to the presenter straight away, apart from the value later passed to
        // updateProfile.
        findViewById<RadioGroup>(R.id.rg_gender).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                findViewById<Button>(R.id.submit_button).setAlpha(1.0f);
                findViewById<Button>(R.id.submit_button).setEnabled(true)
                // Any other id, including -1 when the group is cleared, maps to "Female".
                if (checkedId == R.id.rb_gender_male)
                    setGender("Male")
                else
                    setGender("Female")
                presenter.setGender(getGender())
            }

        })
        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                TorrerenUtils.hideKeyboard(this@UpdateUserActivity)
                onBackPressed()
            }

        })
        findViewById<EditText>(R.id.et_fname).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Submit is enabled only while both name and email are non-empty. The email and phone
            // watchers repeat the rule, so the last field edited decides the button state.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_fname).text.length <= 0 || findViewById<EditText>(R.id.et_email).text.length <= 0) {

                    findViewById<Button>(R.id.submit_button).setAlpha(0.5f);
                    findViewById<Button>(R.id.submit_button).setEnabled(false);
                } else {
                    findViewById<Button>(R.id.submit_button).setAlpha(1.0f);
                    findViewById<Button>(R.id.submit_button).setEnabled(true)
                }
            }

        })
        findViewById<EditText>(R.id.et_email).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<EditText>(R.id.et_fname).text.length > 0 && findViewById<EditText>(R.id.et_email).text.length > 0) {
                    findViewById<Button>(R.id.submit_button).setAlpha(1.0f);
                    findViewById<Button>(R.id.submit_button).setEnabled(true)
                } else {
                    findViewById<Button>(R.id.submit_button).setAlpha(0.5f);
                    findViewById<Button>(R.id.submit_button).setEnabled(false);
                }
            }

        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the name and email lengths are tested; the phone text itself never affects
                // whether submit is enabled.
                if (findViewById<EditText>(R.id.et_fname).text.length > 0 && findViewById<EditText>(R.id.et_email).text.length > 0) {
                    findViewById<Button>(R.id.submit_button).setAlpha(1.0f);
                    findViewById<Button>(R.id.submit_button).setEnabled(true)
                } else {
                    findViewById<Button>(R.id.submit_button).setAlpha(0.5f);
                    findViewById<Button>(R.id.submit_button).setEnabled(false);
                }
            }

        })
        // Resends the Firebase verification email for the current account.
        findViewById<TextView>(R.id.tvResend).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Every outcome, whether completion, cancel, failure or a thrown exception such as
                // a null current user, ends in hideProgress and a toast.
                try {
                    showNoInternet()
                    // The continue URL carries the profile userId. setAndroidPackageName with
                    // installIfNotAvailable true and a minimum version lets the link open this app
                    // on Android.
                    val actionCodeSettings = ActionCodeSettings.newBuilder()
                        .setUrl(AppConfig.websiteUrl + "?androidType=emailVerified&userId=" + getProfileUserId().toString())
                        .setAndroidPackageName(packageName, true, "1.0.1")
                        .build()
                    // The complete listener fires for every outcome, including failure and cancel,
                    // so those paths can also reach the listeners added after it.
                    mAuth.currentUser!!.sendEmailVerification(actionCodeSettings).addOnCompleteListener(object :
                        OnCompleteListener<Void> {
                        override fun onComplete(task: Task<Void>) {
                            hideProgress()
                            if (task.isSuccessful) {
                                showToast(resources.getString(R.string.verification_mail_sent))
                            } else {
                                showToast(resources.getString(R.string.some_error))
                            }
                        }

                    }).addOnCanceledListener(object : OnCanceledListener {
                        override fun onCanceled() {
                            hideProgress()
                            showToast(resources.getString(R.string.some_error))

                        }
                    }).addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(exception: Exception) {
                            hideProgress()
                            showToast("Oops! " + exception.localizedMessage)

                        }
                    })
                } catch (e: Exception) {
                    hideProgress()
                    showToast(resources.getString(R.string.some_error))

                }
            }

        })


    }

    override fun onDestroy() {
        // Detaches before the base class tears down, so the presenter stops calling back into a
        // dying view.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the toolbar up arrow, goes back.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        // initPresenter already attached this view during onCreate, so the first resume attaches
        // it a second time.
        presenter.attachView(this)
        super.onResume()
    }

    private fun initPresenter() {
        // The injection must come first because presenter is lateinit. After it comes registration
        // with the base activity, the Screen_Loaded event built from the presenter's user id and
        // token, attaching, and finally the request that fills the form.
        DaggerUpdateUserComponent.builder()
            .appComponent(AppModule(this))
            .updateUserModule(UpdateProfileModule())
            .build()
            .inject(this)
        setPresenter(presenter)
        AnalyticsTracker.trackScreenEvent(
            app!!,
            presenter.getUserId(),
            UserSession.getSessionId(),
            "Screen_Loaded",
            presenter.getAccessToken()
        )
        presenter.attachView(this)
        presenter.showUserDetails()

    }

    override fun navigateAfterUpdate() {
        // Other screens listening for this exact string reload their profile from local data; then
        // the toast is shown and this screen closes.
        EventBus.getDefault().post("RefreshProfileDataFromLocal")
        showToast(getString(R.string.profile_updated))
        onBackPressed()
    }

    override fun setUserDetails(userInfoPrefrence: UserProfile) {
        // The stored profile is shifted: firstName holds the user id, lastName and phone the first
        // and last names, bio the mobile number.
        userId = userInfoPrefrence.firstName
        // The two parts are joined with a space, so two empty parts leave a single space, which
        // the submit check counts as 0 characters.
        findViewById<EditText>(R.id.et_fname).setText(userInfoPrefrence.lastName + " " + userInfoPrefrence.phone)
        // The literal text "null" is treated as missing, here and for bio below.
        if (userInfoPrefrence.email.length > 0 && userInfoPrefrence.email != "null") {
            userEmail = userInfoPrefrence.email
            findViewById<EditText>(R.id.et_email).setText(userEmail)
            // When the stored profile says unverified, Firebase is asked again. If Firebase now
            // reports the email verified, the presenter records status 1 and verifyUser runs;
            // otherwise the pending label and the resend row are shown.
            if (userInfoPrefrence.emailVerified == 0) {
                if (getVerificationStatus() == 0) {
                    findViewById<TextView>(R.id.tvPending).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llVerifyAccount).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvVerified).visibility = View.VISIBLE
                    presenter.setVerificationStatus(1)
                    presenter.verifyUser()

                }
            } else
                findViewById<TextView>(R.id.tvVerified).visibility = View.VISIBLE

        }
        // Keep only the last 10 digits; shorter numbers are cleared
        if (userInfoPrefrence.bio.length != 0 && userInfoPrefrence.bio != "null")
            // For example, "+919876543210" (13 characters) becomes "9876543210", while "98765"
            // leaves the field empty.
            findViewById<EditText>(R.id.et_phone).setText(
                if (userInfoPrefrence.bio.length > 10) {
                    userInfoPrefrence.bio.substring(userInfoPrefrence.bio.length - 10)
                } else if (userInfoPrefrence.bio.length < 10) "" else {
                    userInfoPrefrence.bio
                }
            )
        // The stored value decides the checked button, and any value other than "Female" is stored
        // back as "Male".
        gender = userInfoPrefrence.gender
        if (gender == "Female")
            findViewById<RadioButton>(R.id.rb_gender_female).isChecked = true
        else {
            findViewById<RadioButton>(R.id.rb_gender_male).isChecked = true
            gender = "Male"
        }
    }

    override fun showError(from: String, eventName: String, localizedMessage: String) {

        // Nothing is shown to the user; the error is only recorded under the "UpdateUserProfile"
        // screen name with the presenter's user id and token.
        AnalyticsTracker.trackError(
            app!!,
            presenter.getUserId(),
            "UpdateUserProfile",
            eventName,
            from,
            localizedMessage,
            false,
            presenter.getAccessToken()
        )
    }

    override fun logApiResponse(from: String, eventName: String, s: String?, integer: Int?) {
        // Records the API message and optional code under the same screen name; the user sees
        // nothing.
        AnalyticsTracker.trackMessage(
            app!!,
            presenter.getUserId(),
            "UpdateUserProfile",
            eventName,
            from,
            s,
            integer,
            false,
            presenter.getAccessToken()
        )
    }

}
