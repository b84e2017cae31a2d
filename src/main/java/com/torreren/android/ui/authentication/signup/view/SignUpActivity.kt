/*
 * Runs the sign-up screen, which has a mobile-number mode and an email mode. The text of
 * tv_or_signup acts as the shared mode flag for the toggle, the text watchers and the sign-up
 * button. In mobile mode the button validates the input and calls the presenter's
 * checkMobileNumber, and the presenter answers through setMobileNumberValid, which opens OTP
 * verification. In email mode the flow is a chain of callbacks: createEmailAccount, then
 * updateUserProfile, then signUpWithProvider, then either sendVerificationLink (which shows the
 * email-sent dialog) or registerUserWithBackend. onCreate must assign auth before setupPresenter
 * runs, because setupPresenter can start sendEmailVerification, which dereferences auth.
 */
package com.torreren.android.ui.authentication.signup.view

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.data.model.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.di.signup.DaggerSignUpComponent
import com.torreren.android.di.signup.SignUpModule
import com.torreren.android.di.signup.SignUpView
import com.torreren.android.signup.presenter.SignUpPresenter
import com.torreren.android.ui.authentication.login.view.LoginActivity
import com.torreren.android.ui.authentication.verifyotp.view.VerifyOTPActivity
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.preference.view.FullConfigActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.AppConfig
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.UserSession
import com.clevertap.android.sdk.CleverTapAPI
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.greenrobot.eventbus.EventBus

/**
 * Implements SignUpView so the presenter can report the mobile-number check, sign-up success,
 * errors, API logs and saved user details back to this screen.
 */
class SignUpActivity : BaseActivity(), SignUpView {

    /**
     * These three views belong to the email-sent dialog. They are looked up once, when the dialog
     * is first inflated, and are reused each time the dialog is shown again.
     */
    private var skipView: TextView? = null
    private var welcomeView: TextView? = null
    private var emailView: TextView? = null
    /**
     * Assigned in onCreate. Every auth!! below assumes onCreate has already run.
     */
    private var auth: FirebaseAuth? = null

    /**
     * Injected in setupPresenter. Because it is lateinit, reading it before injection throws, and
     * onResume and onDestroy both rely on it.
     */
    @Inject
    lateinit var signUpPresenter: SignUpPresenter
    /**
     * Read from the launching intent. It is forwarded to the login and OTP screens, and it decides
     * what setSignUpSuccess does next.
     */
    private var isOnboarding: Boolean = false

    /**
     * Created lazily by showEmailSentDialog and reused on later calls. It stays null until the
     * first verification email has been sent.
     */
    private var emailSentDialog: Dialog? = null

