/*
 * Verifies a phone number by SMS code through Firebase phone auth, then signs the user in or
 * registers them through the injected LoginPresenter. onCreate reads the intent extras and wires
 * the six digit fields. onStart builds the Firebase callbacks and requests a code, and onCodeSent
 * stores the verification id. The verify button joins the six digits into a credential, and a
 * successful sign-in either opens the password reset screen ("forgot") or goes through handleUser
 * and loginOrRegister to the presenter. The presenter reports back through onSessionSaved, which
 * navigates. The callbacks must exist before sendVerificationCode runs, because it dereferences
 * them with !!.
 */
package com.torreren.android.ui.authentication.verifyotp.view

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torreren.android.R
import com.torreren.android.ViewIds
import com.torreren.android.data.model.UserProfile
import com.torreren.android.di.module.AppModule
import com.torreren.android.di.verifyotp.LoginPresenterProvider
import com.torreren.android.di.verifyotp.LoginView
import com.torreren.android.di.verifyotp.VerifyOtpComponent
import com.torreren.android.ui.authentication.login.presenter.LoginPresenter
import com.torreren.android.ui.authentication.reset.view.ResetPassActivity
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.ui.mainactivity.ui.MainActivity
import com.torreren.android.ui.preference.view.FullConfigActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.TorrerenUtils
import com.torreren.android.utils.NetworkUtils
import com.torreren.android.utils.UserSession
import com.clevertap.android.sdk.CleverTapAPI
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.iid.FirebaseInstanceId
import io.branch.referral.Branch
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Acts as the presenter's LoginView, so results come back through onUserLoaded, onUserRegistered,
 * onSessionSaved and the log methods; as click listener it serves the resend text and the verify
 * button.
 */
class VerifyOTPActivity : BaseActivity(), View.OnClickListener, LoginView {

    /**
     * Holds the one resend countdown; startResendTimer cancels the previous one first, so two
     * never run at once.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set true as soon as a code is requested and reset to false only by onVerificationFailed;
     * onStart reads it so that coming back to the screen does not send another SMS unless the last
     * request failed.
     */
    private var isCodeSent: Boolean = false
    /**
     * Set true after a successful sign-in and reset to false on resend; the timer's onFinish reads
     * it to decide whether to log that no OTP arrived.
     */
    private var isVerified: Boolean = false
    /**
     * Comes from the "isOnboarding" extra; it picks the navigation branch in onSessionSaved and is
     * passed on to the reset screen.
     */
    private var isOnboarding: Boolean = false
    private var auth: FirebaseAuth? = null
    /**
     * Empty until onCodeSent runs; verifyCode hands it to getCredential as it is.
     */
    private var verificationId = ""
    /**
     * Built in onStart and cleared in onStop and onDestroy, so a code can only be requested while
     * the activity is started.
     */
    private var callbacks: OnVerificationStateChangedCallbacks? = null
    private var verifyButton: Button? = null
    var mobileNumber = ""
    var firstName = ""
    var lastName = ""
    /**
     * Holds the "from" extra; "sign_up", "login" and "forgot" pick branches below, and
     * loginOrRegister registers for every value except "login".
     */
    var flow = ""