    /**
     * linkToEmail true registers the user right away with the verified flag set to 1. False checks
     * userInfo.isEmailVerified and either sends a verification link (flag 0) or registers (flag 1). Any
     * exception, including a missing providerData entry, ends in the catch block and is logged as
     * a failed sign-up.
     */
    private fun signUpWithProvider(linkToEmail: Boolean) {
        try {
            showNoInternet()
            // User is signed in (getCurrentUser() will be null if not signed in)
            val currentUser = auth!!.currentUser!!
            // Name, email address, and profile photo Url
            var userId: String
            // The first word becomes firstName and the rest becomes lastName: "Ann Marie Lee"
            // gives firstName "Ann" and lastName "Marie Lee". Runs of spaces count as one.
            var firstName: String
            var lastName = ""
            var phone: String?
            var city: String
            // Not an age: holds 1 or 0 from userInfo.isEmailVerified, and is sent to the backend in the age
            // parameter.
            var age: Int
            var charm: String?
            var userProvider: String?

            userId = currentUser.metadata!!.creationTimestamp.toString()

            //get Data from Provider here
            val userInfo = currentUser.providerData[1]
            //name
            firstName = userInfo.getDisplayName().toString().trim()
            // When the display name is null or empty, this block is skipped and firstName keeps
            // the value set on the line above. When the name has no space, for example " Ann ",
            // the trim gives "Ann" and lastName stays "".
            if (!userInfo.getDisplayName().isNullOrEmpty()) {
                firstName = userInfo.getDisplayName().toString().trim()
                if (firstName.contains(" ")) {
                    // The limit of 2 yields at most two pieces, so everything after the first run
                    // of whitespace stays together in lastName.
                    val list = firstName.split(Regex("\\s+"), 2)
                    firstName = list[0]
                    lastName = list[1].trim()
                }
            }

            // charm takes the provider's phone number, city the photo URL and phone the email.
            // They are passed in that order into the bio, location and phone parameters of
            // registerUserWithBackend.
            charm = userInfo.phoneNumber

            city = userInfo.photoUrl.toString()

            //provider
            userProvider = userInfo.providerId

            age = if(userInfo.isEmailVerified) 1 else 0

            phone = userInfo.email

            // linkToEmail is true only when sendEmailVerification succeeds, so in that case the
            // verified flag 1 is passed directly rather than read from age.
            if (linkToEmail) {
                registerUserWithBackend(false,userId,firstName,lastName,charm,city,userProvider,1,phone)
            } else if (age==0) { //if email is not verified
                // Fields are stored in a shifted layout: email←email, firstName←userId,
                // lastName←first name, phone←last name, bio←phone number, location←photo URL,
                // website←provider id. showEmailSentDialog, showUserDetails and onSignUpFailed
                // read this same layout back, so changing the layout here means changing all of
                // them.
                val userItem = UserProfile()
                userItem.email = phone.toString()
                userItem.firstName = userId.toString()
                userItem.lastName = firstName.trim()
                userItem.phone = lastName.trim()
                userItem.bio = charm.toString()
                userItem.location = city
                userItem.website = userProvider.toString()
                userItem.age = age
                // Saved before the link is sent. onSignUpFailed reads the email, bio and website
                // fields back through getUserInfo.
                signUpPresenter.saveUserInfo(userItem)

                sendVerificationLink(userItem)
            } else { //if email is verified
                registerUserWithBackend(false,userId,firstName, lastName, charm, city, userProvider, age, phone) //used only age == 1 for email verified or 0 to not
            }
        }catch (e: Exception) {
            // Any exception thrown synchronously above, such as a null current user, metadata or
            // providerData entry, is reported as a failed sign-up with an empty provider.
            hideProgress()
            showToast(this.resources.getString(R.string.oops_error))
            onSignUpFailed("mobile_sign_up_failed","","Firebase error!")
        }
    }