    /**
     * Presenter callback after a login. It tags the Branch identity and logs a LOGIN event keyed
     * by first name, with the mobile taken from the profile's bio field and the provider from its
     * website field; any exception is swallowed so analytics cannot interrupt sign-in.
     */
    override fun onUserLoaded(userInfoPrefrence: UserProfile) {
        try {
            Branch.getInstance().setIdentity(userInfoPrefrence.firstName)
            val event = BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
            event.setCustomerEventAlias(userInfoPrefrence.firstName)
            event.setTransactionID(getGuid())
            event.setDescription("User login")
            event.addCustomDataProperty("userId", userInfoPrefrence.firstName)
            event.addCustomDataProperty("userName", userInfoPrefrence.firstName + userInfoPrefrence.lastName)
            event.addCustomDataProperty("userEmail", userInfoPrefrence.email)
            event.addCustomDataProperty("userMobile", userInfoPrefrence.bio)
            event.addCustomDataProperty("userProvider", userInfoPrefrence.website)
            event.logEvent(this)

        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Layout id for BaseActivity; onCreate also sets the same layout directly.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_phone
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)
        // Read before initPresenter so that the navigation state is known before any presenter
        // callback can arrive.
        isOnboarding = intent.getBooleanExtra("isOnboarding", false)
        // Must run before anything touches the lateinit verifyPresenter, including the onResume
        // and onStart paths.
        initPresenter()
        auth = FirebaseAuth.getInstance()
        verifyButton = findViewById(R.id.bt_verify)

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<TextView>(ViewIds.tv_sendAgain)!!.setOnClickListener(this)
        verifyButton!!.setOnClickListener(this)
        // A missing extra becomes "", which then takes the else branch and, later, the sign-up
        // path in loginOrRegister.
        flow = intent.getStringExtra("from") ?: ""
        when (flow) {
            "sign_up" -> {
                firstName = intent.getStringExtra("firstName") ?: ""
                mobileNumber = intent.getStringExtra("mobileNumber") ?: ""
            }
            "login" -> {
                mobileNumber = intent.getStringExtra("mobileNumber") ?: ""
            }
            else -> {
                mobileNumber = intent.getStringExtra("mobileNumber") ?: ""
            }
        }

        // The number is shown exactly as it arrived in the extra, without formatting.
        findViewById<TextView>(ViewIds.tv_number).setText("Please enter the verification code sent to " + mobileNumber)

        val et1 = findViewById<EditText>(ViewIds.et1)
        val et2 = findViewById<EditText>(ViewIds.et2)
        val et3 = findViewById<EditText>(ViewIds.et3)
        val et4 = findViewById<EditText>(ViewIds.et4)
        val et5 = findViewById<EditText>(ViewIds.et5)
        val et6 = findViewById<EditText>(ViewIds.et6)

        // Each OtpTextWatcher and OtpKeyListener gets the field it is attached to, followed by all
        // six fields in order.
        et1.addTextChangedListener(OtpTextWatcher(et1, et1, et2, et3, et4, et5, et6))
        et2.addTextChangedListener(OtpTextWatcher(et2, et1, et2, et3, et4, et5, et6))
        et3.addTextChangedListener(OtpTextWatcher(et3, et1, et2, et3, et4, et5, et6))
        et4.addTextChangedListener(OtpTextWatcher(et4, et1, et2, et3, et4, et5, et6))
        et5.addTextChangedListener(OtpTextWatcher(et5, et1, et2, et3, et4, et5, et6))
        et6.addTextChangedListener(OtpTextWatcher(et6, et1, et2, et3, et4, et5, et6))

        et1.setOnKeyListener(OtpKeyListener(et1, et1, et2, et3, et4, et5, et6))
        et2.setOnKeyListener(OtpKeyListener(et2, et1, et2, et3, et4, et5, et6))
        et3.setOnKeyListener(OtpKeyListener(et3, et1, et2, et3, et4, et5, et6))
        et4.setOnKeyListener(OtpKeyListener(et4, et1, et2, et3, et4, et5, et6))
        et5.setOnKeyListener(OtpKeyListener(et5, et1, et2, et3, et4, et5, et6))
        et6.setOnKeyListener(OtpKeyListener(et6, et1, et2, et3, et4, et5, et6))
    }

    /**
     * Builds the DI component with an AppModule and LoginPresenterProvider, injects
     * verifyPresenter, registers it with the base class and attaches this view. Only then can the
     * screen-load tracking read the presenter's userId and token.
     */
    private fun initPresenter() {
        val component =
            VerifyOtpComponent.builder().appModule(AppModule(this))
                .verifyOtpModule(LoginPresenterProvider()).build()
        component.inject(this)
        setPresenter(verifyPresenter)
        verifyPresenter.attachView(this)
        AnalyticsTracker.trackScreenEvent(
            app!!,
            verifyPresenter.userId,
            UserSession.getSessionId(),
            "Screen_Loaded",
            verifyPresenter.token
        )
    }

    /**
     * Detaching and cancelling the timer here stops late presenter or countdown callbacks from
     * touching the views of a destroyed activity.
     */
    override fun onDestroy() {
        verifyPresenter.detachView()
        callbacks = null
        cancelTimer()
        super.onDestroy()
    }

    /**
     * Reading this before initPresenter throws UninitializedPropertyAccessException.
     */
    lateinit var verifyPresenter: LoginPresenter
    /**
     * Re-attaches on every resume, so the presenter has this view again after any detach.
     */
    override fun onResume() {
        verifyPresenter.attachView(this)
        super.onResume()
    }

    /**
     * The Android ID serves as the transaction id of the Branch events.
     */
    override fun getGuid(): String {
        return TorrerenUtils.getAndroidId(this)
    }