    /**
     * Force-refreshes the Firebase ID token with getIdToken(true). On success it stores the user
     * id and token, fetches the messaging token separately, saves the user through the presenter
     * and moves the topic subscription. If there is no current user, the safe-call chain does
     * nothing and no toast is shown. The outer try only catches errors raised while the listener
     * is being attached, not errors inside the callbacks. The presenter reports the outcome
     * through the SignUpView callbacks.
     */
    private fun registerUserWithBackend(isUserSkipped: Boolean, userId: String, firstName: String, lastName: String, bio: String?, location: String, provider: String?, age: Int?, phone: String?) {
        var token: String? = ""
        try {
            //show circular progress dialog
            showNoInternet()
            FirebaseAuth.getInstance().currentUser?.getIdToken(true)?.addOnCompleteListener(object: OnCompleteListener<GetTokenResult> {
                override fun onComplete(r: Task<GetTokenResult>) {
                    if (r.isSuccessful) {
                        token = r.result?.token
                        // When the task succeeds but the token is null or empty, no branch runs:
                        // nothing is saved and hideProgress is not called.
                        if (!token.isNullOrEmpty()) {
                            signUpPresenter.saveUserId(userId)
                            signUpPresenter.saveToken(token!!)
                            // The instance-id lookup runs asynchronously and independently. The
                            // token variable is reassigned there to the messaging token, which is
                            // saved with the flag false and also stored as the FCM token.
                            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object: OnCompleteListener<InstanceIdResult> {
                                override fun onComplete(r: Task<InstanceIdResult>) {
                                    // When r.isSuccessful is false, no device token is saved or sent. The
                                    // rest of registration does not wait for this callback.
                                    if (!r.isSuccessful) return
                                    // Get new Instance ID token
                                    token = r.result?.getToken()
                                    // Save it
                                    signUpPresenter.saveUserToken(token!!,false)
                                    signUpPresenter.getDataManager().setFcmToken(token!!)
                                }
                            })
                            hideProgress() //hide circular progress dialog
                            // isUserSkipped true stores the id and token but skips saveUser. Every
                            // call in this file passes false.
                            if (isUserSkipped == false) {
                                signUpPresenter.saveUser(userId, firstName, lastName, bio, location, provider, age, phone, TorrerenUtils.getDeviceInfoJson(this@SignUpActivity))
                            }
                            // Leaves the "anonymous" topic and subscribes to a topic named by the
                            // userId. Exceptions are ignored so that messaging setup cannot stop
                            // registration.
                            try {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("anonymous")
                                FirebaseMessaging.getInstance().subscribeToTopic(userId)
                            } catch (e: Exception) {

                            }
                        }
                    } else {
                        hideProgress()
                        showToast(resources.getString(R.string.oops_error))
                        onSignUpFailed("mobile_sign_up_failed","","Firebase token error")
                    }
                }
            })
        } catch (e: Exception) {
            showToast(this.resources.getString(R.string.some_error))
        }
    }

    /**
     * Called from onDestroy so that a showing dialog is dismissed before the activity's window is
     * destroyed.
     */
    private fun dismissEmailDialog() {
        if (emailSentDialog != null && emailSentDialog!!.isShowing) {
            emailSentDialog!!.dismiss()
        }
    }

    /**
     * The order matters: inject, hand the presenter to the base class, attach the view, then log
     * the screen event and check the session, since every step after injection calls
     * signUpPresenter.
     */
    private fun setupPresenter() {

        DaggerSignUpComponent.builder().appModule(AppModule(this))
            .signUpModule(SignUpModule()).build().inject(this)
        this.setPresenter(signUpPresenter)

        signUpPresenter.attachView(this)

        AnalyticsTracker.trackScreenEvent(this.app!!, signUpPresenter.getAppVersion(), UserSession.getUserId(),"Screen_Loaded", signUpPresenter.getSavedMobileNumber())

        // When a user is already logged in, the stored email is non-empty and the value returned
        // by getUserToken equals "signup", onboarding is marked incomplete and the verification
        // email is sent again. On success that path registers the user through
        // signUpWithProvider(true).
        if(signUpPresenter.isLoggedIn()) { //signedIn already
            val linkedUserEmail = signUpPresenter.getUserEmail()
            val linkedUserProvider = signUpPresenter.getUserToken()

            if (!linkedUserEmail.isEmpty() && linkedUserProvider == "signup") {
                signUpPresenter.setOnboardingComplete(false)
                sendEmailVerification()
            }
        }
    }

    /**
     * On completion, the r.isSuccessful branch registers the user as verified. Cancel and failure each show
     * their own toast.
     */
    private fun sendEmailVerification() {
        try {
            showNoInternet()
            // Send email verification
            val user = auth!!.currentUser
            val task = user!!.sendEmailVerification()
            // A Task calls its complete listener for every outcome, so when the task fails, this
            // else branch runs as well as the failure listener below.
            task.addOnCompleteListener(object: OnCompleteListener<Void> {
                override fun onComplete(r: Task<Void>) {
                    if (r.isSuccessful) {
                        signUpWithProvider(true)
                    } else {
                        hideProgress()
                        showToast(resources.getString(R.string.some_error))
                    }
                }
            })
            task.addOnCanceledListener(object: OnCanceledListener {
                override fun onCanceled() {
                    hideProgress()
                    showToast(resources.getString(R.string.oops_canceled))
                }
            })
            task.addOnFailureListener(object: OnFailureListener {
                override fun onFailure(r: Exception) {
                    hideProgress()
                    showToast("Oops! " + r.localizedMessage)
                    onSignUpFailed("mobile_sign_up_failed","password","Firebase failure!")
                }
            })
        } catch (e: Exception) {
            hideProgress()
            showToast(this.resources.getString(R.string.some_error))
        }
    }

    /**
     * Builds a verification link whose continue URL carries the userId, read from the firstName
     * field of the shifted layout, as a query parameter. setAndroidPackageName with true lets the
     * link open in this app and install it when needed. On success it clears the inputs and shows
     * the email-sent dialog.
     */
    private fun sendVerificationLink(user: UserProfile) {
        try {
            val userId = user.firstName
            //send verification email
            val actionCodeSettings = ActionCodeSettings.newBuilder()
                .setUrl(AppConfig.websiteUrl + "?androidType=emailVerified&userId=$userId")
                .setAndroidPackageName(packageName, true, "1.0.1")
                .build()
            val currentUser = auth!!.currentUser
            val task = currentUser!!.sendEmailVerification(actionCodeSettings)
            task.addOnCompleteListener(object: OnCompleteListener<Void> {
                override fun onComplete(r: Task<Void>) {
                    hideProgress()
                    if (r.isSuccessful) {
                        // Clears the name, email and password fields so that the form does not
                        // still hold the submitted credentials behind the dialog.
                        findViewById<EditText>(R.id.et_fname).setText("")
                        findViewById<EditText>(R.id.et_email).setText("")
                        findViewById<EditText>(R.id.et_password).setText("")
                        showEmailSentDialog(user)
                    } else {
                        showToast(resources.getString(R.string.some_error))
                    }
                }
            })
            task.addOnCanceledListener(object: OnCanceledListener {
                override fun onCanceled() {
                    hideProgress()
                    showToast(resources.getString(R.string.oops_canceled))
                }
            })
            task.addOnFailureListener(object: OnFailureListener {
                override fun onFailure(r: Exception) {
                    hideProgress()
                    showToast("Oops! " + r.localizedMessage)
                    onSignUpFailed("mobile_sign_up_failed","password","Firebase failure!")
                }
            })
        } catch (e: Exception) {
            hideProgress()
            showToast(this.resources.getString(R.string.some_error))
        }
    }

    /**
     * Sets the Firebase display name to the trimmed name field, so that signUpWithProvider can
     * read it back from providerData. If there is no current user, nothing runs and no progress is
     * hidden.
     */
    private fun updateUserProfile() {
        val profileUpdates = UserProfileChangeRequest.Builder()
            .setDisplayName(et_fname.text.trim().toString())
            .build()
        auth!!.currentUser?.updateProfile(profileUpdates)?.addOnCompleteListener(object: OnCompleteListener<Void> {
            override fun onComplete(r: Task<Void>) {
                if (r.isSuccessful) {
                    signUpWithProvider(false)
                } else {
                    hideProgress()
                    showToast(resources.getString(R.string.oops_error))
                    onSignUpFailed("mobile_sign_up_failed","","Firebase error!")
                }
            }
        })
    }

    /**
     * Creates the email/password account, and on success continues with updateUserProfile. The
     * listeners are registered with this activity, so Play services removes them in onStop, and
     * results that arrive after that are not handled.
     */
    private fun createEmailAccount() {
        try {
            showNoInternet()
            val task = auth!!.createUserWithEmailAndPassword(et_email.text.toString(), et_password.text.toString())
            task.addOnCompleteListener(this, object: OnCompleteListener<AuthResult> {
                override fun onComplete(r: Task<AuthResult>) {
                    // Only the r.isSuccessful branch is handled here. Cancel and failure are reported by
                    // the two listeners below.
                    if (r.isSuccessful) {
                        updateUserProfile()
                    }
                }
            })
            task.addOnCanceledListener(this, object: OnCanceledListener {
                override fun onCanceled() {
                    hideProgress()
                    showToast(resources.getString(R.string.oops_canceled))
                    onSignUpFailed("mobile_sign_up_failed","password","User Cancelled!")
                }
            })
            task.addOnFailureListener(this, object: OnFailureListener {
                override fun onFailure(r: Exception) {
                    hideProgress()
                    showToast("Oops! " + r.localizedMessage)
                    onSignUpFailed("mobile_sign_up_failed","password","Firebase failure!")
                }
            })
        } catch (e: Exception) {
            showToast(this.resources.getString(R.string.some_error))
        }
    }

    /**
     * In all the checks below, tv_or_signup showing or_signup_email means mobile mode is active,
     * and showing or_signup_mobile means email mode is active.
     */
    private fun setupListeners() {

        iv_back.setOnClickListener {
            onBackPressed()
        }

        tv_or_signup.setOnClickListener {
            // Switching modes clears the inputs of the mode being hidden and disables the button
            // until a watcher enables it again.
            if (tv_or_signup.text == resources.getString(R.string.or_signup_email)) {
                ll_phone.visibility = View.GONE
                et_phone.setText("")
                ll_email.visibility = View.VISIBLE
                tv_or_signup.text = resources.getString(R.string.or_signup_mobile)

                bt_sign_up.alpha = 0.5f
                bt_sign_up.isEnabled = false
            } else {
                ll_email.visibility = View.GONE
                et_email.setText("")
                et_password.setText("")
                ll_phone.visibility = View.VISIBLE
                tv_or_signup.text = resources.getString(R.string.or_signup_email)

                bt_sign_up.alpha = 0.5f
                bt_sign_up.isEnabled = false
            }
        }

        bt_sign_up.setOnClickListener {
            // Validation runs in this order: name length with spaces removed, then the
            // alphanumeric check, then the phone number, then the network. For example, "A B"
            // becomes "AB", which has 2 characters and fails the first check. Only the first
            // failure shows a toast.
            if (tv_or_signup.text == resources.getString(R.string.or_signup_email)) {

                var invalidFlag = false

                val validatedName = et_fname.text.toString().replace(" ", "")

                if (validatedName.length < 3) {
                    showToast(getString(R.string.name_length_validation_msg))
                    invalidFlag = true
                } else if (!TorrerenUtils.isAlphanumericName(et_fname.text.toString())) {
                    showToast(getString(R.string.name_validation_msg))
                    invalidFlag = true
                }

                if (!invalidFlag) {
                    if (!TorrerenUtils.isValidPhone(et_phone.text.toString())) {
                        showToast(getString(R.string.number_validation_msg))
                    } else {
                        if (!isNetworkAvailable()) {
                            showToast(baseContext.resources.getString(R.string.no_internet_connection))
                        } else {
                            //hide soft keyboard
                            TorrerenUtils.hideKeyboard(this)
                            // The full number is the country code with its plus sign followed by
                            // the local digits, for example "+91" + "9876543210" gives
                            // "+919876543210". The presenter answers through setMobileNumberValid.
                            signUpPresenter.checkMobileNumber(ccp_signup.getSelectedCountryCodeWithPlus() + et_phone.text.toString())
                        }
                    }
                }
            } else {

                var invalidFlagEmail = false

                val validatedName = et_fname.text.toString().replace(" ", "")

                if (validatedName.length < 3) {
                    showToast(getString(R.string.name_length_validation_msg))
                    invalidFlagEmail = true
                } else if (!TorrerenUtils.isAlphanumericName(et_fname.text.toString())) {
                    showToast(getString(R.string.name_validation_msg))
                    invalidFlagEmail = true
                }

                if (!invalidFlagEmail) {
                    if (!TorrerenUtils.isValidEmail(et_email.text.toString())) {
                        showToast(getString(R.string.email_validation_msg))
                    } else if (et_password.text.length < 6) {
                        showToast(getString(R.string.password_validation_msg))
                    } else {
                        if (!isNetworkAvailable()) {
                            showToast(baseContext.resources.getString(R.string.no_internet_connection))
                        } else {
                            //hide soft keyboard
                            TorrerenUtils.hideKeyboard(this)
                            createEmailAccount()
                        }
                    }
                }
            }
        }

        // Each watcher recomputes whether the button is enabled. The name watcher covers both
        // modes, while the phone, email and password watchers each act only in their own mode and
        // force the button off in the other mode. The watchers count the raw name length, spaces
        // included, as more than 2, whereas the click check counts the name without spaces.
        et_fname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (tv_or_signup.text == resources.getString(R.string.or_signup_email)) {
                    if (TorrerenUtils.isValidPhone(et_phone.text.toString()) && et_fname.text.length > 2) {
                        bt_sign_up.alpha = 1f
                        bt_sign_up.isEnabled = true
                    } else {
                        bt_sign_up.alpha = 0.5f
                        bt_sign_up.isEnabled = false
                    }
                } else {
                    if (TorrerenUtils.isValidEmail(et_email.text.toString()) && et_password.text.toString().length > 0 && et_fname.text.length > 2) {
                        bt_sign_up.alpha = 1f
                        bt_sign_up.isEnabled = true
                    } else {
                        bt_sign_up.alpha = 0.5f
                        bt_sign_up.isEnabled = false
                    }
                }
            }
        })

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (tv_or_signup.text == resources.getString(R.string.or_signup_email)) {
                    if (TorrerenUtils.isValidPhone(et_phone.text.toString()) && et_fname.text.length > 2) {
                        bt_sign_up.alpha = 1f
                        bt_sign_up.isEnabled = true
                    } else {
                        bt_sign_up.alpha = 0.5f
                        bt_sign_up.isEnabled = false
                    }
                } else {
                    // In email mode, any edit to the phone field disables the button until a name,
                    // email or password edit enables it again.
                    bt_sign_up.alpha = 0.5f
                    bt_sign_up.isEnabled = false
                }
            }
        })

        et_email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (tv_or_signup.text == resources.getString(R.string.or_signup_mobile)) {
                    if (TorrerenUtils.isValidEmail(et_email.text.toString()) && et_password.text.toString().length > 0 && et_fname.text.length > 2) {
                        bt_sign_up.alpha = 1f
                        bt_sign_up.isEnabled = true
                    } else {
                        bt_sign_up.alpha = 0.5f
                        bt_sign_up.isEnabled = false
                    }
                } else {
                    bt_sign_up.alpha = 0.5f
                    bt_sign_up.isEnabled = false
                }
            }
        })

        et_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (tv_or_signup.text == resources.getString(R.string.or_signup_mobile)) {
                    if (TorrerenUtils.isValidEmail(et_email.text.toString()) && et_password.text.toString().length > 0 && et_fname.text.length > 2) {
                        bt_sign_up.alpha = 1f
                        bt_sign_up.isEnabled = true
                    } else {
                        bt_sign_up.alpha = 0.5f
                        bt_sign_up.isEnabled = false
                    }
                } else {
                    bt_sign_up.alpha = 0.5f
                    bt_sign_up.isEnabled = false
                }
            }
        })

        // Passes the onboarding flag on to the login screen and closes this screen, so that back
        // does not return here.
        bt_existing_user.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("isOnboarding", isOnboarding)
            startActivity(intent)
            finish()
        }

        tv_terms.setOnClickListener {
            TorrerenUtils.openCustomTab(this, resources.getString(R.string.terms_url))
        }

        tv_privacy.setOnClickListener {
            TorrerenUtils.openCustomTab(this, resources.getString(R.string.privacy_url))
        }

    }


    /**
     * Hides the keyboard before the activity goes away, so that it does not stay over the previous
     * screen.
     */
    override fun onBackPressed() {
        //hide soft keyboard
        TorrerenUtils.hideKeyboard(this)
        super.onBackPressed()
        finish()
    }

    /**
     * auth must be assigned before setupPresenter, because setupPresenter can call
     * sendEmailVerification, which dereferences auth.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        isOnboarding = intent.getBooleanExtra("isOnboarding", false)

        // The version label is shown only during onboarding, but its text is set in every case.
        if (isOnboarding) version_name.visibility = View.VISIBLE

        auth = FirebaseAuth.getInstance()

        version_name.text = "v" + TorrerenUtils.getAppVersionName(this)

        setupListeners()
        setupPresenter()

    }

    /**
     * Dismisses the dialog before detaching the view, because the dialog's Skip handler calls into
     * the presenter.
     */
    override fun onDestroy() {
        dismissEmailDialog()
        signUpPresenter.detachView()
        super.onDestroy()
    }

    /**
     * false means the number is not registered yet, so the OTP screen receives the full number,
     * the first name, an empty last name and the source "sign_up". This screen stays on the back
     * stack.
     */
    override fun setMobileNumberValid(isRegisteredMobile: Boolean) {
        if(!isRegisteredMobile) {
            val intent = Intent(this, VerifyOTPActivity::class.java)
            intent.putExtra("from","sign_up")
            intent.putExtra("mobileNumber", ccp_signup.getSelectedCountryCodeWithPlus() + et_phone.text.toString())
            intent.putExtra("firstName", et_fname.text.toString())
            intent.putExtra("lastName", "")
            intent.putExtra("isOnboarding", isOnboarding)
            startActivity(intent)
        } else {
            showToast(this.resources.getString(R.string.oops_already_registered))
        }
    }

    /**
     * Forwards the error to the analytics tracker, tagged with this screen's name and the saved
     * mobile number.
     */
    override fun showError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(this.app!!, signUpPresenter.getAppVersion(),"SignUpActivity", eventName, from, localizedMessage, false, signUpPresenter.getSavedMobileNumber())
    }

    /**
     * Forwards an API response to the analytics tracker, along with its JSON body and status code.
     */
    override fun logApiResponse(from: String, eventName: String, jsonData: String?, statusCode: Int?) {
        AnalyticsTracker.trackMessage(this.app!!, signUpPresenter.getAppVersion(),"SignUpActivity", eventName, from, jsonData, statusCode, false, signUpPresenter.getSavedMobileNumber())
    }

    /**
     * During onboarding it enables push and opens the full configuration screen without finishing
     * this one. Otherwise it posts "LoggedIn" on the default EventBus and finishes. It then clears
     * the inputs and logs the success through onSignUpFailed with the event name
     * "mobile_sign_up_successful".
     */
    override fun setSignUpSuccess(isSignUp: Boolean) {
        if (isOnboarding) {
            signUpPresenter.setPushEnabled(true)
            startActivity(Intent(this, FullConfigActivity::class.java))
        } else {
            EventBus.getDefault().post("LoggedIn")
            finish()
        }
        et_phone.editableText.clear()
        et_email.editableText.clear()
        et_password.editableText.clear()
        onSignUpFailed("mobile_sign_up_successful","","Success")
    }

    /**
     * Logs an authentication attempt for any event name, success included. An empty provider falls
     * back to the stored website field, which holds the provider id. For example,
     * ("mobile_sign_up_failed", "", "Firebase error!") with a stored website of "password" logs
     * authFrom "password". The email and bio fields, which hold the phone number, come from the
     * saved profile.
     */
    override fun onSignUpFailed(eventName: String, provider: String, reason: String) {
        val presenter: SignUpPresenter = signUpPresenter
        val userPref = signUpPresenter.getUserInfo()
        var authFrom: String = provider
        if(provider.isEmpty()) authFrom = userPref.website
        AnalyticsTracker.trackAuthAttempt(this.app!!, signUpPresenter.getAppVersion(), "SignUpActivity", eventName, authFrom, userPref.email, userPref.bio, reason,
            signUpPresenter.getSavedMobileNumber()
        )
    }

    /**
     * Returns the device's Android ID. showUserDetails uses it as the Branch transaction id.
     */
    override fun getDeviceGuid(): String {
        return TorrerenUtils.getAndroidId(this)
    }

    /**
     * Returns null when the app reference is null.
     */
    override fun getCleverTapApi(): CleverTapAPI? {
        return this.app?.clevertap
    }

    /**
     * Reads UserProfile in the shifted layout: firstName is the userId, and lastName + phone is
     * the first name joined to the last name by a space. Exceptions are swallowed, so this event
     * cannot interrupt sign-up.
     */
    override fun showUserDetails(userInfoPrefrence: UserProfile) {
        try {
            io.branch.referral.Branch.getInstance().setIdentity(userInfoPrefrence.firstName)
            val eventBuilder = io.branch.referral.util.BranchEvent(io.branch.referral.util.BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
            eventBuilder.setCustomerEventAlias(userInfoPrefrence.firstName)
            eventBuilder.setTransactionID(getDeviceGuid())
            eventBuilder.setDescription("User created an account")
            eventBuilder.addCustomDataProperty("userId", userInfoPrefrence.firstName)
            eventBuilder.addCustomDataProperty("userName", userInfoPrefrence.lastName + " " + userInfoPrefrence.phone)
            eventBuilder.addCustomDataProperty("userEmail", userInfoPrefrence.email)
            eventBuilder.addCustomDataProperty("userMobile", userInfoPrefrence.bio)
            eventBuilder.addCustomDataProperty("userProvider", userInfoPrefrence.website)
            eventBuilder.logEvent(this)
        } catch (e: Exception) {

        }
    }

    /**
     * Attaches the view again on every resume, including the first resume after setupPresenter has
     * already attached it.
     */
    override fun onResume() {
        signUpPresenter.attachView(this)
        super.onResume()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_sign_up
    }

    /**
     * Builds the dialog once and only shows it again on later calls. The texts and the Skip
     * listener are reset on every call, so Skip always registers the profile passed most recently.
     */
    private fun showEmailSentDialog(userProfile: UserProfile) {
        try {
            if (emailSentDialog == null) {
                val view = layoutInflater.inflate(R.layout.dialog_email_sent, null)
                skipView = view.findViewById<View>(R.id.tvSkip) as TextView

                welcomeView = view.findViewById(R.id.tvWelcome)

                emailView = view.findViewById(R.id.tvEmail)

                val builder = Dialog(this)
                emailSentDialog = builder
                builder.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                builder.setContentView(view)

                builder.show()
                // Tapping outside the dialog does not close it, so it is left through Skip or the
                // back key.
                builder.setCanceledOnTouchOutside(false)
            } else if (emailSentDialog?.isShowing == false) emailSentDialog!!.show()

            // In the shifted layout, lastName and phone hold the first and last names, so this
            // line shows the full name.
            welcomeView?.text = "Welcome to Lumiview,\n"+userProfile.lastName + " " + userProfile.phone
            emailView?.text = userProfile.email
            skipView!!.setOnClickListener {
                emailSentDialog!!.dismiss()
                showNoInternet()
                // Skip registers the user without waiting for verification. The shifted fields map
                // back to userId, first name, last name, phone number as bio, photo URL as
                // location, provider id, and a verified flag of 0 as age, with the email in the
                // phone parameter.
                registerUserWithBackend(false,
                    userProfile.firstName,
                    userProfile.lastName,
                    userProfile.phone,
                    userProfile.bio,
                    userProfile.location,
                    userProfile.website,
                    userProfile.age,
                    userProfile.email
                )
            }
            // Back dismisses the dialog. Returning true consumes every key event, so no key
            // reaches the dialog's default handling.
            emailSentDialog!!.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    emailSentDialog!!.dismiss()
                }
                true
            }
        } catch (e: Exception) {
        }
    }
}