    override fun onStart() {
        super.onStart()
        // Recreated on every start because onStop sets callbacks to null.
        callbacks = object : OnVerificationStateChangedCallbacks() {
            // This callback will be invoked in two situations:
            // 1 - Instant verification. In some cases the phone number can be instantly
            //     verified without needing to send or enter a verification code.
            // 2 - Auto-retrieval. On some devices Google Play services can automatically
            //     detect the incoming verification SMS and perform verification without
            //     user action.
            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                signInWithCredential(phoneAuthCredential)

            }

            // Only the verification id is kept; the resend token is ignored, so "send again"
            // starts a new verifyPhoneNumber request.
            override fun onCodeSent(
                s: String,
                forceResendingToken: ForceResendingToken
            ) {
                verificationId = s
            }

            // Clearing isCodeSent lets the next onStart request a code again. Failures are logged
            // for "sign_up" and "login" only, so the "forgot" flow logs nothing here.
            override fun onVerificationFailed(e: FirebaseException) {
                setCodeSent(false)
                showToast(e.message)
                if (flow == "sign_up") {
                    logFailure("mobile_sign_up_failed", "", "${e.message}")
                } else if (flow == "login") {
                    logFailure("mobile_sign_in_failed", "", "${e.message}")
                }
            }

        }
        // True on the first start and after a failed request; otherwise returning to the screen
        // sends no new SMS.
        if (!isCodeSent)
            sendVerificationCode(mobileNumber)
    }

    override fun onStop() {
        callbacks = null
        super.onStop()
    }

    /**
     * Requests the SMS with a 60-second timeout, scoped to this activity. isCodeSent is set before
     * Firebase answers, and the resend countdown starts at once.
     */
    private fun sendVerificationCode(phoneNumber: String) {
        PhoneAuthProvider.getInstance()
            .verifyPhoneNumber(phoneNumber, 60L, TimeUnit.SECONDS, this, callbacks!!)
        isCodeSent = true
        startResendTimer()
    }

    /**
     * Hides the resend row and shows the countdown row until onFinish swaps them back.
     */
    private fun startResendTimer() {
        findViewById<LinearLayout>(ViewIds.ll_resend).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.ll_timer).visibility = View.VISIBLE
        cancelTimer()
        // Counts 60000 ms down in 1000 ms ticks, the same span as the verifyPhoneNumber timeout.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                findViewById<LinearLayout>(ViewIds.ll_timer).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.ll_resend).visibility = View.VISIBLE
                // Logs "mobile_otp_not_recieve" only when the user has not verified by the time
                // the countdown ends.
                if (!isVerified) {
                    AnalyticsTracker.trackUserDetails(
                        app!!,
                        VerifyOTPActivity::class.java.simpleName,
                        "mobile_otp_not_recieve",
                        flow,
                        extraText,
                        mobileNumber,
                        verifyPresenter.token
                    )
                }
            }

            // Formats the remaining time as mm:ss: for example, 59000 ms gives 0 minutes and 59 −
            // 0 = 59 seconds, shown as "00:59".
            override fun onTick(millisUntilFinished: Long) {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                val seconds = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                val timer = String.format("%02d:%02d", minutes, seconds)
                findViewById<TextView>(ViewIds.tv_timer).text = timer
            }
        }
        timer?.let {
            timer!!.start()
        }
    }

    /**
     * Pulls the identity fields from the user's second providerData entry and passes them to
     * loginOrRegister. The guid is the account creation timestamp as text, which becomes "null"
     * when there is no metadata. Fewer than two provider entries makes index 1 throw.
     */
    private fun handleUser(user: FirebaseUser) {
        val guid = user.metadata?.creationTimestamp.toString()
        // These values are passed positionally: the phone number as userName, the photo URL text
        // as email, and the providerId as mobile.
        val userName = user.providerData[1].phoneNumber
        val userEmail = user.providerData[1].photoUrl.toString()
        val mobile = user.providerData[1].providerId
        val currentUser = FirebaseAuth.getInstance().currentUser!!
        val userNameOnly = currentUser.providerData[1].displayName
        // The display name is split into first and last name at the first space.
        lastName = " "
        // When the display name is empty, firstName keeps its earlier value (the sign-up extra, or
        // "").
        if (!userNameOnly.isNullOrEmpty()) {
            firstName = currentUser.providerData[1].displayName.toString().trim()
            if (firstName.contains(" ")) {
                // limit = 2 keeps everything after the first space together, so "A B C" gives
                // firstName "A" and lastName "B C".
                val split = firstName.split(" ", limit = 2)
                firstName = split.get(0)
                lastName = split.get(1).trim()
            }
        }
        // The number was just verified by OTP, so it is passed on as 1 when present, else 0.
        val isMobileVerified = if (!mobile.isNullOrEmpty()) 1 else 0
        // The email of the same provider entry is sent as the registration provider id.
        val regProviderId = user.providerData[1].email
        loginOrRegister(
            flow,
            guid,
            firstName,
            lastName,
            userName,
            userEmail,
            mobile,
            isMobileVerified,
            regProviderId
        )
    }

    /**
     * Joins the six fields and needs at least six characters, so with one field empty the result
     * is 5 characters and false; the verify click then returns without any message.
     */
    private fun isOtpFilled(): Boolean {
        val str =
            findViewById<EditText>(ViewIds.et1)!!.text.toString() + findViewById<EditText>(ViewIds.et2)!!.text.toString() +
                    findViewById<EditText>(ViewIds.et3)!!.text.toString() + findViewById<EditText>(ViewIds.et4)!!.text.toString() +
                    findViewById<EditText>(ViewIds.et5)!!.text.toString() + findViewById<EditText>(ViewIds.et6)!!.text.toString()
        return !TextUtils.isEmpty(str) && str.length >= 6
    }

    /**
     * signInWithCredential catches its own exceptions, so only failures from building the
     * credential reach this handler, and each one is reported as a wrong OTP.
     */
    private fun verifyCode(verificationId: String?, code: String) {
        try {
            val credential = PhoneAuthProvider.getCredential(verificationId!!, code)
            signInWithCredential(credential)
        } catch (e: Exception) {
            showToast("Oops! Wrong OTP")
            if (flow == "sign_up") {
                logFailure("mobile_sign_up_failed", "", "Error! Wrong OTP")
            } else if (flow == "login") {
                logFailure("mobile_sign_in_failed", "", "Error! Wrong OTP")
            }
        }

    }

    /**
     * Shows progress, then signs in. The listener is bound to this activity; on success it routes
     * by flow, and on failure or cancel it hides progress. Exceptions thrown while starting the
     * call become a generic error toast.
     */
    private fun signInWithCredential(credential: PhoneAuthCredential) {
        try {
            showProgress()
            auth!!.signInWithCredential(credential).addOnCompleteListener(this,
                OnCompleteListener<AuthResult> { task ->
                    if (task.isSuccessful) {
                        // Marking verified first stops the countdown from logging a missed OTP.
                        setVerified(true)
                        val authResult: AuthResult? = task.result
                        val user = authResult?.user
                        if (task.result != null) {
                            if (task.result!!.user != null) {
                                // "sign_up" requests the display-name update without waiting for
                                // it and continues to handleUser. "forgot" hands the credential to
                                // ResetPassActivity, finishes and skips handleUser. "login" goes
                                // straight to handleUser.
                                when (flow) {
                                    "sign_up" -> {
                                        val profileUpdates = UserProfileChangeRequest.Builder()
                                            .setDisplayName(firstName.trim()).build()
                                        user?.updateProfile(profileUpdates)
                                    }
                                    "forgot" -> {
                                        hideProgress()
                                        val intent = Intent(this, ResetPassActivity::class.java)
                                        intent.putExtra("from", "forgot")
                                        intent.putExtra("mobileNumber", mobileNumber)
                                        intent.putExtra("credential", credential)
                                        intent.putExtra("isOnboarding", isOnboarding)
                                        startActivity(intent)
                                        finish()
                                        return@OnCompleteListener
                                    }
                                }
                                // Progress stays visible here; loginOrRegister hides it once the
                                // ID token call answers.
                                handleUser(user!!)
                            }
                        }
                    } else {
                        // Only invalid-credential failures show a toast and are logged; any other
                        // failure just hides progress.
                        hideProgress()
                        //verification unsuccessful.. display an error message
                        if (task.exception is FirebaseAuthInvalidCredentialsException) {
                            showToast("Invalid Code!!")
                            if (flow == "sign_up") {
                                logFailure("mobile_sign_up_failed", "", "Error! Wrong OTP")
                            } else if (flow == "login") {
                                logFailure("mobile_sign_in_failed", "", "Error! Wrong OTP")
                            }
                        }
                    }
                }).addOnCanceledListener { hideProgress() }
        } catch (e: IllegalArgumentException) {
            showToast(resources.getString(R.string.some_error))
        } catch (e: Exception) {
            showToast(resources.getString(R.string.some_error))
        }
    }

    /**
     * Handles clicks by view id: resend and verify.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_sendAgain -> {
                // Resend needs a network connection. It clears isVerified so the new countdown can
                // log again, and it shows "OTP Sent!" before Firebase has answered.
                if (NetworkUtils.isNetworkConnected(this)) {
                    isVerified = false
                    sendVerificationCode(mobileNumber)
                    showToast("OTP Sent!")
                } else {
                    showToast(getString(R.string.no_internet_connection))
                }
            }
            R.id.bt_verify -> {
                if (!isOtpFilled()) {
                    return
                }
                verifyCode(
                    verificationId,
                    findViewById<EditText>(ViewIds.et1)!!.text.toString() + findViewById<EditText>(
                        ViewIds.et2
                    )!!.text.toString() +
                            findViewById<EditText>(ViewIds.et3)!!.text.toString() + findViewById<EditText>(
                        ViewIds.et4
                    )!!.text.toString() +
                            findViewById<EditText>(ViewIds.et5)!!.text.toString() + findViewById<EditText>(
                        ViewIds.et6
                    )!!.text.toString()
                )
            }
        }
    }

    /**
     * onVerificationFailed calls this so that the next onStart requests a code again.
     */
    fun setCodeSent(codeSent: Boolean) {
        isCodeSent = codeSent
    }

    /**
     * Presenter error callback, forwarded to AnalyticsTracker.trackError with this screen's class
     * name, the user id and the token.
     */
    override fun logError(from: String, eventName: String, localizedMessage: String) {
        AnalyticsTracker.trackError(
            app!!,
            verifyPresenter.userId,
            VerifyOTPActivity::class.java.simpleName,
            eventName,
            from,
            localizedMessage,
            false,
            verifyPresenter.token
        )
    }

    /**
     * Same as onUserLoaded, but logs a COMPLETE_REGISTRATION event; exceptions are swallowed.
     */
    override fun onUserRegistered(userInfoPrefrence: UserProfile) {
        try {
            Branch.getInstance().setIdentity(userInfoPrefrence.firstName)
            val event = BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION)
            event.setCustomerEventAlias(userInfoPrefrence.firstName)
            event.setTransactionID(getGuid())
            event.setDescription("User created an account")
            event.addCustomDataProperty("userId", userInfoPrefrence.firstName)
            event.addCustomDataProperty("userName", userInfoPrefrence.firstName + userInfoPrefrence.lastName)
            event.addCustomDataProperty("userEmail", userInfoPrefrence.email)
            event.addCustomDataProperty("userMobile", userInfoPrefrence.bio)
            event.addCustomDataProperty("userProvider", userInfoPrefrence.website)
            event.logEvent(this)

        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Presenter message callback, forwarded to AnalyticsTracker.trackMessage.
     */
    override fun logResponse(from: String, eventName: String, message: String?, value: Int?) {
        AnalyticsTracker.trackMessage(
            app!!,
            verifyPresenter.userId,
            VerifyOTPActivity::class.java.simpleName,
            eventName,
            from,
            message,
            value,
            false,
            verifyPresenter.token
        )
    }

    /**
     * Sends success events as well as failure events, since onSessionSaved calls it with
     * "Success". The provider argument is not used; "phone" is sent instead. A missing profile
     * sends "null" for email and bio.
     */
    override fun logFailure(eventName: String, provider: String, reason: String) {
        val userProfile = verifyPresenter.currentUser
        AnalyticsTracker.trackAuthAttempt(
            app!!, verifyPresenter.userId,
            VerifyOTPActivity::class.java.simpleName, eventName, "phone",
            userProfile?.email.toString(), userProfile?.bio.toString(), reason, verifyPresenter.token
        )
    }

    /**
     * Presenter callback once the session is stored. An unblocked user is marked logged in, and
     * the result is logged per flow. During onboarding a first launch is recorded and
     * FullConfigActivity opens when bank details are not being edited, MainActivity otherwise,
     * without finishing this screen. Outside onboarding, "LoggedIn" is posted on EventBus and the
     * screen finishes.
     */
    override fun onSessionSaved(
        isLoggedIn: Boolean,
        isBlocked: Boolean,
        isBankDetailEdit: Boolean,
        provider: String,
        email: String,
        mobile: String,
        userId: String
    ) {
        if (!isBlocked) {
            verifyPresenter.setLoggedIn(true)
            if (isOnboarding) {
                verifyPresenter.setFirstLaunch(true)
                if (!isBankDetailEdit) {
                    startActivity(Intent(this, FullConfigActivity::class.java))
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
            } else {
                EventBus.getDefault().post("LoggedIn")
                finish()
            }
            if (flow == "sign_up") {
                logFailure("mobile_sign_up_successful", "", "Success")
            } else if (flow == "login") {
                logFailure("mobile_sign_in_successful", "", "Success")
            }

        } else {
            // A blocked account stays on this screen with a toast, and the failure is logged for
            // sign-up or login.
            showToast(getString(R.string.account_blocked))
            if (flow == "sign_up") {
                logFailure("mobile_sign_up_failed", "", getString(R.string.account_blocked))
            } else if (flow == "login") {
                logFailure("mobile_sign_in_failed", "", getString(R.string.account_blocked))
            }
        }

    }

    /**
     * Cancelling also prevents onFinish from running, so no missed-OTP event is logged.
     */
    private fun cancelTimer() {
        timer?.let {
            timer!!.cancel()
        }
    }

    /**
     * Forces a fresh Firebase ID token. When the token is non-empty, it saves the guid and the
     * token, asks for the instance id in the background, hides progress and calls the presenter's
     * signIn for "login" or signUp for every other flow. A failed token call hides progress and
     * logs a failure.
     */
    private fun loginOrRegister(
        flow: String,
        guid: String,
        firstName: String,
        lastName: String,
        userName: String?,
        email: String,
        mobile: String,
        isMobileVerified: Int?,
        registrationProviderId: String?
    ) {
        // Holds the ID token first, and is later overwritten inside the instance-id listener with
        // that token.
        var firebaseToken: String? = ""
        try {
            val idToken =
                FirebaseAuth.getInstance().currentUser?.getIdToken(true)
            idToken?.addOnCompleteListener {
                if (it.isSuccessful) {
                    firebaseToken = it.result?.token
                    if (!firebaseToken.isNullOrEmpty()) {
                        verifyPresenter.saveGuid(guid)
                        verifyPresenter.saveToken(firebaseToken!!)
                        // signIn or signUp below does not wait for this; saveUserToken runs
                        // whenever the instance id arrives, and nothing is saved if that call
                        // fails.
                        FirebaseInstanceId.getInstance().instanceId
                            .addOnCompleteListener { tasks ->
                                if (!tasks.isSuccessful) {
                                    return@addOnCompleteListener
                                }
                                firebaseToken = tasks.result?.token
                                verifyPresenter.saveUserToken(firebaseToken!!)
                            }
                        hideProgress()
                        if (flow == "login") {
                            verifyPresenter.signIn(
                                guid,
                                firstName,
                                lastName,
                                userName,
                                email,
                                mobile,
                                isMobileVerified,
                                registrationProviderId,
                                TorrerenUtils.getDeviceInfoJson(this)
                            )
                        } else {
                            verifyPresenter.signUp(
                                guid,
                                firstName,
                                lastName,
                                userName,
                                email,
                                mobile,
                                isMobileVerified,
                                registrationProviderId,
                                TorrerenUtils.getDeviceInfoJson(this)
                            )
                        }
                    }
                } else {
                    hideProgress()
                    //verification unsuccessful.. display an error message
                    if (flow == "sign_up") {
                        logFailure("mobile_sign_up_failed", "", "Not able to get Firebase Token!")
                    } else if (flow == "login") {
                        logFailure("mobile_sign_in_failed", "", "Not able to get Firebase Token!")
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            showToast(resources.getString(R.string.some_error))
        } catch (e: NullPointerException) {
            showToast(resources.getString(R.string.some_error))
        } catch (e: Exception) {
            showToast(resources.getString(R.string.some_error))
        }

    }

    /**
     * Returns the application's CleverTap instance, or null when there is no app.
     */
    override fun getCleverTapApi(): CleverTapAPI? {
        return app?.clevertap
    }

    /**
     * The back transition runs after the activity has begun finishing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        TorrerenUtils.applyBackTransition(this)
    }

    /**
     * Reflects whether a sign-in has succeeded since the last resend.
     */
    fun isVerified(): Boolean {
        return isVerified
    }

    fun setVerified(verified: Boolean) {
        isVerified = verified
    }


}
